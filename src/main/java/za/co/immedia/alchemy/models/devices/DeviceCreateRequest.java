/*
 * The body of createDevice. It has no registrationId; the reply's DeviceIdResponse carries that.
 */
package za.co.immedia.alchemy.models.devices;

/** Registers this device for push messages. */
public class DeviceCreateRequest {

    public String pushToken;
    public String deviceId;
    public String deviceName;
    public String deviceType;
    public String serviceType;
    public String appVersion;
}
