/*
 * Lets the user pick a location to share by editing latitude, longitude and address fields. The
 * coordinate fields are prefilled with the device's newest last known fix. The send button checks
 * both coordinates, packs them with the trimmed address into a LocationItem, and returns it with
 * RESULT_OK before finishing. Leaving the screen any other way returns no result.
 */
package za.co.immedia.alchemy.ui.chat.information

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.models.chat.LocationItem
import za.co.immedia.alchemy.utils.permissions.PermissionUtils

/**
 * Picks a location to share: the device's last known position (when it may be read), which the user can change, with
 * an address. Returns it as the extra "result" (a LocationItem).
 */
class LocationMapActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_map)
        title = getString(R.string.chat_location_title)
        val address = findViewById<EditText>(R.id.location_address)
        val lat = findViewById<EditText>(R.id.location_lat)
        val lng = findViewById<EditText>(R.id.location_lng)
        // With no permission or no fix, the coordinate fields stay as the layout sets them, for
        // the user to fill in.
        lastKnownLocation()?.let {
            lat.setText(it.latitude.toString())
            lng.setText(it.longitude.toString())
        }
        findViewById<Button>(R.id.location_send).setOnClickListener {
            // Both fields must parse as doubles: "-26.2" parses, while a blank field or "26,2"
            // gives null.
            val latitude = lat.text.toString().toDoubleOrNull()
            val longitude = lng.text.toString().toDoubleOrNull()
            if (latitude == null || longitude == null) {
                // Each field gets an error only if it failed, and a valid field has its earlier
                // error cleared. Nothing is returned until both fields parse.
                lat.error = if (latitude == null) getString(R.string.chat_location_lat_hint) else null
                lng.error = if (longitude == null) getString(R.string.chat_location_lng_hint) else null
                return@setOnClickListener
            }
            val item = LocationItem().apply {
                this.address = address.text.toString().trim()
                this.lat = latitude
                this.lng = longitude
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("result", item))
            finish()
        }
    }

    /**
     * The lint warning is suppressed because lastKnownLocation checks the permission on its first
     * line.
     */
    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? {
        if (!PermissionUtils.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) return null
        val manager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Both the GPS fix and the network fix are asked for. A provider that throws or has no fix
        // is skipped, and the fix with the latest time wins: a network fix from a minute ago beats
        // a GPS fix from an hour ago. With neither, the result is null.
        return listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .mapNotNull { runCatching { manager.getLastKnownLocation(it) }.getOrNull() }
            .maxByOrNull { it.time }
    }
}
