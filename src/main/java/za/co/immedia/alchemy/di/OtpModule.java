/*
 * Builds the OTP screen's presenter from four things: the view passed to the constructor, two
 * interactors made here, the app's UserAccountInteractor and the Context. Dagger resolves
 * OtpInteractor and DeviceInteractor through the two providers above the presenter. Since nothing
 * is scoped, each presenter gets its own new pair.
 */
package za.co.immedia.alchemy.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;
import za.co.immedia.alchemy.interactors.DeviceInteractorImpl;
import za.co.immedia.alchemy.interactors.OtpInteractorImpl;
import za.co.immedia.alchemy.interactors.interfaces.DeviceInteractor;
import za.co.immedia.alchemy.interactors.interfaces.OtpInteractor;
import za.co.immedia.alchemy.interactors.interfaces.UserAccountInteractor;
import za.co.immedia.alchemy.network.NetworkManager;
import za.co.immedia.alchemy.ui.register.OtpPresenterImpl;
import za.co.immedia.alchemy.ui.register.interfaces.OtpPresenter;
import za.co.immedia.alchemy.ui.register.interfaces.OtpView;

@Module
public class OtpModule {

    private final OtpView view;

    public OtpModule(OtpView view) {
        this.view = view;
    }

    @Provides
    OtpInteractor provideOtpInteractor(Context context, NetworkManager networkManager) {
        // Built from the component's Context and the NetworkManager that AlchemyComponent
        // provides.
        return new OtpInteractorImpl(context, networkManager);
    }

    @Provides
    DeviceInteractor provideDeviceInteractor(Context context, NetworkManager networkManager) {
        // Same inputs as the OTP interactor, but a separate object with its own interface.
        return new DeviceInteractorImpl(context, networkManager);
    }

    @Provides
    OtpPresenter provideOtpPresenter(OtpInteractor otpInteractor, DeviceInteractor deviceInteractor,
                                     UserAccountInteractor userAccountInteractor, Context context) {
        // The argument order differs from the provider's parameters: the view comes first and the
        // Context last.
        return new OtpPresenterImpl(view, otpInteractor, deviceInteractor, userAccountInteractor, context);
    }
}
