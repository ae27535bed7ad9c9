/*
 * Checks under Robolectric that FileUtils shares a file it creates as a content URI under the
 * provider authority asserted below, and that it refuses a name that climbs out of its folder with
 * "../".
 */
package za.co.immedia.alchemy.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class FileUtilsTest {
    @Test
    fun cacheFilesAreSharedThroughTheAppsFileProvider() {
        val app = RuntimeEnvironment.getApplication()
        val file = FileUtils.createFile("note.txt", app)
        val uri = FileUtils.getUri(file)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.zalralor.app_104895.provider", uri.authority)
        // The expression is true only if createFile throws IOException. A normal return gives
        // false and fails the assertion, and any other exception fails the test.
        assertTrue(try { FileUtils.createFile("../escape.txt", app); false } catch (e: IOException) { true })
    }
}
