/*
 * Robolectric tests of phone sign-in, registration and account deletion against StandIn. Accounts
 * are created straight through networkManager, and each one-time PIN is read back from an admin
 * route. Screens are chained by capturing the intent each activity starts and building the next
 * activity from it. Assertions inspect the user held by userAccountInteractor, CustomDialog
 * messages and toasts, and whether the server still knows the number.
 */
package za.co.immedia.alchemy.ui.register

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.StandIn
import za.co.immedia.alchemy.models.user.UserRequestWithProfileFields
import za.co.immedia.alchemy.ui.components.CustomDialog
import za.co.immedia.alchemy.ui.home.HomeActivity
import za.co.immedia.alchemy.ui.login.LoginActivity
import za.co.immedia.alchemy.ui.settings.DeleteAccountActivity

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Getters, so each use reads the component App.getInstance() holds at that moment.
     */
    private val component get() = App.getInstance().component
    private val nm get() = component.networkManager()

    @Before
    fun connect() {
        StandIn.connect()
    }

    /**
     * Reads the current PIN for a full number from an admin route; it throws when the response has
     * no pin field, which the deletion test turns into a wait condition.
     */
    private fun pin(phone: String) = JsonParser.parseString(StandIn.call("GET", "/admin/pins/$phone")).asJsonObject["pin"].asString
    /**
     * Blocks for the server's answer on whether an account exists for the full number under
     * provider Phone.
     */
    private fun exists(phone: String) = nm.getUserExists(phone, null, "Phone").toBlocking().first().exists
    /**
     * Creates an account directly on the server from prefix 27 and the local digits, with an
     * optional email and provider Phone, without going through any screen.
     */
    private fun createUser(phone: String, email: String? = null) = nm.createUser(UserRequestWithProfileFields().apply {
        fullName = "Ann Dlamini"; phoneNumberPrefix = "27"; phoneNumber = phone; this.email = email; loginProvider = "Phone"
    }).toBlocking().first()

    /** The next screen [from] starts, built with its intent. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so the loop keeps it in a local and
        // stops at the first start.
        StandIn.await { intent = shadowOf(from).nextStartedActivity; intent != null }
        // Fails when the screen started is not the one expected.
        assertEquals(cls.name, intent!!.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Opens the login screen, types the number as a user would, spaces or leading 0 included, and
     * taps continue.
     */
    private fun login(phone: String) = Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
        findViewById<EditText>(R.id.login_phone_edit_text)!!.setText(phone)
        findViewById<View>(R.id.login_continue_button)!!.performClick()
    }

    private fun enterPin(otp: Activity, phone: String) {
        // The PIN is looked up by the full number, 27 then the local digits, so callers pass that
        // form rather than what was typed.
        otp.findViewById<EditText>(R.id.otp_edit_text)!!.setText(pin(phone))
        otp.findViewById<View>(R.id.otp_confirm_button)!!.performClick()
    }

    private fun dialogMessage(activity: FragmentActivity): String? {
        // The dialog fragment is added asynchronously, so the code waits for its tag before
        // casting.
        StandIn.await { activity.supportFragmentManager.findFragmentByTag(CustomDialog.TAG) != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag(CustomDialog.TAG) as CustomDialog).dialog as AlertDialog
        // The text is read first and the dialog then dismissed, so a later lookup by the same tag
        // finds the next dialog.
        return dialog.findViewById<TextView>(android.R.id.message)!!.text.toString().also { dialog.dismiss() }
    }

    @Test
    fun knownNumberSignsInWithThePinTheStandInTexted() {
        val created = createUser("824550001")
        // The number is typed with spaces and a leading 0 while the account was made from 27 and
        // the bare digits; reaching the same account shows both forms lead to it.
        val otp = next(login("082 455 0001"), OtpActivity::class.java)
        enterPin(otp, "27824550001")
        next(otp, HomeActivity::class.java)
        val user = component.userAccountInteractor().user
        // The signed-in user is the account created above, with its name and provider.
        assertEquals(created.id, user.id)
        assertEquals("Ann Dlamini", user.fullName)
        assertEquals("Phone", user.loginProvider)
        assertTrue(component.userAccountInteractor().isUserSignedIn)
    }

    /** The registration form LoginActivity shows for a number without an account, once its profile fields are in. */
    private fun registrationForm(login: LoginActivity): View {
        // The form's profile fields are added only once loaded, so the wait is for the first field
        // view to appear.
        StandIn.await { login.findViewById<View>(R.id.profile_field_edit_text) != null }
        return login.findViewById(R.id.login_fragment_container)!!
    }

    /** Types into the fields whose hints are given. */
    private fun fill(view: View, vararg values: Pair<String, String>) {
        // Collects every TextInputLayout under the view depth first; the children of a
        // TextInputLayout are not searched.
        fun layouts(v: View): List<TextInputLayout> = (v as? TextInputLayout)?.let { listOf(it) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { layouts(g.getChildAt(it)) } } ?: emptyList()
        // Hints must match exactly, asterisk included; first throws when no field has that hint.
        values.forEach { (hint, text) -> layouts(view).first { it.hint == hint }.editText!!.setText(text) }
    }

    /**
     * Clicks in the given order; each click on a switch toggles it, so tapping one twice turns it
     * back off.
     */
    private fun tap(view: View, vararg ids: Int) = ids.forEach { view.findViewById<View>(it)!!.performClick() }

    /** The EULA and the tenant's required profile fields come first; then the account is made and a PIN sent. */
    @Test
    fun newNumberRegistersOnlyOnceTheEulaAndRequiredFieldsAreFilled() {
        val login = login("0824550002")
        val form = registrationForm(login)
        fill(form, "Name" to "Ben Mokoena")
        // The age switch is on but the EULA switch is off, so continue only shows the terms alert.
        tap(form, R.id.age_permission_switch, R.id.continue_button)
        assertEquals(login.getString(R.string.alert_terms_and_conditions), dialogMessage(login))

        // With the EULA on but the required names empty, continue gives a toast and no account is
        // made.
        tap(form, R.id.eula_switch, R.id.continue_button)
        StandIn.await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Required field should not be empty", ShadowToast.getTextOfLatestToast())
        assertFalse(exists("27824550002"))

        // Once both required fields are filled, continue creates the account and starts the OTP
        // screen.
        fill(form, "First Name *" to "Ben", "Last Name *" to "Mokoena")
        tap(form, R.id.continue_button)
        val otp = next(login, OtpActivity::class.java)
        enterPin(otp, "27824550002")
        next(otp, HomeActivity::class.java)
        assertEquals("Ben Mokoena", component.userAccountInteractor().user.fullName)
    }

    @Test
    fun emailOfAnotherAccountIsRefusedWithTheServersMessage() {
        createUser("824550003", "ann@example.com")
        val login = login("0824550004")
        val form = registrationForm(login)
        // The email is the one already held by the other account.
        fill(form, "Name" to "Cara Naidoo", "Email (optional)" to "ann@example.com", "First Name *" to "Cara", "Last Name *" to "Naidoo")
        tap(form, R.id.age_permission_switch, R.id.eula_switch, R.id.continue_button)
        // The dialog shows the server's status line word for word, and no account is made for the
        // new number.
        assertEquals("409 Conflict", dialogMessage(login))
        assertFalse(exists("27824550004"))
    }

    /** Deleting the account takes the PIN sent to the user's number, then a yes; the user is signed out. */
    @Test
    fun accountDeletedAfterItsPinAndConfirmation() {
        createUser("824550005")
        val otp = next(login("0824550005"), OtpActivity::class.java)
        enterPin(otp, "27824550005")
        next(otp, HomeActivity::class.java)

        val delete = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        // Opening the screen sends a PIN; pin() throws until one exists, so runCatching turns that
        // into a condition for await.
        StandIn.await { runCatching { pin("27824550005") }.isSuccess }
        enterPin(delete, "27824550005")
        // After the PIN a confirmation dialog appears, and its positive button is the yes.
        StandIn.await { delete.supportFragmentManager.findFragmentByTag(CustomDialog.TAG) != null }
        ((delete.supportFragmentManager.findFragmentByTag(CustomDialog.TAG) as CustomDialog).dialog as AlertDialog)
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Deletion ends on HomeActivity, the server no longer knows the number, and the local user
        // is null.
        next(delete, HomeActivity::class.java)
        assertFalse(exists("27824550005"))
        assertNull(component.userAccountInteractor().user)
    }
}
