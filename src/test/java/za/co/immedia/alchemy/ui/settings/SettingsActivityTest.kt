/*
 * Robolectric tests of SettingsActivity. They cover a switch row stored through the Settings
 * helper, the clear-chat row with its confirmation dialog, and the FAQ row, which opens a web
 * sheet on a URL built from the stored API base URL. Each test builds a fresh activity, clicks
 * rows and drains the main looper so dialogs and sheets commit. It then checks stored values,
 * started intents or the URL loaded.
 */
package za.co.immedia.alchemy.ui.settings

import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.dlc.database.MessageDbCache
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.ui.about.AboutActivity
import za.co.immedia.alchemy.ui.bottomsheets.WebViewBottomSheet
import za.co.immedia.alchemy.ui.components.CustomDialog
import za.co.immedia.alchemy.ui.components.SettingsSwitchRow
import za.co.immedia.alchemy.utils.configuration.TenantConfigurationHelper
import za.co.immedia.helperkit.model.ApplicationUser
import za.co.immedia.helperkit.utils.Settings

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * Runs the tasks queued on the paused main looper, so posted dialogs and sheets are committed
     * before lookup.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun mobileDataSwitchIsStoredUnderItsKeyAndShownAgain() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // One click turns the switch from off to on and writes true under its key.
        settings.findViewById<SettingsSwitchRow>(R.id.row_item_mobile_data)!!.performClick()
        assertTrue(Settings(settings).getBoolean("settings_download_using_mobile_data"))

        // A second activity reads the stored value back, so its switch starts checked.
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(again.findViewById<SettingsSwitchRow>(R.id.row_item_mobile_data)!!.isChecked)
        // signed out: the account rows are hidden; the tenant's rows lead on, About to the credits
        assertEquals(View.GONE, again.findViewById<View>(R.id.row_item_delete_account)!!.visibility)
        again.findViewById<View>(R.id.row_item_about)!!.performClick()
        // The About row starts AboutActivity, taken from the recorded intent.
        assertEquals(AboutActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun clearChatMessagesEmptiesTheCacheAfterYes() {
        // Stores a user before the activity is built, so the screen opens signed in.
        App.getInstance().component.userAccountInteractor().updateUser(ApplicationUser("token", "refresh", 3600))
        // One cached message, id m1, for the clear action to remove.
        MessageDbCache.getInstance().add(ChatItemResponse().apply { id = "m1"; groupId = "g1"; message = "Hello" })

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The click shows a CustomDialog, and idle() commits it before the lookup by TAG.
        settings.findViewById<View>(R.id.row_item_clear_chat_messages)!!.performClick(); idle()
        ((settings.supportFragmentManager.findFragmentByTag(CustomDialog.TAG) as CustomDialog).dialog as AlertDialog)
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        // After the yes, the cache no longer returns m1.
        assertNull(MessageDbCache.getInstance().get("m1"))
    }

    @Test
    fun faqPageComesFromTheServerSetting() {
        // Saves the base URL in the server preferences before the activity opens; commit() writes
        // at once, so the screen reads the new value.
        RuntimeEnvironment.getApplication().getSharedPreferences(TenantConfigurationHelper.PREFERENCES_SERVER, 0).edit()
            .putString(TenantConfigurationHelper.PREFERENCE_API_BASE_URL, "http://127.0.0.1:9123/").commit()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.row_item_faqs)!!.performClick(); idle()
        val sheet = settings.supportFragmentManager.fragments.filterIsInstance<WebViewBottomSheet>().single()
        // The sheet's WebView loads the base URL with legal/faq appended, as the shadow's
        // lastLoadedUrl shows.
        assertEquals("http://127.0.0.1:9123/legal/faq", shadowOf(sheet.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
