/*
 * Keeps the now-playing list as JSON in SharedPreferences, answers next and previous in the
 * shuffled order, and works with PlayListDbCache. createSortedPlayList must come before
 * createShuffleAudioList, which shuffles the stored list; with none stored it writes an empty
 * list, and lookups then return null. checkItemExistInMyPlayList compares model.id, not the
 * content id used for shuffling.
 */
package za.co.immedia.alchemy.utils.playlist_utils

import android.content.Context
import com.google.gson.reflect.TypeToken
import za.co.immedia.alchemy.dlc.database.PlayListDbCache
import za.co.immedia.alchemy.dlc.database.entities.PlayListEntity
import za.co.immedia.alchemy.factory.GsonFactory
import za.co.immedia.alchemy.remote.model.mix.MixContentModel

/*
 * The playlist being played, in the user's order ("sorted"), and the same items in a shuffled order.
 * Both are kept in preferences; items are matched by their first content's id.
 */
private const val PREFERENCES = "playlist_playback"
private const val SORTED = "sorted"
private const val SHUFFLED = "shuffled"
private const val DEFAULT_PLAYLIST_TITLE = "My Playlist"

private fun read(context: Context, key: String): List<MixContentModel>? =
    context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null)?.let {
        // The TypeToken carries the generic List type past erasure, so Gson builds MixContentModel
        // elements; an absent key gives null.
        GsonFactory.getInstance().fromJson<List<MixContentModel>>(it, object : TypeToken<List<MixContentModel>>() {}.type)
    }

private fun write(context: Context, key: String, list: List<MixContentModel>) {
    // apply() updates the in-memory preferences at once and writes to disk in the background.
    context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
        .putString(key, GsonFactory.getInstance().toJson(list)).apply()
}

/**
 * Null when meta, its content or the first entry is absent.
 */
private fun MixContentModel.contentId(): String? = meta?.content?.firstOrNull()?.id

/** The playlist in the order the user left it, or null before one was played. */
fun getPlayListSorted(context: Context): List<MixContentModel>? = read(context, SORTED)

fun createSortedPlayList(context: Context, list: List<MixContentModel>) = write(context, SORTED, ArrayList(list))

/** Shuffles the sorted playlist into the order shuffle mode plays. */
fun createShuffleAudioList(context: Context) = write(context, SHUFFLED, (getPlayListSorted(context) ?: emptyList()).shuffled())

/** The item after this one in the shuffled order (after the last comes the first), or null. */
fun getNextAudioFromShuffleList(context: Context, contentId: String?): MixContentModel? = neighbour(context, contentId, 1)

/** The item before this one in the shuffled order (before the first comes the last), or null. */
fun getPrevAudioFromShuffleList(context: Context, contentId: String?): MixContentModel? = neighbour(context, contentId, -1)

private fun neighbour(context: Context, contentId: String?, step: Int): MixContentModel? {
    val list = read(context, SHUFFLED) ?: return null
    // A null id matches the first item whose own id is null; duplicates resolve to the first
    // match.
    val index = list.indexOfFirst { it.contentId() == contentId }
    if (index < 0) return null
    // Adding the size keeps the index non-negative, since % can be negative. With 4 items, index 0
    // and step -1 give (0-1+4)%4 = 3, and index 3 with step 1 gives 0.
    return list[(index + step + list.size) % list.size]
}

/** True when the item is in any of the user's playlists. */
fun checkItemExistInMyPlayList(model: MixContentModel): Boolean =
    PlayListDbCache.getInstance().all.any { playlist -> playlist.mixContentModelList.any { it.id == model.id } }

/** Makes the default playlist (id 1). */
fun createDefaultPlaylist() {
    PlayListDbCache.getInstance().add(PlayListEntity().apply {
        playListId = PlayListDbCache.DEFAULT_PLAYLIST_ID
        title = DEFAULT_PLAYLIST_TITLE
    })
}
