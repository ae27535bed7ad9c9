/*
 * The body of isDeviceValid. valid reads false if the field is absent.
 */
package za.co.immedia.alchemy.models.devices;

/** Whether a push registration is still known. */
public class DeviceValidResponse {

    public boolean valid;
}
