/*
 * Drives HomeActivity under Robolectric against the catalogue served through StandIn. Tests read
 * the screen as the list of visible texts and the view holders laid out in the feed list. Each
 * test waits with StandIn.await for the text or rows it expects, because the feeds arrive
 * asynchronously. It then asserts on what is shown or, for likes, on what the server returns.
 * launch connects StandIn before building the activity, so every test starts on home with the feed
 * loading.
 */
package za.co.immedia.alchemy.mix

import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import za.co.immedia.alchemy.factory.GsonFactory
import za.co.immedia.alchemy.subscriptions.ui.bottomsheets.SubscriptionPurchaseBottomSheet
import za.co.immedia.alchemy.ui.playback.PlaybackFragment
import za.co.immedia.alchemy.utils.settings.SettingsHelper
import za.co.immedia.helperkit.model.ApplicationUser
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.StandIn
import za.co.immedia.alchemy.mix.ui.MixContentFragment
import za.co.immedia.alchemy.mix.viewmodels.SharedViewModel
import za.co.immedia.alchemy.ondemand.adapter.OnDemandAudioParentItemAdapter
import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel
import za.co.immedia.alchemy.ondemand.ui.OnDemandAudioListFragment
import za.co.immedia.alchemy.ondemand.ui.ViewAllAudioTodayFragment
import za.co.immedia.alchemy.ui.home.HomeActivity
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.mix.ui.holders.MixAudioRewindWithImageViewHolder
import za.co.immedia.alchemy.mix.ui.holders.MixAudioViewHolder
import za.co.immedia.alchemy.mix.ui.holders.MixThumbnailViewHolder
import za.co.immedia.alchemy.mix.ui.holders.MixVideoViewHolder
import za.co.immedia.alchemy.mix.ui.holders.MixWebFileViewHolder
import com.google.android.material.navigation.NavigationView
import com.rajat.pdfviewer.PdfViewerActivity
import com.google.gson.JsonParser

/** The mixed-content feeds that home shows, against the stand-in server's sample catalogue. */
@RunWith(RobolectricTestRunner::class)
class MixFeedTest {
    /**
     * Replaced in the recreation test by the activity its own controller builds.
     */
    private lateinit var home: HomeActivity

    @Before
    fun launch() {
        StandIn.connect()
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /**
     * Depth-first, so texts come in layout order; a TextView that is not shown, itself or through
     * a hidden parent, adds nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The !! fails the test if no fragment sits in the frame container.
     */
    private fun shown() = texts(home.supportFragmentManager.findFragmentById(R.id.frame_container)!!.requireView())

    /**
     * Only the rows currently laid out, not every item of the adapter; empty when there is no
     * fragment, view or list.
     */
    private fun rows() = home.supportFragmentManager.findFragmentById(R.id.frame_container)?.view?.findViewById<RecyclerView>(R.id.feedRecyclerView)
        ?.let { list -> (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) } } ?: emptyList()

