/*
 * Injects AboutActivity with the presenter from AboutModule. App-wide objects come through
 * AlchemyComponent's provision methods, and the Context comes from AlchemyModule.
 */
package za.co.immedia.alchemy.di.interfaces;

import dagger.Component;
import za.co.immedia.alchemy.ui.about.AboutActivity;
import za.co.immedia.alchemy.di.AlchemyModule;
import za.co.immedia.alchemy.di.AboutModule;

@Component(dependencies = AlchemyComponent.class, modules = {AlchemyModule.class, AboutModule.class})
public interface AboutComponent {

    void inject(AboutActivity target);
}
