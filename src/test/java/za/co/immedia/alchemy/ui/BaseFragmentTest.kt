/*
 * Uses ProbeFragment, a minimal BaseFragment subclass, to check what the base class gives a
 * fragment that HomeActivity hosts: the owning activity, toasts, dialogs, a URL opened in a web
 * sheet, and receivers tied to the fragment's life. ProbeFragment records in onBindLiveData
 * whether its view existed, which shows when the base class calls that hook. The main looper is
 * idled after each step because transactions and dialog shows are posted.
 */
package za.co.immedia.alchemy.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.bottomsheets.WebViewBottomSheet
import za.co.immedia.alchemy.ui.components.CustomDialog
import za.co.immedia.alchemy.ui.home.HomeActivity
import za.co.immedia.helperkit.helper.AnalyticsHelper

/**
 * Inflates a bare View with no layout, and exposes base-class helpers as public methods for the
 * test.
 */
class ProbeFragment : BaseFragment() {
    /**
     * True only if the view and its lifecycle owner existed when onBindLiveData ran.
     */
    var viewExistedAtBind = false

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, state: android.os.Bundle?) =
        android.view.View(inflater.context)

    /**
     * The EULA URL comes from the base tenant configuration helper, so openEula and the assertion
     * use the same value.
     */
    fun eulaUrl(): String = tenantConfigurationHelper.getEulaUrl(applicationContext)
    fun openEula() = launchUrl(eulaUrl(), R.string.app_name)

    override fun onBindLiveData() {
        // viewLifecycleOwner throws when there is no view, so the view != null check has to come
        // first and short-circuit.
        viewExistedAtBind = view != null && viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)
    }
}

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun fragmentLoadedInHomeUsesTheBaseHelpers() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val probe = ProbeFragment()
        home.loadFragment(probe); idle()

        assertSame(home, probe.baseActivity)
        assertTrue(probe.viewExistedAtBind)

        probe.showToast(R.string.navigation_drawer_open)
        assertEquals(home.getString(R.string.navigation_drawer_open), ShadowToast.getTextOfLatestToast())

        // The tracker records event names, so the last one recorded is the heartbeat just sent.
        AnalyticsHelper.analyticsTracker.sendEventHeartBeat()
        assertEquals("EventHeartBeat", AnalyticsHelper.analyticsTracker.events.last())

        probe.showDialog("Title", "Message"); idle()
        val dialog = home.supportFragmentManager.findFragmentByTag(CustomDialog.TAG) as CustomDialog
        // The dialog fragment must wrap an AppCompat AlertDialog that is showing.
        assertTrue(dialog.dialog is AlertDialog && dialog.dialog!!.isShowing)

        probe.openEula(); idle()
        val sheet = home.supportFragmentManager.findFragmentByTag(WebViewBottomSheet.TAG)!!.requireView()
        assertEquals(home.getString(R.string.app_name), sheet.findViewById<TextView>(R.id.webViewTitle)!!.text)
        // The sheet's title is the string resource passed to launchUrl, and its WebView loaded the
        // EULA URL.
        assertEquals(probe.eulaUrl(), shadowOf(sheet.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun receiverRegisteredTwiceGetsEachBroadcastOnceAndIsLetGoWithTheFragment() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val probe = ProbeFragment()
        home.supportFragmentManager.beginTransaction().replace(R.id.frame_container, probe).commitNow() // not on the back stack: removing it ends it
        var received = 0
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received++ }
        }
        // The same receiver is registered twice, yet one broadcast must be counted once.
        probe.registerReceiver(receiver, IntentFilter("test.PING"))
        probe.registerReceiver(receiver, IntentFilter("test.PING"))
        // setPackage makes the broadcast explicit to this app.
        probe.sendBroadcast(Intent("test.PING").setPackage(home.packageName)); idle()
        assertEquals(1, received)

        // Removing the fragment must unregister the receiver, so a broadcast sent from the
        // activity leaves the count at 1.
        home.supportFragmentManager.beginTransaction().remove(probe).commitNow()
        home.sendBroadcast(Intent("test.PING").setPackage(home.packageName)); idle()
        assertEquals(1, received)
    }
}
