/*
 * Binds a list of BoxCast broadcasts to card rows, each showing the broadcast's name and
 * thumbnail. Every row gets a card stroke and a status badge chosen from a single status value
 * that the whole list shares. Binding also asks BoxCastClient for the broadcast's BroadcastView.
 * When the answer arrives, the row's click is wired to the listener's playVideo. updateList
 * replaces the broadcasts, but the status and context passed to the constructor stay fixed for the
 * adapter's lifetime.
 */
package za.co.immedia.alchemy.ui.boxcast

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.boxcast.android.BoxCastCallback
import com.boxcast.android.BoxCastClient
import com.boxcast.android.model.Broadcast
import com.boxcast.android.model.BroadcastView
import com.google.android.material.card.MaterialCardView
import za.co.immedia.alchemy.GlideApp
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.ListItemTvBinding

/**
 * status is a single value that applies to every row, not a per-broadcast value.
 */
class BoxCastTvVideoAdapter(
    values: List<Broadcast>,
    status: Int,
    context: Context,
    private val listener: OnBoxCastStreamClicked
) : RecyclerView.Adapter<BoxCastTvVideoAdapter.ViewHolder>() {
    private var broadcasts = values
    private var broadCastStatus = status
    private var mContext = context

    /**
     * playVideo is called only for a row whose lookup returned a non-null BroadcastView.
     */
    interface OnBoxCastStreamClicked {
        fun playVideo(broadcastView: BroadcastView, broadcast: Broadcast)
    }

    /**
     * The holder caches the row's views from the binding, so binding a row does not search the
     * layout again.
     */
    inner class ViewHolder(binding: ListItemTvBinding) : RecyclerView.ViewHolder(binding.root) {
        val image: ImageView = binding.idVideoThumbnail
        val title: TextView = binding.idVideosTitleText
        val tvStatus: TextView = binding.tvStatus
        val listItemVideoCardView: MaterialCardView = binding.listItemVideoCardView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ListItemTvBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = broadcasts[position]
        holder.title.text = item.name
        // The placeholder is shown while the thumbnail loads and stays in place if thumbnailUri
        // cannot be loaded.
        GlideApp.with(holder.itemView.context)
            .load(item.thumbnailUri)
            .placeholder(R.drawable.bg_placeholder)
            .into(holder.image)

        // Status 2 gives a red stroke with a LIVE badge, and 1 gives an orange stroke with an
        // UPCOMING badge. Each branch sets the stroke and the badge visibility because recycled
        // rows keep the values from their earlier bind.
        if (broadCastStatus == 2) {
            holder.listItemVideoCardView
                .setStrokeColor(
                    ContextCompat.getColor(
                        mContext,
                        android.R.color.holo_red_dark
                    )
                )
            holder.tvStatus.text = "LIVE"
            holder.tvStatus.visibility = View.VISIBLE
            holder.tvStatus.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    mContext,
                    android.R.color.holo_red_dark
                )
            )
        } else if (broadCastStatus == 1) {
            holder.listItemVideoCardView
                .setStrokeColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.orange_upcoming
                    )
                )
            holder.tvStatus.text = "UPCOMING"
            holder.tvStatus.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    mContext,
                    R.color.orange_upcoming
                )
            )

            holder.tvStatus.visibility = View.VISIBLE
        } else {
            // For any other status, the stroke turns white and the badge is hidden, although its
            // old text and tint remain.
            holder.listItemVideoCardView.setStrokeColor(
                ContextCompat.getColor(
                    mContext,
                    android.R.color.white
                )
            )
            holder.tvStatus.visibility = View.GONE
        }
        // Each bind starts a lookup of the item's BroadcastView. The click listener is attached
        // only when the response arrives, so a row ignores taps until then, and a response for an
        // item that the row no longer shows is dropped.
        holder.itemView.tag = item
        // Clearing the listener stops a recycled row from playing the broadcast it showed before
        // until the new lookup answers.
        holder.itemView.setOnClickListener(null)
        BoxCastClient.getInstance()
            .getBroadcastView(item.id, object : BoxCastCallback<BroadcastView>() {
                override fun onResponse(broadcastView: BroadcastView?) {
                    if (holder.itemView.tag !== item) return
                    holder.itemView.setOnClickListener {
                        // If the lookup returns a null view, tapping the row does nothing.
                        broadcastView?.let { listener.playVideo(it, item) }
                    }
                }
            })
    }

    /**
     * The count follows the current list, so an empty list shows no rows.
     */
    override fun getItemCount() = broadcasts.size

    fun updateList(newList: List<Broadcast>) {
        this.broadcasts = newList
        // Every row is rebound and starts a new lookup; rows are added or removed to match the
        // new list's size.
        notifyDataSetChanged()
    }
}
