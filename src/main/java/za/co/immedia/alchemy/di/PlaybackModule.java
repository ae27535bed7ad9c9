/*
 * Provides the player bar's presenter, plus an AnalyticsHelper and a CompositeSubscription. The
 * view and the analytics helper are both handed in through the constructor.
 */
package za.co.immedia.alchemy.di;

import dagger.Module;
import dagger.Provides;
import rx.subscriptions.CompositeSubscription;
import za.co.immedia.alchemy.network.NetworkManager;
import za.co.immedia.alchemy.ui.playback.PlaybackPresenterImpl;
import za.co.immedia.alchemy.ui.playback.interfaces.PlaybackPresenter;
import za.co.immedia.alchemy.ui.playback.interfaces.PlaybackView;
import za.co.immedia.helperkit.helper.AnalyticsHelper;

/** The player bar's presenter. */
@Module
public class PlaybackModule {

    private final PlaybackView view;
    private final AnalyticsHelper analyticsTracker;

    /**
     * Whoever builds the module supplies the AnalyticsHelper. It is re-provided unchanged below,
     * so every injection from this component gets that exact instance.
     */
    public PlaybackModule(PlaybackView view, AnalyticsHelper analyticsTracker) {
        this.view = view;
        this.analyticsTracker = analyticsTracker;
    }

    @Provides
    PlaybackPresenter providePlaybackPresenter(NetworkManager networkManager) {
        // The presenter takes only the view and NetworkManager; analytics reaches the fragment
        // separately through its own provider.
        return new PlaybackPresenterImpl(view, networkManager);
    }

    @Provides
    AnalyticsHelper provideAnalyticsTracker() {
        return analyticsTracker;
    }

    /** A new one each time: one that was unsubscribed can't be used again. */
    @Provides
    CompositeSubscription provideCompositeSubscription() {
        return new CompositeSubscription();
    }
}
