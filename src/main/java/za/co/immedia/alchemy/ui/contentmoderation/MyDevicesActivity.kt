/*
 * Lists the devices on the user's account, each labelled with its name and when it was last seen.
 * After a confirmation it deletes the tapped device and reloads the list.
 */
package za.co.immedia.alchemy.ui.contentmoderation

import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.models.devices.DeviceResponse

/** The devices the user's account is used on; tapping one offers to remove it. */
class MyDevicesActivity : ListScreenActivity(R.string.title_my_devices, R.string.label_no_devices) {
    private var devices: List<DeviceResponse> = emptyList()

    override fun load() {
        call(networkManager.userDevices) { response ->
            devices = response
            // Rows keep the order of devices, so a tapped position indexes straight into it.
            show(devices.map { getString(R.string.label_device_last_seen, it.deviceName, it.lastSeen) })
        }
    }

    override fun onItemClick(position: Int) {
        val device = devices[position]
        confirm(getString(R.string.label_remove_device, device.deviceName)) {
            // The list is reloaded only after the server confirms the removal.
            call(networkManager.deleteUserDevice(device.id)) { load() }
        }
    }
}
