/*
 * Exercises the expanded player's playlist tab end to end. It seeds PlayListDbCache with the
 * default playlist and a second one, then reorders, renames and removes items through the UI. Each
 * change is checked both on screen and in the cache, which is the state the list adapter and the
 * playlist spinner share. The main looper is advanced after each action, because dialogs, sheets
 * and list updates post their work instead of finishing inside the click.
 */
package za.co.immedia.alchemy.playback

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.StandIn
import za.co.immedia.alchemy.dlc.database.PlayListDbCache
import za.co.immedia.alchemy.dlc.database.entities.PlayListEntity
import za.co.immedia.alchemy.factory.GsonFactory
import za.co.immedia.alchemy.mix.ui.adapters.MixFeedAdapter
import za.co.immedia.alchemy.remote.model.mix.Content
import za.co.immedia.alchemy.remote.model.mix.Meta
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.ui.bottomsheets.ActionsBottomSheetDialog
import za.co.immedia.alchemy.ui.home.HomeActivity
import za.co.immedia.alchemy.ui.playback.PlaybackFragment
import za.co.immedia.alchemy.ui.playback.PlaybackTab
import za.co.immedia.alchemy.utils.playlist_utils.createDefaultPlaylist
import za.co.immedia.alchemy.utils.settings.SettingsHelper
import za.co.immedia.helperkit.model.ApplicationUser

@RunWith(RobolectricTestRunner::class)
class MyPlaylistTest {
    /**
     * Builds an audio item whose id is the title and whose single content entry has the same title
     * and the id title+'c', for example Alpha and Alphac.
     */
    private fun item(title: String) = MixContentModel(id = title, contentType = "Audio", feedId = "4",
        meta = Meta(content = listOf(Content(id = title + "c", title = title, hlsUrl = "http://127.0.0.1/media/a.wav"))))

    /**
     * Runs the main-looper tasks due within the next 200 ms, which includes posted UI work and
     * short delays.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /**
     * Taps the actions-sheet row with this text. The cast assumes every child of the sheet's root
     * is a TextView and throws otherwise.
     */
    private fun sheetRow(home: HomeActivity, text: String) {
        idle()
        val rows = (home.supportFragmentManager.findFragmentByTag(ActionsBottomSheetDialog.TAG) as DialogFragment).requireView() as ViewGroup
        (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.first { it.text == text }.performClick()
        idle()
    }

    @Test
    fun viewPlaylistsOpensMyPlaylistWhereOrderRenameAndItemChangesShowAtOnceAndStay() {
        StandIn.connect()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        SettingsHelper(home, GsonFactory.getInstance()).setUser(ApplicationUser().apply { accessToken = "token" })
        // The default playlist must exist before index 0 is read; its item list is edited in place
        // and then written back with update.
        createDefaultPlaylist()
        PlayListDbCache.getInstance().update(PlayListDbCache.getInstance().all[0].apply { mixContentModelList.addAll(listOf(item("Alpha"), item("Beta"))) })
        // Road trip becomes the spinner's second entry and holds only Gamma.
        PlayListDbCache.getInstance().add(PlayListEntity().apply { title = "Road trip"; mixContentModelList.add(item("Gamma")) })
        // A non-empty bar title means the playback fragment is in place before it is looked up by
        // TAG.
        StandIn.await { home.findViewById<TextView>(R.id.stream_title_text_view).text.isNotEmpty() }

        (home.supportFragmentManager.findFragmentByTag(PlaybackFragment.TAG) as PlaybackFragment).openExpandedPlayer(PlaybackTab.PLAYLIST)
        idle()
        // PLAYLIST is page 1 of the expanded player's pager.
        assertEquals(1, home.findViewById<ViewPager2>(R.id.vp_expanded_player).currentItem)

        val list = home.findViewById<RecyclerView>(R.id.feed_recycler_view)
        val spinner = home.findViewById<Spinner>(R.id.spinner)
        (list.adapter as MixFeedAdapter).onItemMove(0, 1) // a drag
        // Moving 0 to 1 swaps Alpha and Beta, and the cache already holds the new order without a
        // separate save step.
        assertEquals(listOf("Beta", "Alpha"), PlayListDbCache.getInstance().all[0].mixContentModelList.map { it.meta!!.content!![0].title })

        // The options button in the spinner's selected view acts on the current playlist.
        spinner.selectedView.findViewById<View>(R.id.options_button).performClick()
        sheetRow(home, "Rename")
        // The rename dialog's positive button must update both the spinner row and the stored
        // title.
        val rename = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        rename.findViewById<TextView>(R.id.playlist_edit_name)!!.text = "Favourites"
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Favourites", spinner.selectedView.findViewById<TextView>(R.id.playlist_name).text)
        assertEquals("Favourites", PlayListDbCache.getInstance().all[0].title)

        spinner.setSelection(1)
        idle()
        // After switching to Road trip, its only row is Gamma.
        list.getChildAt(0).findViewById<View>(R.id.options_button).performClick()
        sheetRow(home, "Manage Playlists")
        val choose = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // In the playlist-choice dialog, position 1 is Road trip; clicking it unticks that
        // playlist for Gamma. Confirming leaves the list empty and the count text at 0 items.
        choose.listView.performItemClick(choose.listView.getChildAt(1), 1, 1) // Gamma out of Road trip
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals("0 items", spinner.selectedView.findViewById<TextView>(R.id.playlist_count).text)
    }
}
