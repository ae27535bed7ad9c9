/*
 * Layouts a mixed tab can name; MixFeedAdapter picks its row types from them.
 */
package za.co.immedia.alchemy.mix.model;

/** How a mixed-content tab lays out its items. */
public enum MixUI {
    REWIND,
    REWIND_WITH_IMAGES,
    ONDEMAND_TODAY,
    ONDEMAND,
    EBOOK,
    SBC_VIDEO
}
