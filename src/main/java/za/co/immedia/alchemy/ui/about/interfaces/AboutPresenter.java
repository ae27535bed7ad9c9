package za.co.immedia.alchemy.ui.about.interfaces;

/** The credits screen's presenter; the screen shows only fixed content. */
public interface AboutPresenter {
}
