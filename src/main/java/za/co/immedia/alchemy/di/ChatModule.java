/*
 * Supplies the chat message screen's presenter and a CompositeSubscription. The presenter is made
 * from the view given to the constructor plus the Context, NetworkManager, UserAccountInteractor
 * and FileHelper that the component resolves.
 */
package za.co.immedia.alchemy.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;
import rx.subscriptions.CompositeSubscription;
import za.co.immedia.alchemy.interactors.interfaces.UserAccountInteractor;
import za.co.immedia.alchemy.network.NetworkManager;
import za.co.immedia.alchemy.ui.chat.interfaces.ChatPresenter;
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView;
import za.co.immedia.alchemy.ui.chat.presenters.ChatPresenterImpl;
import za.co.immedia.alchemy.utils.FileHelper;

/** The chat screen's presenter, for its view. */
@Module
public class ChatModule {

    private final ChatView view;

    public ChatModule(ChatView view) {
        this.view = view;
    }

    @Provides
    ChatPresenter provideChatPresenter(Context context, NetworkManager networkManager,
                                       UserAccountInteractor userAccountInteractor, FileHelper fileHelper) {
        // The view comes first; the rest follow in the order the provider received them.
        return new ChatPresenterImpl(view, context, networkManager, userAccountInteractor, fileHelper);
    }

    @Provides
    CompositeSubscription provideCompositeSubscription() {
        return new CompositeSubscription();
    }
}
