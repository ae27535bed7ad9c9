/*
 * Checks PlayListDbCache as the store behind playlists: createDefaultPlaylist adds My Playlist,
 * add stores another playlist with its items, and remove deletes it. The cache's all list and the
 * repository under DbHelper are read side by side, so items saved through the cache must come back
 * intact from the database.
 */
package za.co.immedia.alchemy.playback

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import za.co.immedia.alchemy.database.DbHelper
import za.co.immedia.alchemy.dlc.database.PlayListDbCache
import za.co.immedia.alchemy.dlc.database.entities.PlayListEntity
import za.co.immedia.alchemy.remote.model.mix.Content
import za.co.immedia.alchemy.remote.model.mix.Meta
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.utils.playlist_utils.checkItemExistInMyPlayList
import za.co.immedia.alchemy.utils.playlist_utils.createDefaultPlaylist

@RunWith(RobolectricTestRunner::class)
class PlayListDbCacheTest {

    @Test
    fun playlistsAreStoredWithTheirItemsAndTheDefaultOneStays() {
        val cache = PlayListDbCache.getInstance()
        createDefaultPlaylist()
        val item = MixContentModel(id = "m1", contentType = "Audio", meta = Meta(content = listOf(Content(id = "m1c", title = "Morning news"))))
        val trip = PlayListEntity().apply { title = "Road trip"; mixContentModelList.add(item) }
        cache.add(trip)

        val all = cache.all
        assertEquals(listOf("My Playlist", "Road trip"), all.map { it.title })
        // The default playlist gets id 1.
        assertEquals(1, all[0].playListId)
        // add sets trip's playListId, which is then used to load the playlist from the repository
        // directly.
        assertEquals("Morning news", DbHelper.getInstance().playListRepo().findById(trip.playListId).mixContentModelList[0].meta!!.content!![0].title)
        // The helper finds the item while any playlist holds it, and no longer finds it once Road
        // trip is removed.
        assertTrue(checkItemExistInMyPlayList(item))

        // remove refuses the default playlist and returns false, but deletes any other playlist
        // and returns true.
        assertFalse(cache.remove(all[0]))
        assertTrue(cache.remove(all[1]))
        assertEquals(listOf("My Playlist"), cache.all.map { it.title })
        assertFalse(checkItemExistInMyPlayList(item))
    }
}