    /** Taps the drawer item of the mixed-content tab with this title. */
    private fun tab(title: String) = home.findViewById<NavigationView>(R.id.nav_view).menu.let { menu ->
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == title }.itemId, 0)
    }

    @Test
    fun homeShowsTheFeedItsCategoryFilterAndItsEmptySearch() {
        // Waits for the feed's content before asserting which fragment holds the frame.
        StandIn.await { "Weekly top ten" in shown() }
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.frame_container) is MixContentFragment)
        assertTrue(listOf("Morning news", "The long interview").all { it in shown() })

        home.filter.performClick()
        // The filter sheet is found as whichever fragment's view shows "Shows", not by a tag.
        StandIn.await { home.supportFragmentManager.fragments.any { it.view != null && "Shows" in texts(it.requireView()) } }
        val sheet = home.supportFragmentManager.fragments.first { it.view != null && "Shows" in texts(it.requireView()) }
        clickText(sheet.requireView(), "Shows")
        // Choosing "Shows" hides items of other categories, such as "Morning news", while "Weekly
        // top ten" stays.
        StandIn.await { "Morning news" !in shown() && "Weekly top ten" in shown() }

        // The search goes through the activity's shared view model; no item matches "zzz", so a
        // text quoting it appears.
        ViewModelProvider(home)[SharedViewModel::class.java].setSearchText("zzz")
        StandIn.await { shown().any { it.contains("'zzz'") } }
    }

    @Test
    fun homeShowsEachTrendingCardOnceAndRowsByContentTypeWhoseLikeTheServerKeeps() {
        // The server check below sends this signed-in user's access token.
        StandIn.signIn("821460001")
        StandIn.await { "Programme guide" in shown() }
        // The trending list holds a single card.
        assertEquals(1, home.findViewById<RecyclerView>(R.id.trendingRecyclerView).adapter!!.itemCount)
        val rows = rows()
        // Eight rows in this order: three audio, three thumbnail, two web file.
        assertEquals(List(3) { MixAudioViewHolder::class.java } + List(3) { MixThumbnailViewHolder::class.java } + List(2) { MixWebFileViewHolder::class.java },
            rows.map { it.javaClass })
        assertTrue(rows.all { it.itemView.findViewById<View>(R.id.like_button).isShown })
        // Index 4 is the fifth row, the second of the thumbnail rows.
        rows[4].itemView.findViewById<View>(R.id.like_button).performClick()
        val token = SettingsHelper(home, GsonFactory.getInstance()).applicationUser.accessToken
        // Waits until the server's copy of mixed feed 4 reads item "m5" as liked, so the like has
        // to reach the server, not just change the button.
        StandIn.await {
            JsonParser.parseString(StandIn.call("GET", "/${TenantConfig.getId()}/mixedfeeds/4", token = token)).asJsonObject["contentFeed"].asJsonArray
                .map { it.asJsonObject }.first { it["id"].asString == "m5" }["liked"].asBoolean
        }
    }

    @Test
    fun videoHighlightsAndEBookTabsShowTheirLayoutsAndBackShowsEachSegmentOnce() {
        tab("Video")
        // Each tab swaps the feed, and the wait is on the holder type that tab's layout uses.
        StandIn.await { rows().any { it is MixVideoViewHolder } }
        tab("Highlights")
        StandIn.await { rows().any { it is MixAudioRewindWithImageViewHolder } }
        tab("E-books")
        StandIn.await { "New books" in shown() }
        clickText(home.findViewById(R.id.frame_container), "City tales")
        StandIn.await { "Read" in shown() }
        home.findViewById<View>(R.id.ebook_read).performClick()
        // Robolectric records the started activity instead of starting it, so the intent can be
        // checked.
        assertEquals(PdfViewerActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        home.onBackPressedDispatcher.onBackPressed()
        // This wait is expected to fail: runCatching absorbs that failure. A second "New books"
        // appearing would end the wait early and fail the next assertion.
        runCatching { StandIn.await(1500) { shown().count { it == "New books" } > 1 } }
        assertEquals(1, shown().count { it == "New books" })
    }

    @Test
    fun onDemandTabShowsSegmentsByDisplayType() {
        // Index 1 is the second tab returned by MixTabs.load.
        home.loadFragment(OnDemandAudioListFragment.newInstance(MixTabs.load(home)[1].settings))
        StandIn.await { "Interviews" in shown() }
        val rows = home.findViewById<RecyclerView>(R.id.feedRecyclerView).adapter as OnDemandAudioParentItemAdapter
        // The first segment uses the today-featured layout and the second the latest one, compared
        // by ordinal as getItemViewType returns them.
        assertEquals(OnDemandAudioParentItemAdapter.OnDemandCategoryType.TODAY_FEATURED.ordinal, rows.getItemViewType(0))
        assertEquals(OnDemandAudioParentItemAdapter.OnDemandCategoryType.LATEST.ordinal, rows.getItemViewType(1))
        assertTrue("Featured" in shown())
        ViewModelProvider(home)[SharedViewModel::class.java].setSearchText("qqqzzz")
        // The exact empty-result text for a search with no match.
        StandIn.await { "No results found for 'qqqzzz'" in shown() }
    }

    @Test
    fun onDemandViewAllKeepsItsCategoryWhenTheSystemRecreatesIt() {
        // Builds its own controller, since recreate is called on the controller, not on the
        // activity.
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home = controller.get()
        home.loadFragment(ViewAllAudioTodayFragment.newInstance(MixTabs.load(home)[1].settings, "", "4", "Featured",
            MixFeedMenuModel.Segment(id = "s1", title = "Featured")))
        StandIn.await { "Morning news" in shown() }
        // The re-created fragment must come back showing the same segment's items and its title.
        home = controller.recreate().get()
        StandIn.await { "Morning news" in shown() }
        assertTrue("Featured" in shown())
    }

    @Test
    fun premiumItemStaysLockedForASignedInUserWithoutSubscription() {
        shadowOf(home.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        // A user with an access token but no subscription.
        SettingsHelper(home, GsonFactory.getInstance()).setUser(ApplicationUser().apply { accessToken = "token" })
        StandIn.await { "The long interview" in shown() }
        val list = home.findViewById<RecyclerView>(R.id.feedRecyclerView)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { "The long interview" in texts(it) }
        // Tapping play on the premium item must bring up the purchase sheet.
        row.findViewById<View>(R.id.play_pause_button).performClick()
        StandIn.await { home.supportFragmentManager.fragments.any { it is SubscriptionPurchaseBottomSheet } }
        val player = home.supportFragmentManager.findFragmentByTag(PlaybackFragment.TAG) as PlaybackFragment
        // The player neither plays nor takes the item as its current podcast.
        assertFalse(player.isPlaying)
        assertEquals(null, player.podcastId)
    }

    private fun clickText(v: View, text: String): Boolean = when {
        // Clicks the nearest clickable view among the TextView and its parents, or the TextView
        // itself if none is; returning true stops the search at the first match.
        v is TextView && v.text.toString() == text -> (generateSequence<View>(v) { it.parent as? View }.firstOrNull { it.isClickable } ?: v).performClick().let { true }
        v is ViewGroup -> (0 until v.childCount).any { clickText(v.getChildAt(it), text) }
        else -> false
    }
}
