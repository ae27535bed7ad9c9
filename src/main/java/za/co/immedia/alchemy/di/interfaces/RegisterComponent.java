/*
 * Injects RegisterFragment with RegisterModule's presenter and profile adapter, relying on
 * AlchemyComponent for NetworkManager.
 */
package za.co.immedia.alchemy.di.interfaces;

import dagger.Component;
import za.co.immedia.alchemy.ui.register.RegisterFragment;
import za.co.immedia.alchemy.di.AlchemyModule;
import za.co.immedia.alchemy.di.RegisterModule;

@Component(dependencies = AlchemyComponent.class, modules = {AlchemyModule.class, RegisterModule.class})
public interface RegisterComponent {

    void inject(RegisterFragment target);
}
