/*
 * Fills a video card of the mix feed with the first content entry's title and thumbnail, loaded
 * through Glide with a placeholder. liveBroadcastStatus picks the card style: 2 gives a red stroke
 * and a "LIVE" label, 1 gives an orange stroke and an "UPCOMING" label, and any other value gives
 * a white stroke with no label. Only the card root takes a click listener, and the like and
 * options setters do nothing for this row type.
 */
package za.co.immedia.alchemy.mix.ui.holders

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat

import za.co.immedia.alchemy.GlideApp
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.ListItemTvBinding
import za.co.immedia.alchemy.remote.model.mix.MixContentModel

class MixVideoViewHolder(private val binding: ListItemTvBinding) : MixViewHolder(binding) {

    private val context: Context = binding.root.context

    override fun with(model: MixContentModel) {
        with(binding) {
            idVideosTitleText.text = model.meta?.content?.get(0)?.title
            GlideApp.with(context)
                    .load(model.meta?.content?.get(0)?.image?.thumbnail)
                    .placeholder(R.drawable.bg_placeholder)
                    .into(idVideoThumbnail)

            // Every branch sets both the stroke colour and the label visibility. This way a
            // recycled card that was LIVE or UPCOMING is fully reset when it is bound to a plain
            // video.
            if (model.liveBroadcastStatus == 2) {
                listItemVideoCardView.strokeColor = ContextCompat.getColor(context, android.R.color.holo_red_dark)
                tvStatus.text = "LIVE"
                tvStatus.visibility = View.VISIBLE
                tvStatus.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.holo_red_dark))
            } else if(model.liveBroadcastStatus == 1) {
                listItemVideoCardView.strokeColor = ContextCompat.getColor(context, R.color.orange_upcoming)
                tvStatus.text = "UPCOMING"
                tvStatus.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.orange_upcoming))
                tvStatus.visibility = View.VISIBLE
            } else {
                // This branch covers 0, negative and any unknown status value.
                listItemVideoCardView.strokeColor = ContextCompat.getColor(context, android.R.color.white)
                tvStatus.visibility = View.GONE
            }
        }
    }

    fun setHeaderClickListener(listener: View.OnClickListener) {
        // Only the card root takes the listener, so a tap anywhere on the card triggers it.
        listOf(binding.root).forEach { item ->
            item.setOnClickListener(listener)
        }
    }

    override fun setOnClickLikeListener(listener: View.OnClickListener) {

    }

    override fun setOnClickOptionsListener(listener: View.OnClickListener) {

    }

}
