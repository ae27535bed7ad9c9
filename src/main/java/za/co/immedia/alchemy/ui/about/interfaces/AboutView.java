package za.co.immedia.alchemy.ui.about.interfaces;

/** The credits screen. */
public interface AboutView {
}
