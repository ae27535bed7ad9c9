/*
 * Root of the object graph: binds the Context, the app-wide helpers and the network layer. Six of
 * these are exposed as provision methods, which the dependent screen components build on.
 */
package za.co.immedia.alchemy.di.interfaces;

import com.google.gson.Gson;

import dagger.Component;
import za.co.immedia.alchemy.di.AlchemyAppModule;
import za.co.immedia.alchemy.di.AlchemyModule;
import za.co.immedia.alchemy.di.NetworkModule;
import za.co.immedia.alchemy.interactors.interfaces.UserAccountInteractor;
import za.co.immedia.alchemy.network.NetworkManager;
import za.co.immedia.alchemy.service.WebSocketService;
import za.co.immedia.alchemy.utils.configuration.TenantConfigurationHelper;
import za.co.immedia.alchemy.utils.settings.SettingsHelper;
import za.co.immedia.alchemy.utils.url.UrlHelper;

/**
 * The app's component. Its provision methods are what the screens' components (dependencies =
 * AlchemyComponent) read; the Context they get from their own AlchemyModule.
 */
@Component(modules = {AlchemyModule.class, AlchemyAppModule.class, NetworkModule.class})
public interface AlchemyComponent {

    Gson gson();

    SettingsHelper settingsHelper();

    TenantConfigurationHelper tenantConfigurationHelper();

    UrlHelper urlHelper();

    UserAccountInteractor userAccountInteractor();

    // Screen modules such as ChatModule and OtpModule reach NetworkManager only through this
    // method.
    NetworkManager networkManager();

    // The one class this component injects itself; each screen is injected by its own component
    // instead.
    void inject(WebSocketService webSocketService);
}
