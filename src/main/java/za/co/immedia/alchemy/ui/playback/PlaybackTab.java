/*
 * Given with the stations to HomeActivity.showExpandedPlayer, which hands it to the expanded
 * player.
 */
package za.co.immedia.alchemy.ui.playback;

/** The tab the expanded player opens on. */
public enum PlaybackTab {
    LIVE,
    PLAYLIST,
    NONE
}
