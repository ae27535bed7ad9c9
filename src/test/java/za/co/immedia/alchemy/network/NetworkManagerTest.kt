/*
 * Calls NetworkManager and MixContentApiCallFactory against the server reached through StandIn,
 * and checks that requests and replies map to the right models. Reactive calls are made blocking
 * with toBlocking().first(). Callback-style factory calls go through await, which turns the
 * callback into a Result. signIn has to run before any call that needs a user, because it stores
 * the tokens those calls send.
 */
package za.co.immedia.alchemy.network

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit.RetrofitError
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.StandIn
import za.co.immedia.alchemy.models.OtpToken
import za.co.immedia.alchemy.models.chat.SendChatRequest
import za.co.immedia.alchemy.models.user.ProfileFieldItem
import za.co.immedia.alchemy.models.user.UserRequestWithProfileFields
import za.co.immedia.alchemy.remote.api.factory.MixContentApiCallFactory
import za.co.immedia.alchemy.remote.exception.ApiException
import za.co.immedia.alchemy.remote.misc.ApiCallback
import za.co.immedia.alchemy.remote.model.mix.MixContentReaction
import za.co.immedia.alchemy.remote.model.mix.MixReactionResponse
import za.co.immedia.helperkit.model.ApplicationUser

@RunWith(RobolectricTestRunner::class)
class NetworkManagerTest {
    /**
     * These are getters, not stored values, so each use asks App for its current component and
     * networkManager.
     */
    private val component get() = App.getInstance().component
    private val nm get() = component.networkManager()

    @Before
    fun connect() {
        StandIn.connect()
    }

    /** Signs up a user with a phone number, and signs in with the PIN the stand-in "texted". */
    private fun signIn(phone: String): String {
        // Phone sign-up with one profile field, which the first test later reads back as City =
        // Durban.
        val created = nm.createUser(UserRequestWithProfileFields().apply {
            fullName = "Ann Dlamini"; phoneNumberPrefix = "27"; phoneNumber = phone; loginProvider = "Phone"
            profileFields = listOf(ProfileFieldItem().apply { name = "City"; value = "Durban" })
        }).toBlocking().first()
        // The OTP request uses the '+27 ' form, while the PIN lookup and submitOtp join the
        // digits. For example, 821110001 becomes 27821110001.
        nm.requestOtpToken(OtpToken("+27 $phone", "GMS")).toBlocking().first()
        // The PIN the server issued is read from its admin endpoint rather than from a message.
        val pin = JsonParser.parseString(StandIn.call("GET", "/admin/pins/27$phone")).asJsonObject["pin"].asString
        val tokens = nm.submitOtp("27$phone", pin, "Phone").toBlocking().first()
        // The new tokens are stored through the user account interactor, so every later call in
        // the test sends them.
        component.userAccountInteractor().updateUser(ApplicationUser(tokens.accessToken, tokens.refreshToken, tokens.expiresIn))
        return created.id
    }

    @Test
    fun userCreatedThenFetchedWithItsProfileFields() {
        val id = signIn("821110001")
        val me = nm.fetchCurrentProfile("registration-1").toBlocking().first()
        assertEquals(id, me.id)
        assertEquals("Ann Dlamini", me.fullName)
        assertTrue(me.phoneNumberConfirmed)
        assertEquals(1, me.numberOfDevices)
        assertEquals("Durban", nm.fetchProfileFields().toBlocking().first().first { it.name == "City" }.value)
    }

    @Test
    fun chatPostedThenListedAndReadOnlyGroupRefused() {
        signIn("821110002")
        nm.sendChat(SendChatRequest("Play some jazz", "g1")).toBlocking().first()
        // The message just sent is the last item of the page fetched with '0', and it is listed as
        // Outbound because this user sent it.
        val listed = nm.fetchChats("g1", "0", false).toBlocking().first().chatItems.last()
        assertEquals("Play some jazz", listed.message)
        assertEquals("Outbound", listed.direction)
        // The blocking call rethrows the RetrofitError, whose response carries HTTP 403 for the
        // read-only group g2.
        val refused = runCatching { nm.sendChat(SendChatRequest("Hi", "g2")).toBlocking().first() }.exceptionOrNull() as RetrofitError
        assertEquals(403, refused.response.status)
    }

    /**
     * Wraps an ApiCallback call in a Result: onSuccess and onFailure each set result, and
     * StandIn.await polls until one of them has.
     */
    private fun <T> await(call: (ApiCallback<T>) -> Unit): Result<T> {
        var result: Result<T>? = null
        call(object : ApiCallback<T> {
            override fun onSuccess(response: T) { result = Result.success(response) }
            override fun onFailure(e: ApiException) { result = Result.failure(e) }
        })
        StandIn.await { result != null }
        return result!!
    }

    @Test
    fun expiredTokenIsRefreshedOn401AndTheCallRepeated() {
        signIn("821110003")
        val before = component.userAccountInteractor().accessToken
        // Expires all tokens on the server, so the next authenticated call is answered with 401.
        StandIn.call("POST", "/admin/expire-tokens")
        val reacted = await<MixReactionResponse> { MixContentApiCallFactory.react("104895", "m1", MixContentReaction("\uD83D\uDC4D", "m1"), it) }
        // A count of 1 shows that the repeated request succeeded. The changed access token shows
        // that a refresh happened between the 401 and the retry.
        assertEquals(1, reacted.getOrThrow().count)
        assertNotEquals(before, component.userAccountInteractor().accessToken)
    }

    @Test
    fun factoryCallsBringTheCatalogueAndReportErrorsAsApiException() {
        // The menu is fetched before anyone signs in. It holds two segments in order, and the
        // first content of the first child segment is Morning news.
        val menu = await { MixContentApiCallFactory.getMixFeedMenu("104895", "4", "", 0, it) }.getOrThrow()!!
        assertEquals(listOf("Featured", "Interviews"), menu.segments.map { it.title })
        assertEquals("Morning news", menu.segments[0].childSegments[0].item!!.meta!!.content!![0].title)
        signIn("821110004")
        // An unknown item id gets a 404; the factory reports it through onFailure as an
        // ApiException with the server's status and message.
        val failed = await<MixReactionResponse> { MixContentApiCallFactory.react("104895", "no-such-item", MixContentReaction(), it) }
        val error = failed.exceptionOrNull() as ApiException
        assertEquals(404, error.code)
        assertEquals("no such item", error.message)
    }
}
