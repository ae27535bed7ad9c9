/*
 * Supplies the about screen's presenter, built around the view given to the constructor. The
 * provider is unscoped, so each injection gets a new AboutPresenterImpl.
 */
package za.co.immedia.alchemy.di;

import dagger.Module;
import dagger.Provides;
import za.co.immedia.alchemy.ui.about.AboutPresenterImpl;
import za.co.immedia.alchemy.ui.about.interfaces.AboutPresenter;
import za.co.immedia.alchemy.ui.about.interfaces.AboutView;

@Module
public class AboutModule {

    private final AboutView view;

    public AboutModule(AboutView view) {
        this.view = view;
    }

    @Provides
    AboutPresenter provideAboutPresenter() {
        return new AboutPresenterImpl(view);
    }
}
