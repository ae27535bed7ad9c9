/*
 * Drives HomeActivity against StandIn's server. It downloads two feed items through their options
 * sheets and waits for both to reach the offline cache. Then it cuts the network and reloads the
 * first tab, checking the dates listed for the stored items, the search filter and that an image
 * row opens ImagePagerActivity.
 */
package za.co.immedia.alchemy.mix

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.StandIn
import za.co.immedia.alchemy.dlc.ContentType
import za.co.immedia.alchemy.dlc.database.OfflineContentDbCache
import za.co.immedia.alchemy.mix.viewmodels.SharedViewModel
import za.co.immedia.alchemy.ui.ImagePagerActivity
import za.co.immedia.alchemy.ui.bottomsheets.ActionsBottomSheetDialog
import za.co.immedia.alchemy.ui.home.HomeActivity

/** Items downloaded from the home tab, listed by that tab when offline. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1280dp") // both rows on screen
class DownloadsTest {
    /**
     * connect() runs before the activity is built, so the app reads the server's address on start.
     */
    private val home = StandIn.connect().let { Robolectric.buildActivity(HomeActivity::class.java).setup().get() }

    /**
     * Keyed by each row's title, from either row layout. Only laid-out children appear, hence the
     * tall screen, and of two rows with the same title the later one is kept.
     */
    private fun rows(id: Int): Map<String, View> = home.findViewById<RecyclerView>(id).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.associateBy { (it.findViewById<TextView>(R.id.title_text_view) ?: it.findViewById(R.id.header_title_text_view)).text.toString() }
    }

    @Test
    fun downloadsShowTheirDateOfflineNarrowBySearchAndAnImageOpens() {
        // The feed loads in the background; waits until its second item is shown.
        StandIn.await { "Festival photo" in rows(R.id.feedRecyclerView) }
        for (title in listOf("Morning news", "Festival photo")) {
            rows(R.id.feedRecyclerView)[title]!!.findViewById<View>(R.id.options_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The sheet is found by its tag, and its first row must be "Download".
            val sheet = home.supportFragmentManager.findFragmentByTag(ActionsBottomSheetDialog.TAG) as DialogFragment
            ((sheet.requireView() as ViewGroup).getChildAt(0) as TextView).also { assertEquals("Download", it.text) }.performClick()
        }
        // Both items must be stored under feed "4" before the network goes.
        StandIn.await { OfflineContentDbCache.getInstance().getAll(ContentType.MIX_CONTENT, "4").size == 2 }

        shadowOf(home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // Reloads the first tab with its own settings so it lists what it has offline.
        home.loadFragment(MixTabs.fragmentFor(home, MixTabs.load(home)[0].settings))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The first 11 characters of the timestamp, such as "01 May 2024".
        val date = rows(R.id.recyclerView).mapValues { it.value.findViewById<TextView>(R.id.timestamp_text_view).text.take(11).toString() }
        assertEquals(mapOf("Morning news" to "01 May 2024", "Festival photo" to "05 May 2024"), date)

        ViewModelProvider(home)[SharedViewModel::class.java].setSearchText("fest")
        shadowOf(Looper.getMainLooper()).idle()
        // Only the matching title is left after "fest" is searched for.
        assertEquals(setOf("Festival photo"), rows(R.id.recyclerView).keys)

        rows(R.id.recyclerView)["Festival photo"]!!.findViewById<View>(R.id.header).performClick()
        // Checks the start Robolectric recorded instead of running the activity.
        assertEquals(ImagePagerActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
