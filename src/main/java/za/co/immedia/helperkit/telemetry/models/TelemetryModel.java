/*
 * Carries the seven values of one event unchanged: every field is final with no getter, so values
 * are set only by the constructor and read only by whatever serializes the object by its fields.
 */
package za.co.immedia.helperkit.telemetry.models;

/** One telemetry event, sent as JSON. Origin, action and platform are enum ordinals. */
public class TelemetryModel {

    private final String deviceId;
    /**
     * Ordinals follow the order of the enum's constants, so reordering them changes what is sent.
     */
    private final int origin;
    private final int action;
    private final String originId;
    private final int platform;
    private final String timestamp;
    private final String correlationId;

    public TelemetryModel(String deviceId, int origin, int action, String originId, int platform,
                          String timestamp, String correlationId) {
        this.deviceId = deviceId;
        this.origin = origin;
        this.action = action;
        this.originId = originId;
        this.platform = platform;
        this.timestamp = timestamp;
        this.correlationId = correlationId;
    }
}
