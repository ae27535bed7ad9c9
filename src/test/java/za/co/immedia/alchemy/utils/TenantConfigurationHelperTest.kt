/*
 * Checks that TenantConfigurationHelper derives every URL from one API base URL. With nothing
 * stored, the WebSocket URL uses port 8080. Once PREFERENCE_API_BASE_URL is written to the
 * PREFERENCES_SERVER preferences, the API URL gains a trailing slash, and the WebSocket URL (ws
 * scheme, /ws path) and the EULA URL follow the new host and port.
 */
package za.co.immedia.alchemy.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import za.co.immedia.alchemy.utils.configuration.TenantConfigurationHelper

@RunWith(RobolectricTestRunner::class)
class TenantConfigurationHelperTest {
    @Test
    fun socketAndPagesFollowTheServerSetting() {
        val app = RuntimeEnvironment.getApplication()
        val tenant = TenantConfigurationHelper.getInstance()
        assertEquals("ws://127.0.0.1:8080/ws", tenant.getWebSocketUrl(app))

        app.getSharedPreferences(TenantConfigurationHelper.PREFERENCES_SERVER, 0).edit()
            .putString(TenantConfigurationHelper.PREFERENCE_API_BASE_URL, "http://127.0.0.1:9999").commit()
        assertEquals("http://127.0.0.1:9999/", tenant.getApiBaseUrl(app))
        assertEquals("ws://127.0.0.1:9999/ws", tenant.getWebSocketUrl(app))
        assertEquals("http://127.0.0.1:9999/legal/eula", tenant.getEulaUrl(app))
    }
}
