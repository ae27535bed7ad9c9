/*
 * Makes bindService return the services' real binders: each service is created once when the app
 * starts, and its onBind result is registered with the shadow application for the exact intent the
 * screens bind with.
 */
package za.co.immedia.alchemy

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import za.co.immedia.alchemy.service.RewindMediaPlayerService
import za.co.immedia.alchemy.service.WebSocketService

/**
 * The app under Robolectric (picked by name, "Test" + App): binding the app's services gives the screens
 * the services' own binders, as a device does (Robolectric's default hands them null).
 */
class TestApp : App() {
    override fun onCreate() {
        super.onCreate()
        // The action is part of the registered intent, so only a bind with this same action gets
        // the binder.
        bind(RewindMediaPlayerService::class.java, "com.zalralor.app_104895.action_pause")
        bind(WebSocketService::class.java, null)
    }

    private fun bind(cls: Class<out Service>, action: String?) {
        val intent = Intent(this, cls).setAction(action)
        val service = Robolectric.buildService(cls, intent).create().get()
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(this, cls), service.onBind(intent))
    }
}
