/*
 * Registers this device for push messages. It fills a DeviceCreateRequest from the push token, the
 * device helpers and fixed platform values, then sends it through NetworkManager with RxCalls.
 */
package za.co.immedia.alchemy.interactors;

import android.content.Context;

import rx.subscriptions.CompositeSubscription;
import za.co.immedia.alchemy.interactors.interfaces.DeviceInteractor;
import za.co.immedia.alchemy.interactors.listeners.CreateDeviceOnFinishedListener;
import za.co.immedia.alchemy.models.devices.DeviceCreateRequest;
import za.co.immedia.alchemy.network.NetworkManager;
import za.co.immedia.helperkit.helper.AppHelper;

public class DeviceInteractorImpl implements DeviceInteractor {

    private final Context context;
    private final NetworkManager networkManager;

    public DeviceInteractorImpl(Context context, NetworkManager networkManager) {
        this.context = context;
        this.networkManager = networkManager;
    }

    /** deviceType is the push service (GMS or HMS) the token belongs to. The call outlives the screen. */
    @Override
    public void addDevice(String pushToken, String deviceType, CreateDeviceOnFinishedListener listener) {
        DeviceCreateRequest request = new DeviceCreateRequest();
        request.pushToken = pushToken;
        request.deviceId = AppHelper.getDeviceId(context);
        request.deviceName = AppHelper.getInstance().getDeviceName();
        // The platform is always "Android"; the deviceType argument goes into serviceType instead.
        request.deviceType = "Android";
        request.serviceType = deviceType;
        request.appVersion = "4.00.015";
        // The new CompositeSubscription is kept by no one, so nothing unsubscribes it; the
        // listener is called on the main thread.
        RxCalls.run(new CompositeSubscription(), networkManager.createDevice(request), listener::onSuccess, listener::onError);
    }
}
