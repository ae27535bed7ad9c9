/*
 * Builds the options sheet for a single feed item straight through MixContentUtil and reads back
 * its row titles. A premium item for a user who never signed in opens a dialog and no sheet. A
 * free item offers Download until an OfflineContent with its id is stored under the same feed, and
 * Delete download after that.
 */
package za.co.immedia.alchemy.mix

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import za.co.immedia.alchemy.StandIn
import za.co.immedia.alchemy.dlc.database.OfflineContentDbCache
import za.co.immedia.alchemy.dlc.database.entities.OfflineContent
import za.co.immedia.alchemy.mix.listeners.MixContentItemActionListener
import za.co.immedia.alchemy.mix.model.MixUI
import za.co.immedia.alchemy.mix.ui.adapters.MixFeedAdapter
import za.co.immedia.alchemy.mix.ui.holders.MixViewHolder
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.remote.model.mix.Content
import za.co.immedia.alchemy.remote.model.mix.Meta
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings
import za.co.immedia.alchemy.ui.bottomsheets.ActionsBottomSheetDialog
import za.co.immedia.alchemy.ui.components.CustomDialog
import za.co.immedia.alchemy.ui.home.HomeActivity

@RunWith(RobolectricTestRunner::class)
class MixContentOptionsTest {
    private val home = StandIn.connect().let { Robolectric.buildActivity(HomeActivity::class.java).setup().get() }
    /**
     * The same feed "4" as the OfflineContent added below, with downloads enabled.
     */
    private val tab = MixedTabSettings().apply { feed = "4"; UI = MixUI.REWIND; downloads = true }

    /**
     * The premium flag also sets the id, m2 or m1, so the two items never share a stored download.
     */
    private fun item(premium: Boolean) = MixContentModel(id = if (premium) "m2" else "m1", contentType = "Audio", premium = premium,
        meta = Meta(content = listOf(Content(id = "c", title = "T", hlsUrl = "http://127.0.0.1/media/a.wav", eligibleForSharing = true))))

    /** The titles of the options sheet for the item, with "(off)" after a disabled one; null when no sheet opened. */
    private fun options(model: MixContentModel): List<String>? {
        val list = arrayListOf(model)
        // A listener that does nothing: only the sheet is under test, not what its rows trigger.
        val adapter = MixFeedAdapter(list, MixUI.REWIND, "4", true, true, object : MixContentItemActionListener {
            override fun onClick(position: Int, item: MixContentModel) {}
            override fun onClickOptionsButton(item: MixContentModel, viewHolder: MixViewHolder) {}
            override fun onReact(item: MixContentModel, checked: Boolean) = false
            override fun onItemMove(fromPosition: Int, toPosition: Int, swipe: Boolean) {}
        })
        // A holder of the item's own view type, under a fresh parent, for createOptionsSheet to
        // work with.
        val holder = adapter.onCreateViewHolder(FrameLayout(home), adapter.getItemViewType(0))
        MixContentUtil.createOptionsSheet(tab, model, adapter, list, holder, home, null)
        shadowOf(Looper.getMainLooper()).idle()
        // No sheet under the tag gives null.
        val sheet = home.supportFragmentManager.findFragmentByTag(ActionsBottomSheetDialog.TAG) as DialogFragment? ?: return null
        val rows = sheet.requireView() as ViewGroup
        // ["Download", "Share", …] with a disabled row shown as, for example, "Share (off)"; the
        // sheet is dismissed so the next call finds a fresh one under the tag.
        return (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
            .map { it.text.toString() + if (it.isEnabled) "" else " (off)" }
            .also { sheet.dismissNow() }
    }

    @Test
    fun premiumItemAsksASignedOutUserToSignInAndOffersNothing() {
        // No signIn() runs, so the user is signed out.
        assertNull(options(item(premium = true)))
        val dialog = home.supportFragmentManager.findFragmentByTag(CustomDialog.TAG) as DialogFragment
        // The sign-in dialog itself is visible.
        assertEquals(View.VISIBLE, dialog.dialog!!.window!!.decorView.visibility)
    }

    @Test
    fun freeItemOffersDownloadUntilStoredThenDelete() {
        val model = item(premium = false)
        assertEquals(listOf("Download", "Share"), options(model)!!.take(2))
        // Adding the item's id under feed "4" is what the sheet treats as already downloaded.
        OfflineContentDbCache.getInstance().add(OfflineContent().apply { id = model.id; feedId = "4"; decryptedPath = "/x" })
        val stored = options(model)!!
        // The first rows change from "Download", "Share" to "Share", "Delete download".
        assertEquals(listOf("Share", "Delete download"), stored.take(2))
    }
}
