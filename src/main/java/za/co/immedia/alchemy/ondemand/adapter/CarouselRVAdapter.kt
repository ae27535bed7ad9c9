/*
 * Binds a list of child segments into carousel cards showing a title, a description, a thumbnail
 * and a play/pause icon, styled by TenantConfig.hasSquareImage. The adapter reads each segment
 * item's playing flag to pick the icon, and flips that flag when an audio card is tapped. So play
 * state lives on the shared segment objects, not in the views. After a tap it rebinds that
 * position and hands the segment and position to playPauseClickListener; a long press goes to
 * onOptionClickListener instead.
 */
package za.co.immedia.alchemy.ondemand.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel.Segment
import za.co.immedia.alchemy.subscriptions.iap.SubscriptionHelper
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.utils.loadImage

class CarouselRVAdapter(
    private val carouselDataList: List<Segment.ChildSegment>,
    private val mListener: (Segment.ChildSegment, Int) -> Unit,
    private val playPauseClickListener: (Segment.ChildSegment, Int) -> Unit,
    private val onOptionClickListener: (Segment.ChildSegment, Int) -> Unit
) : RecyclerView.Adapter<CarouselRVAdapter.CarouselItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselItemViewHolder {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_carousel, parent, false)
        return CarouselItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CarouselItemViewHolder, position: Int) {
        // The holder caches no views, so every bind looks them up again with findViewById.
        val tvHeader: AppCompatTextView = holder.itemView.findViewById<AppCompatTextView>(R.id.tvShowNameArtwork)
        val tvShowName: AppCompatTextView =
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvShowName)
        val tvDescription: AppCompatTextView =
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvDescription)
        val ivAudioThumb: ShapeableImageView =
            holder.itemView.findViewById<ShapeableImageView>(R.id.iv_audio_thumb)
        val playPauseImageView: ImageView =
            holder.itemView.findViewById<ImageView>(R.id.play_pause_button)
        val llContent:LinearLayoutCompat = holder.itemView.findViewById(R.id.llContent)

        val carouselData = carouselDataList[position]

        carouselData.item?.let {
            playPauseImageView.visibility = if (it.contentType == "Audio") View.VISIBLE else View.GONE
        }

        tvHeader.text = carouselData.title
        tvShowName.text = carouselData.title
        tvDescription.text = carouselData.description

        // Square-image tenants get a flat translucent overlay behind the text; others get a
        // bottom-rounded background drawable.
        if (!TenantConfig.hasSquareImage) {
            llContent.background = ContextCompat.getDrawable(
                tvDescription.context,
                R.drawable.bg_bottom_rounded_corner
            )
        } else {
            llContent.setBackgroundColor(
                ContextCompat.getColor(tvDescription.context, R.color.image_overlay_50_opacity)
            )
        }

        val cornerRadius = llContent.context.resources.getDimension(R.dimen.corner_raduis_15dp)
        // The thumbnail's corners follow the same switch: zero for square-image tenants, the
        // dimension resource otherwise.
        ivAudioThumb.shapeAppearanceModel = ivAudioThumb.shapeAppearanceModel.toBuilder().setAllCornerSizes(
            if (TenantConfig.hasSquareImage) 0f else cornerRadius
        ).build()
        loadImage(ivAudioThumb, carouselData.thumbImage)

        val context = playPauseImageView.context
        // A null item or a null playing flag falls to the play icon; only an explicit true shows
        // pause.
        val drawable = if (carouselData.item?.playing == true) ContextCompat.getDrawable(context, R.drawable.ic_pause_black) else ContextCompat.getDrawable(context, R.drawable.ic_play_black)
        // This assignment is the one that takes effect, so Video items show the button as well as
        // Audio.
        playPauseImageView.visibility = if (carouselData.item?.contentType == "Audio" || carouselData.item?.contentType == "Video") View.VISIBLE else View.GONE
        playPauseImageView.setImageDrawable(drawable)

        holder.itemView.setOnClickListener {
            var isPlaying: Boolean? = null
            // Only Audio items toggle the flag; Video and other types go straight to the listener.
            if ("Audio" == carouselData.item?.contentType) {
                // The !! needs audio items to carry a non-null playing flag.
                isPlaying = !carouselData.item?.playing!!
                // For example, a premium item with playing false and no subscription computes
                // isPlaying true but stores nothing, so its icon stays on play.
                if (carouselData.item?.premium == true) {
                    if (App.isGooglePlayServicesAvailable()) {
                        // The cast needs the item view's context to be an Activity.
                        if (SubscriptionHelper.getInstance(holder.itemView.context as Activity).isSubscribed()) {
                            carouselData.item?.playing = isPlaying
                        }
                    }
                } else {
                    carouselData.item?.playing = isPlaying
                }
                // Rebinding this position redraws the icon from the flag, whether or not it
                // changed.
                notifyItemChanged(position)
            }
            // Runs on every tap, whatever the content type and whether the flag was stored.
            playPauseClickListener.invoke(carouselData, position)
        }

        holder.itemView.setOnLongClickListener {
            onOptionClickListener.invoke(carouselData, position)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    override fun getItemCount(): Int {
        return carouselDataList.size
    }

    class CarouselItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}
