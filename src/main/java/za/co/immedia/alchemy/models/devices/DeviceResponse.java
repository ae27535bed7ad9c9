/*
 * One entry of getUserDevices. lastSeen is kept as text.
 */
package za.co.immedia.alchemy.models.devices;

/** A device the signed-in user has used. */
public class DeviceResponse {

    public String id;
    public String deviceName;
    public String registrationId;
    public String lastSeen;
}
