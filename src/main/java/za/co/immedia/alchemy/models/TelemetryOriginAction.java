/*
 * Since the ordinal is sent, Viewed goes out as 0 and Received as 10. New constants belong at the
 * end.
 */
package za.co.immedia.alchemy.models;

/** What a telemetry event reports; its ordinal is what is sent. */
public enum TelemetryOriginAction {
    Viewed,
    Shared,
    Play,
    Pause,
    Resume,
    EndOfPlay,
    PlayDownloaded,
    PauseDownloaded,
    ResumeDownloaded,
    EndOfPlayDownloaded,
    Received
}
