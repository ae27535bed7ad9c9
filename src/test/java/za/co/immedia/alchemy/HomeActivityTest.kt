/*
 * Starts HomeActivity under Robolectric and idles the main looper after each step, so posted
 * fragment transactions and drawer changes finish before the assertions. The first test covers
 * launch, toolbar, drawer and fragment history; the second covers the chat-push extra.
 */
package za.co.immedia.alchemy

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import za.co.immedia.alchemy.ui.chat.ChatGroupsFragment
import za.co.immedia.alchemy.ui.home.HomeActivity
import za.co.immedia.alchemy.utils.PushMessageBuilder
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @Test
    fun launcherShowsHomeWithToolbarDrawerAndContainers() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        // The launcher intent is looked up by this package name, so it must match the build's
        // application id.
        assertEquals("com.zalralor.app_104895", app.packageName)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        // setup drives the activity through create, start, resume and visible.
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()

        assertEquals("Radio", home.findViewById<Toolbar>(R.id.toolbar)!!.title)
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        // Passing false opens the drawer without animation, so one idle is enough.
        drawer.openDrawer(android.view.Gravity.START, false); shadowOf(Looper.getMainLooper()).idle()
        assertTrue(drawer.isOpen)
        assertTrue(home.isShowingPlaybackBar)
        assertEquals("", home.searchQuery)

        val first = Fragment(); val second = Fragment()
        home.loadFragment(first); shadowOf(Looper.getMainLooper()).idle()
        // The null call must leave nothing behind: second is shown, and a single back press
        // returns to first, so first stayed on the back stack.
        home.loadFragment(null); home.loadFragment(second); shadowOf(Looper.getMainLooper()).idle()
        assertSame(second, home.supportFragmentManager.findFragmentById(R.id.frame_container))
        home.onBackPressedDispatcher.onBackPressed(); shadowOf(Looper.getMainLooper()).idle()
        assertSame(first, home.supportFragmentManager.findFragmentById(R.id.frame_container))
    }

    @Test
    fun aChatPushOpensTheConversationList() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
            .putExtra(PushMessageBuilder.EXTRA_OPEN_CONVERSATION_TAB, true)
        // The extra alone makes the activity place ChatGroupsFragment in frame_container during
        // startup.
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.frame_container) is ChatGroupsFragment)
    }
}
