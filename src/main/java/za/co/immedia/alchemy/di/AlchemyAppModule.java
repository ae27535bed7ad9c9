/*
 * Builds the app-wide Gson, settings and user-account objects as one chain. SettingsHelper is made
 * from the Context and the Gson provided here. UserAccountInteractor is made from the Context and
 * that SettingsHelper.
 */
package za.co.immedia.alchemy.di;

import android.content.Context;

import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;
import za.co.immedia.alchemy.factory.GsonFactory;
import za.co.immedia.alchemy.interactors.UserAccountInteractorImpl;
import za.co.immedia.alchemy.interactors.interfaces.UserAccountInteractor;
import za.co.immedia.alchemy.utils.settings.SettingsHelper;

/**
 * App-wide objects, in AlchemyComponent only. Each also has a provision method on AlchemyComponent,
 * through which the screens' components (which depend on it and list AlchemyModule) get them: a type
 * bound here must not be bound in AlchemyModule too, or Dagger reports it bound twice.
 */
@Module
public class AlchemyAppModule {

    @Provides
    Gson provideGson() {
        // Each provision asks GsonFactory.getInstance, so whether callers share one Gson depends
        // on that factory.
        return GsonFactory.getInstance();
    }

    @Provides
    SettingsHelper provideSettingsHelper(Context context, Gson gson) {
        // Hands over the application context, not the bound Context itself, so the helper does not
        // keep an activity reference.
        return new SettingsHelper(context.getApplicationContext(), gson);
    }

    @Provides
    UserAccountInteractor provideUserAccountInteractor(Context context, SettingsHelper settingsHelper) {
        // Also given the application context, and the SettingsHelper resolved by the provider
        // above.
        return new UserAccountInteractorImpl(context.getApplicationContext(), settingsHelper);
    }
}
