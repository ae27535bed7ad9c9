/*
 * Android, the only constant, has ordinal 0.
 */
package za.co.immedia.alchemy.models;

/** The platform a telemetry event comes from; its ordinal is what is sent. */
public enum TelemetryPlatform {
    Android
}
