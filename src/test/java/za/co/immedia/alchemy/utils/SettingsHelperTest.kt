/*
 * Checks that SettingsHelper state survives being read back from stored preferences. A user saved
 * by the user-account interactor is seen by a fresh SettingsHelper, by the interactor and by
 * AppHelper, and signing out clears it for all three. A stored user that is not valid JSON reads
 * as signed out. Typed preferences keep their defaults until set, and a new instance sees the set
 * values.
 */
package za.co.immedia.alchemy.utils

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.utils.settings.SettingsHelper
import za.co.immedia.helperkit.helper.AppHelper
import za.co.immedia.helperkit.model.ApplicationUser
import za.co.immedia.helperkit.utils.Settings

@RunWith(RobolectricTestRunner::class)
class SettingsHelperTest {
    private val app = RuntimeEnvironment.getApplication() as App

    @Test
    fun signedInUserIsReadBackByEveryReader() {
        val account = app.component.userAccountInteractor()
        assertFalse(account.isUserSignedIn)
        account.updateUser(ApplicationUser("token", "refresh", 3600).apply { fullName = "Thandi"; trusted = true })

        // A new SettingsHelper with its own Gson shows that the user is read from storage, not
        // from state held by the interactor.
        assertEquals("Thandi", SettingsHelper(app, Gson()).applicationUser.fullName)
        assertEquals("token", account.accessToken)
        assertTrue(AppHelper.getInstance().userSignedIn)

        account.signOut()
        assertNull(app.component.settingsHelper().applicationUser)
        assertFalse(AppHelper.getInstance().userSignedIn)
    }

    @Test
    fun invalidStoredUserReadsAsSignedOut() {
        // Writes text that is not valid JSON straight under the key the stored user is read from,
        // bypassing SettingsHelper.
        Settings(app).setString("preferences.application.user", "{not json")
        assertNull(SettingsHelper(app, Gson()).applicationUser)
        assertFalse(AppHelper.getInstance().userSignedIn)
    }

    @Test
    fun typedPreferencesKeepTheirDefaultsUntilSet() {
        val settings = SettingsHelper(app, Gson())
        assertTrue(settings.shouldShowMobileWarning)
        assertFalse(settings.shouldPlayOnMobileData)
        assertTrue(settings.isFirstLaunch)
        assertEquals("", settings.getLastTypedText("group"))

        settings.shouldShowMobileWarning = false
        settings.shouldPlayOnMobileData = true
        settings.setLastTypedText("group", "draft")
        // Setting two keys lets the assertions show that drafts are kept per key rather than as
        // one last value.
        settings.setLastTypedText("thread", "reply")
        // A second instance reads the values back, showing they were written to preferences and
        // not only held by the first instance.
        val again = SettingsHelper(app, Gson())
        assertFalse(again.shouldShowMobileWarning)
        assertTrue(again.shouldPlayOnMobileData)
        assertEquals("draft", again.getLastTypedText("group"))
        assertEquals("reply", again.getLastTypedText("thread"))
    }
}
