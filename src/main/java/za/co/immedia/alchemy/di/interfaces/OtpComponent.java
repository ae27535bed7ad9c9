/*
 * Injects OtpActivity with the OTP presenter and its interactors from OtpModule, over
 * AlchemyComponent's shared objects.
 */
package za.co.immedia.alchemy.di.interfaces;

import dagger.Component;
import za.co.immedia.alchemy.ui.register.OtpActivity;
import za.co.immedia.alchemy.di.AlchemyModule;
import za.co.immedia.alchemy.di.OtpModule;

@Component(dependencies = AlchemyComponent.class, modules = {AlchemyModule.class, OtpModule.class})
public interface OtpComponent {

    void inject(OtpActivity target);
}
