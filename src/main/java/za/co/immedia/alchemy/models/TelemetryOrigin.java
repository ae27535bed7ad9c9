/*
 * Reordering or inserting constants changes the numbers sent for every constant after them.
 */
package za.co.immedia.alchemy.models;

/** Where a telemetry event comes from; its ordinal is what is sent. */
public enum TelemetryOrigin {
    MixedContentItem,
    Podcast,
    Today,
    PreRoll,
    LiveStream,
    MyPlayList,
    MyQueue,
    PushNotification
}
