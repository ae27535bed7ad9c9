/*
 * ItemTouchHelper callback that allows vertical drags only and forwards each move to
 * MixFeedAdapter.onItemMove.
 */
package za.co.immedia.alchemy.utils.playlist_utils

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import za.co.immedia.alchemy.mix.ui.adapters.MixFeedAdapter

/** Rows are dragged up and down (a long press on a row starts it) to reorder the playlist; no swipe. */
class MyItemTouchHelper(private val adapter: MixFeedAdapter) : ItemTouchHelper.Callback() {

    /**
     * Zero swipe flags mean onSwiped is never invoked.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        adapter.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        // Returning true tells ItemTouchHelper the move was applied, so dragging carries on past
        // further targets.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    /**
     * Long-press dragging is off, so a drag starts only when startDrag is called on the
     * ItemTouchHelper.
     */
    override fun isLongPressDragEnabled(): Boolean = false
}
