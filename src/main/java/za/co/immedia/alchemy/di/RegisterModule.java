/*
 * Provides the registration screen's presenter and a ProfileAdapter. The presenter is chained
 * through a RegisterInteractor built on NetworkManager.
 */
package za.co.immedia.alchemy.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;
import za.co.immedia.alchemy.adapters.ProfileAdapter;
import za.co.immedia.alchemy.interactors.RegisterInteractorImpl;
import za.co.immedia.alchemy.interactors.interfaces.RegisterInteractor;
import za.co.immedia.alchemy.network.NetworkManager;
import za.co.immedia.alchemy.ui.register.RegisterPresenterImpl;
import za.co.immedia.alchemy.ui.register.interfaces.RegisterPresenter;
import za.co.immedia.alchemy.ui.register.interfaces.RegisterView;

@Module
public class RegisterModule {

    private final RegisterView view;
    private final Context context;

    /**
     * This Context feeds only the ProfileAdapter. It is the one passed to the constructor, not the
     * Context that AlchemyModule binds in the same component.
     */
    public RegisterModule(RegisterView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Provides
    RegisterInteractor provideRegisterInteractor(NetworkManager networkManager) {
        return new RegisterInteractorImpl(networkManager);
    }

    @Provides
    RegisterPresenter provideRegisterPresenter(RegisterInteractor interactor) {
        // Receives the interactor from the provider above together with the view held since
        // construction.
        return new RegisterPresenterImpl(view, interactor);
    }

    @Provides
    ProfileAdapter provideProfileAdapter() {
        // A new adapter for every injection, built on the constructor's Context.
        return new ProfileAdapter(context);
    }
}
