package za.co.immedia.alchemy.ui.playback.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.app.AppCompatActivity
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.PlaylistListItemBinding
import za.co.immedia.alchemy.dlc.database.PlayListDbCache
import za.co.immedia.alchemy.dlc.database.entities.PlayListEntity
import za.co.immedia.alchemy.ui.bottomsheets.ActionsBottomSheetDialog

/**
 * Playlist rows for a chooser. Each row's options button opens a bottom sheet with rename, delete
 * and clear actions. Delete is passed to the listener by list position, clear by playlist id.
 */
class ChoosePlaylistAdapter(
    var context: Context,
    var playlists: ArrayList<PlayListEntity>,
    private val listener: OnPlaylistDeleteListener
) : BaseAdapter() {

    /**
     * onPlaylistDelete gets a position: an index into playlists as they were when the row's view
     * was built. onPlaylistCleared gets the cleared playlist's id.
     */
    interface OnPlaylistDeleteListener {
        fun onPlaylistDelete(pos: Int)
        fun onPlaylistCleared(playListId: Int)
    }

    var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return playlists.size
    }

    override fun getItem(position: Int): PlayListEntity {
        return playlists[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = PlaylistListItemBinding.inflate(inflater, parent, false)

        view.playlistName.text = playlists[position].title
        view.playlistCount.text =
            playlists[position].mixContentModelList.size.toString() + " items"
        view.optionsButton.setOnClickListener {
            // The cast throws ClassCastException unless context is an AppCompatActivity.
            val builder = ActionsBottomSheetDialog.newBuilder(context as AppCompatActivity)
            builder.add("Rename", R.drawable.ic_edit_24dp, true) {
                val dialog = RenamePlaylistDialog(position, playlists[position].title) { updateItem(it) }
                dialog.show(
                    (view.root.context as AppCompatActivity).supportFragmentManager,
                    ""
                )
            }
            // The default playlist (id 1) cannot be deleted
            builder.add(
                "Delete",
                R.drawable.ic_delete_playlist_24dp,
                playlists[position].playListId != 1
            ) {
                if (PlayListDbCache.getInstance().remove(playlists[position])) playlists.removeAt(position).also { notifyDataSetChanged() }
                listener.onPlaylistDelete(position)
            }
            builder.add(
                "Clear all items",
                R.drawable.ic_remove_all_files_from_playlist_24dp,
                playlists[position].mixContentModelList.isNotEmpty()
            ) {
                // Empties the entity's list in place and stores it, so the row shows "0 items"
                // after the refresh; the listener gets the playlist's id.
                playlists[position].mixContentModelList.clear()
                PlayListDbCache.getInstance().update(playlists[position])
                this@ChoosePlaylistAdapter.listener.onPlaylistCleared(playlists[position].playListId)
                notifyDataSetChanged()
            }
            builder.show()
        }
        return view.root
    }


    fun addItem(item: PlayListEntity) {
        playlists.add(item)
        notifyDataSetChanged()
    }

    /**
     * Replaces only the first entry with a matching playListId. With no match the list is
     * unchanged and no refresh is sent.
     */
    fun updateItem(item: PlayListEntity) {
        for (i in 0 until playlists.size) {
            if (playlists[i].playListId == item.playListId) {
                playlists[i] = item
                notifyDataSetChanged()
                break
            }
        }
    }
}
