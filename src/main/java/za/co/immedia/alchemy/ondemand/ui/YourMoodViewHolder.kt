/*
 * Looks up the row's title, view-all button and child list once, when the holder is made. Every id
 * must exist in the row layout, since a null lookup throws when assigned to these non-null fields.
 */
package za.co.immedia.alchemy.ondemand.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import za.co.immedia.alchemy.R

/** A "mood" row of the on-demand list: its title, a view-all button and a grid of mood tiles. */
class YourMoodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val parentItemTitle: TextView = itemView.findViewById(R.id.parent_item_title)
    val tvViewAll: View = itemView.findViewById(R.id.tv_view_all)
    val childRecyclerView: RecyclerView = itemView.findViewById(R.id.child_recyclerview)
}
