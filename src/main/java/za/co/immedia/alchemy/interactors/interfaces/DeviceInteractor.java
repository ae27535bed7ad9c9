/*
 * A single call that sends a push token to the server and reports back to a listener.
 */
package za.co.immedia.alchemy.interactors.interfaces;

import za.co.immedia.alchemy.interactors.listeners.CreateDeviceOnFinishedListener;

/** This device's registration for push messages with the server. */
public interface DeviceInteractor {

    void addDevice(String pushToken, String deviceType, CreateDeviceOnFinishedListener listener);
}
