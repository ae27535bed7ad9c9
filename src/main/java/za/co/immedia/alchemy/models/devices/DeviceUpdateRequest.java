/*
 * The same fields as DeviceCreateRequest plus registrationId, which names the registration that
 * updateDevice changes.
 */
package za.co.immedia.alchemy.models.devices;

/** Updates a push registration, e.g. with a new push token. */
public class DeviceUpdateRequest {

    public String registrationId;
    public String pushToken;
    public String deviceId;
    public String deviceName;
    public String deviceType;
    public String serviceType;
    public String appVersion;
}
