/*
 * DownloadTasks reports STATELESS for any id it has never recorded.
 */
package za.co.immedia.alchemy.dlc;

/** Where an item's download stands. */
public enum DownloadState {
    STATELESS,
    QUEUED,
    DOWNLOADING,
    DOWNLOADED,
    CANCELLED,
    FAILED
}
