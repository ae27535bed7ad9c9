/*
 * Despite its name this is a plain class, not a fragment: show builds a fresh AlertDialog from
 * PlayListDbCache each time. It compares the ticks with their starting state and writes back only
 * the playlists whose tick changed, then notifies the listener once. The dismiss callback, set
 * before show, runs however the dialog closes.
 */
package za.co.immedia.alchemy.ui.playback

import androidx.appcompat.app.AlertDialog
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.dlc.database.PlayListDbCache
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings
import za.co.immedia.alchemy.ui.base.BaseActivity

/**
 * Picks the playlists an item is in: each playlist with a tick, OK stores the changes. The item is
 * stored with its tab's feed, layout and telemetry setting, which the player uses when it plays it
 * from the playlist.
 */
class AddToPlaylistDialogFragment(
    private val activity: BaseActivity,
    private val mixTab: MixedTabSettings,
    private val model: MixContentModel,
    private val listener: DialogListener?
) {

    /** Told when a playlist was changed. */
    fun interface DialogListener {
        fun onPlaylistUpdated()
    }

    private var onDismiss: (() -> Unit)? = null

    fun setOnDismissListener(onDismiss: () -> Unit) {
        this.onDismiss = onDismiss
    }

    fun show() {
        val playlists = PlayListDbCache.getInstance().all
        // Membership goes by id, so a playlist counts as ticked when any of its entries has the
        // model's id.
        val checked = BooleanArray(playlists.size) { i -> playlists[i].mixContentModelList.any { it.id == model.id } }
        // A copy, because the dialog writes each tick straight into checked as it changes.
        val initial = checked.copyOf()
        AlertDialog.Builder(activity)
            .setTitle(R.string.action_add_to_playlist)
            .setMultiChoiceItems(playlists.map { it.title }.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                var changed = false
                playlists.forEachIndexed { i, playlist ->
                    if (checked[i] == initial[i]) return@forEachIndexed
                    // Removing every entry with this id before adding keeps at most one copy, and
                    // an unticked playlist loses them all.
                    playlist.mixContentModelList.removeAll { it.id == model.id }
                    // Each playlist gets a fresh copy of the model with playing cleared, not the
                    // model itself.
                    if (checked[i]) playlist.mixContentModelList.add(playlistItem())
                    PlayListDbCache.getInstance().update(playlist)
                    changed = true
                }
                if (changed) listener?.onPlaylistUpdated()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener { onDismiss?.invoke() }
            .show()
    }

    private fun playlistItem() = model.copy(playing = false).also {
        // The feed is filled only when the model has none, and a null tab feed leaves it empty;
        // the layout keeps the model's own when the tab has none, but telemetry always comes from
        // the tab.
        if (it.feedId.isEmpty()) it.feedId = mixTab.feed ?: ""
        it.UI = mixTab.UI ?: it.UI
        it.rewindTelemetry = mixTab.telemetry
    }
}
