/*
 * Returned by both createDevice and updateDevice.
 */
package za.co.immedia.alchemy.models.devices;

/** The id of a push registration. */
public class DeviceIdResponse {

    public String registrationId;
}
