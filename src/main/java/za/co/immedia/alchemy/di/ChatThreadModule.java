/*
 * Supplies the chat thread screen's presenter and a CompositeSubscription. The presenter is built
 * from the view held since construction and from the Context, NetworkManager,
 * UserAccountInteractor and FileHelper that the component resolves.
 */
package za.co.immedia.alchemy.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;
import rx.subscriptions.CompositeSubscription;
import za.co.immedia.alchemy.interactors.interfaces.UserAccountInteractor;
import za.co.immedia.alchemy.network.NetworkManager;
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadPresenter;
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView;
import za.co.immedia.alchemy.ui.chat.presenters.ChatThreadPresenterImpl;
import za.co.immedia.alchemy.utils.FileHelper;

/** The thread screen's presenter, for its view. */
@Module
public class ChatThreadModule {

    private final ChatThreadView view;

    public ChatThreadModule(ChatThreadView view) {
        this.view = view;
    }

    @Provides
    ChatThreadPresenter provideChatThreadPresenter(Context context, NetworkManager networkManager,
                                       UserAccountInteractor userAccountInteractor, FileHelper fileHelper) {
        // Same dependencies as the chat message presenter, but built into ChatThreadPresenterImpl
        // for the thread view.
        return new ChatThreadPresenterImpl(view, context, networkManager, userAccountInteractor, fileHelper);
    }

    @Provides
    CompositeSubscription provideCompositeSubscription() {
        // Unscoped, so every injection gets a separate CompositeSubscription that can be
        // unsubscribed without affecting others.
        return new CompositeSubscription();
    }
}
