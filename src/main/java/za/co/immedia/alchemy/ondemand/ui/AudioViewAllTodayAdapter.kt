/*
 * Shows the child segments of one parent Segment as cards, and the parent's inlineTextField2 picks
 * which field of each child fills the description line. onBindViewHolder hands each child to the
 * holder's bind for layout, text, thumbnail and play/pause icon, then sets a click handler. That
 * handler flips the item's playing flag for audio items when allowed, rebinds the position, and
 * calls mListener. The holder is an inner class so bind can read the adapter's parent. Play state
 * is kept on the shared segment objects, so the icon always shows their current playing flag.
 */
package za.co.immedia.alchemy.ondemand.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.OnDemandAudioTodayViewAllBinding
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel.Segment
import za.co.immedia.alchemy.subscriptions.iap.SubscriptionHelper
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.utils.date.DateFormatHelper
import za.co.immedia.alchemy.utils.loadImage

class AudioViewAllTodayAdapter(
    data: List<Segment.ChildSegment>,
    parent: Segment,
    private val mListener: (Segment.ChildSegment, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val data: List<Segment.ChildSegment>
    /**
     * The parent's inlineTextField2 applies to every row, not to a single child.
     */
    val parent: Segment

    init {
        this.data = data
        this.parent = parent
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * There is one view type, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewTypeChildItemViewHolder(
            OnDemandAudioTodayViewAllBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val audioData = data[position]
        (holder as ViewTypeChildItemViewHolder).bind(audioData)

        holder.itemView.setOnClickListener {
            var isPlaying: Boolean? = null
            // Only Audio items toggle; other types still reach mListener below.
            if ("Audio" == audioData.item?.contentType) {
                // The !! needs audio items to carry a non-null playing flag.
                isPlaying = !audioData.item?.playing!!
                // Premium items change state only when Play Services are available and the
                // subscription check passes; the cast needs the item view's context to be an
                // Activity.
                if (audioData.item?.premium == true) {
                    if (App.isGooglePlayServicesAvailable()) {
                        if (SubscriptionHelper.getInstance(holder.itemView.context as Activity).isSubscribed()) {
                            audioData.item?.playing = isPlaying
                        }
                    }
                } else {
                    audioData.item?.playing = isPlaying
                }

                // Rebinds this row so bind redraws the play/pause icon from the stored flag.
                notifyItemChanged(position)
            }
            // Called on every tap, even when the flag was left unchanged.
            mListener.invoke(audioData, position)
        }
    }

    inner class ViewTypeChildItemViewHolder(val binding: OnDemandAudioTodayViewAllBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(audioChildItem: Segment.ChildSegment) {
            // Each row is a third of the screen width minus 15 pixels; on a 1080-pixel-wide
            // display that is 360 - 15 = 345 pixels tall.
            binding.rlChildItem.layoutParams.height =
                (binding.rlChildItem.context.resources.displayMetrics.widthPixels / 3) - 15

            binding.tvShowNameArtwork.text = audioChildItem.title
            binding.tvShowName.text = audioChildItem.title

            // A null or blank field hides the description line entirely.
            if (this@AudioViewAllTodayAdapter.parent.inlineTextField2.isNullOrBlank()) {
                binding.tvDescription.visibility = View.GONE
            } else {
                binding.tvDescription.visibility = View.VISIBLE

                val inlineTextField: String? = this@AudioViewAllTodayAdapter.parent.inlineTextField2
                // Matching is case-sensitive, so "title" matches nothing. A non-blank value that
                // matches none of the branches leaves the text as it was.
                if (this@AudioViewAllTodayAdapter.parent.inlineTextField2.equals(
                        "Title",
                        ignoreCase = false
                    )
                ) {
                    binding.tvDescription.text = audioChildItem.title
                } else if (this@AudioViewAllTodayAdapter.parent.inlineTextField2.equals(
                        "Description",
                        ignoreCase = false
                    )
                ) {
                    binding.tvDescription.text = audioChildItem.description
                } else if (inlineTextField.equals("Summary", ignoreCase = false)) {
                    // Summary and the fields after it come from the child's item, so a null item
                    // sets a null text.
                    binding.tvDescription.text = audioChildItem.item?.summary
                } else if (inlineTextField.equals("Albumn", ignoreCase = false)) {
                    binding.tvDescription.text = audioChildItem.item?.albumn
                } else if (inlineTextField.equals("Artist", ignoreCase = false)) {
                    binding.tvDescription.text = audioChildItem.item?.artist
                } else if (inlineTextField.equals("Blurb", ignoreCase = false)) {
                    binding.tvDescription.text = audioChildItem.item?.blurb
                } else if (inlineTextField.equals("AlbumnYear", ignoreCase = false)) {
                    binding.tvDescription.text = audioChildItem.item?.albumnYear
                } else if (inlineTextField.equals("ReleaseDate", ignoreCase = false)) {
                    // ReleaseDate is shown as a relative time built from publishedAt, not as the
                    // raw value.
                    binding.tvDescription.text = DateFormatHelper.getTimeAgoString(
                        binding.tvDescription.context,
                        audioChildItem.item?.publishedAt
                    )
                } else if (inlineTextField.equals("Length", ignoreCase = false)) {
                    // A child with no item leaves the description empty.
                    val duration: String? =
                        audioChildItem.item?.let { MixContentUtil.getDurationInMinutes(it) }
                    binding.tvDescription.text = duration
                }
            }

            val ivAudioThumb: ShapeableImageView = binding.ivAudioThumb
            loadImage(ivAudioThumb, audioChildItem.thumbImage)

            val playPauseImageView: ImageView = binding.playPauseButton
            // The button appears only for Audio and Video items.
            playPauseImageView.visibility =
                if (audioChildItem.item?.contentType == "Audio" || audioChildItem.item?.contentType == "Video") View.VISIBLE else View.GONE

            // The icon is pause only when playing is exactly true; null or false shows play.
            playPauseImageView.setImageDrawable(
                ContextCompat.getDrawable(
                    playPauseImageView.context, if (audioChildItem.item?.playing == true)
                        R.drawable.ic_pause_black
                    else
                        R.drawable.ic_play_black
                )
            )

            // Square corners are applied only for square-image tenants; otherwise the shape
            // already on the view is kept.
            if (TenantConfig.hasSquareImage) {
                ivAudioThumb.shapeAppearanceModel =
                    ivAudioThumb.shapeAppearanceModel.toBuilder().setAllCornerSizes(0f).build()
            }
        }
    }
}
