/*
 * Exercises the shared dialogs and sheets inside a HomeActivity, plus two utilities: the record of
 * which screen plays audio and the download size text. Dialogs are shown and the main looper is
 * idled so their fragments are added or removed. Then their buttons are clicked and the fragment
 * manager is checked by tag. One test re-creates the activity to check that
 * ActionsBottomSheetDialog, RenamePlaylistDialog and SelectContactDialog close rather than come
 * back without their callbacks.
 */
package za.co.immedia.alchemy.ui

import android.content.DialogInterface
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.ui.bottomsheets.ActionsBottomSheetDialog
import za.co.immedia.alchemy.ui.chat.contactnumber.ContactNumberModel
import za.co.immedia.alchemy.ui.chat.contactnumber.SelectContactDialog
import za.co.immedia.alchemy.ui.playback.adapters.RenamePlaylistDialog
import za.co.immedia.alchemy.ui.components.CustomDialog
import za.co.immedia.alchemy.ui.home.HomeActivity
import za.co.immedia.alchemy.remote.model.mix.Content
import za.co.immedia.alchemy.remote.model.mix.Meta
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.utils.fileSizeInMBString
import za.co.immedia.alchemy.utils.isAudioNotPlayingFromThisScreen
import za.co.immedia.alchemy.utils.setAudioPlayingScreen

@RunWith(RobolectricTestRunner::class)
class CommonViewsTest {
    /**
     * Runs the main looper's pending tasks, which adds or removes the fragments that show and
     * dismiss queue.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    @Test
    fun dialogButtonsCallTheirListenersWithTheDialogThenClose() {
        val home = home()
        val clicked = mutableListOf<String>()
        var dismissed = 0
        // The positive listener asserts it receives the CustomDialog itself; in this first dialog
        // only the negative button is tapped.
        val dialog = CustomDialog.newBuilder(home)
            .setTitle(R.string.app_name)
            .setMessage("Sure?")
            .setPositiveButton(android.R.string.ok) { clicked += "ok"; assertTrue(it is CustomDialog) }
            .setNegativeButton(android.R.string.cancel) { clicked += "cancel" }
            .setOnDismissListener { dismissed++ }
            .show()
        idle()
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()
        // Only the tapped button's listener ran, the dismiss listener ran once, and the fragment
        // is gone.
        assertEquals(listOf("cancel"), clicked)
        assertEquals(1, dismissed)
        assertNull(home.supportFragmentManager.findFragmentByTag(CustomDialog.TAG))

        // A second dialog checks the positive button, with a plain string title and no message.
        val second = CustomDialog.newBuilder(home).setTitle("T")
            .setPositiveButton(android.R.string.ok) { clicked += "ok" }.show()
        idle()
        (second.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertEquals(listOf("cancel", "ok"), clicked)
    }

    @Test
    fun disabledActionDoesNothingAndAnEnabledOneRunsAndCloses() {
        val home = home()
        val ran = mutableListOf<String>()
        // The first action is disabled; the second uses the string-resource overload; icons of 0
        // show none.
        val sheet = ActionsBottomSheetDialog.newBuilder(home)
            .add("Delete", 0, false) { ran += "delete" }
            .add(R.string.app_name, 0, callback = { ran += "open" })
            .show()
        idle()
        // The sheet's root is the list itself, with one child per action in the order added.
        val rows = sheet.requireView() as ViewGroup
        val delete = rows.getChildAt(0) as TextView
        val open = rows.getChildAt(1) as TextView
        assertEquals(home.getString(R.string.app_name), open.text)
        assertFalse(delete.isEnabled)
        delete.performClick(); idle()
        assertTrue(ran.isEmpty())
        // Tapping the disabled row leaves the same sheet open.
        assertSame(sheet, home.supportFragmentManager.findFragmentByTag(ActionsBottomSheetDialog.TAG))
        open.performClick(); idle()
        assertEquals(listOf("open"), ran)
        // The enabled row both runs its callback and removes the sheet.
        assertNull(home.supportFragmentManager.findFragmentByTag(ActionsBottomSheetDialog.TAG))
    }

    @Test
    fun sheetsAndDialogsThatHoldCallbacksCloseWhenTheSystemRecreatesThem() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        ActionsBottomSheetDialog.newBuilder(home).add("Open", 0) {}.show()
        RenamePlaylistDialog(0, "My Playlist") {}.show(home.supportFragmentManager, "rename")
        // The contact dialog gets its argument even with an empty model, since onCreateView
        // requires it.
        SelectContactDialog {}.apply { arguments = bundleOf("contact_card" to ContactNumberModel()) }.show(home.supportFragmentManager, "contact")
        idle()
        val recreated = controller.recreate().get()
        idle()
        // None of the three dialogs is left, as each dismisses itself when created with saved
        // state.
        assertTrue(recreated.supportFragmentManager.fragments.none { it is DialogFragment })
    }

    @Test
    fun audioPlayingScreenIsTheLastOneMarked() {
        val context = RuntimeEnvironment.getApplication()
        // Before any screen is marked, a screen counts as not playing.
        assertTrue(isAudioNotPlayingFromThisScreen(context, "playlist"))
        setAudioPlayingScreen(context, "feedId", "playlist")
        assertFalse(isAudioNotPlayingFromThisScreen(context, "playlist"))
        // Marking another screen replaces the first one.
        setAudioPlayingScreen(context, "feedId", "live_stream")
        assertTrue(isAudioNotPlayingFromThisScreen(context, "playlist"))
        assertFalse(isAudioNotPlayingFromThisScreen(context, "live_stream"))
    }

    @Test
    fun downloadSizeIsInMegabytesWithOneDecimalOrBlankWhenUnknown() {
        fun model(bytes: Long?) = MixContentModel(meta = Meta(content = listOf(Content(fileSize = bytes))))
        // 13,107,200 bytes is 12.5 × 1,048,576, so the size is counted in units of 1,048,576 bytes
        // and shown with one decimal.
        assertEquals("12.5", fileSizeInMBString(model(13_107_200)))
        // A null size and a model with no meta both give an empty string.
        assertEquals("", fileSizeInMBString(model(null)))
        assertEquals("", fileSizeInMBString(MixContentModel()))
    }
}
