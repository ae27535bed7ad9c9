/*
 * Binds the Context given to its constructor. Every component that lists this module passes that
 * Context to its providers.
 */
package za.co.immedia.alchemy.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class AlchemyModule {

    private final Context context;

    public AlchemyModule(Context context) {
        this.context = context;
    }

    @Provides
    Context provideContext() {
        return context;
    }
}
