/*
 * Callback pair for registering this device: onSuccess carries the server's DeviceIdResponse, and
 * onError carries the failure.
 */
package za.co.immedia.alchemy.interactors.listeners;

import za.co.immedia.alchemy.models.devices.DeviceIdResponse;

/** The answer to registering this device for push messages: its registration id. */
public interface CreateDeviceOnFinishedListener {
    void onSuccess(DeviceIdResponse deviceIdResponse);

    void onError(Throwable t);
}
