/*
 * The three text weights that StringUtils and TypefaceUtil map to fonts.
 */
package za.co.immedia.alchemy.utils.ui;

/** The weights of the app's text. */
public enum FontType {
    LIGHT,
    REGULAR,
    BOLD
}
