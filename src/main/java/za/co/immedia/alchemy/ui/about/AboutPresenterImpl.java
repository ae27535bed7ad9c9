/*
 * Keeps the view it was built with; AboutPresenter asks for no methods, so nothing more is needed.
 */
package za.co.immedia.alchemy.ui.about;

import za.co.immedia.alchemy.ui.about.interfaces.AboutPresenter;
import za.co.immedia.alchemy.ui.about.interfaces.AboutView;

public class AboutPresenterImpl implements AboutPresenter {

    private final AboutView view;

    public AboutPresenterImpl(AboutView view) {
        this.view = view;
    }
}
