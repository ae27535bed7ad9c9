/*
 * Fills an ebook row of the mix feed from one MixContentModel: the title, the author and the
 * thumbnail from the first meta content entry, the album year, the premium tag, and the options
 * button as TenantConfig allows. The play/pause button is hidden. The cover container is sized
 * from the model's image aspect. After the views are set, the holder passes itself to
 * MixDownloadUtil.checkIfDownloading with its feedId, so download progress can be shown on this
 * row. Click handlers are not set here; callers attach them through the setter methods.
 */
package za.co.immedia.alchemy.mix.ui.holders

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.ListItemMixEbookBinding
import za.co.immedia.alchemy.mix.model.MixUI
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.mix.utils.MixDownloadUtil
import za.co.immedia.alchemy.models.TelemetryOrigin
import za.co.immedia.alchemy.models.enums.ImageAspect
import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.utils.StringUtils
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.utils.loadImage
import za.co.immedia.alchemy.utils.ui.ColorFilterUtil

class MixEbookViewHolder(private val binding: ListItemMixEbookBinding, private val feedId: String, private val ui: MixUI) : MixViewHolder(binding) {

    private val context: Context = binding.root.context

    override fun with(model: MixContentModel) {

        with(binding) {

            headerTitleTextView.text = MixContentUtil.getTitle(context, model)
            // Only the first content entry is read. A null meta or content gives null, which
            // leaves the artist text empty.
            tvArtist.text = model.meta?.content?.get(0)?.author
            tvAlbumYear.text = MixContentUtil.getAlbumYear(model.albumnYear)

            rlTag.visibility = if (model.premium) View.VISIBLE else View.GONE
            optionsButton.visibility = if (TenantConfig.showMenuOptions) View.VISIBLE else View.GONE

            // The duration text view is passed to the overridden setTimestamp below, which shows
            // it only for audio content.
            setTimestamp(model, tvDuration)

            playPauseButton.visibility = View.GONE

            setupDownloadIndicator(downloadIndicator, model)

            // Size the cover container to match the image aspect ratio
            if (model.imageAspect == ImageAspect.Aspect9x16.ordinal) {
                // imageAspect is compared with enum ordinals, so it holds the index of an
                // ImageAspect constant. Any value other than the 9x16 or 10x16 index falls through
                // to the small album size.
                with (rlPlayPause) {
                    layoutParams.width = context.resources.getDimensionPixelSize(R.dimen.image_aspect_9_16_width)
                    layoutParams.height = context.resources.getDimensionPixelSize(R.dimen.image_aspect_9_16_height)
                }
            } else if (model.imageAspect == ImageAspect.Aspect10x16.ordinal) {
                with (rlPlayPause) {
                    layoutParams.width = context.resources.getDimensionPixelSize(R.dimen.image_aspect_10_16_width)
                    layoutParams.height = context.resources.getDimensionPixelSize(R.dimen.image_aspect_10_16_height)
                }
            } else {
                with (rlPlayPause) {
                    layoutParams.width = context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width_small)
                    layoutParams.height = context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_height_small)
                }
            }

            ivAudioThumb.loadImage(model.meta?.content?.get(0)?.image?.thumbnail)

            premiumTag.setImageDrawable(MixContentUtil.setPremiumDrawable(context, model))
            // Runs last, after every view is bound, and hands over this holder along with the feed
            // id and the Podcast telemetry origin.
            MixDownloadUtil.checkIfDownloading(model, this@MixEbookViewHolder, feedId, TelemetryOrigin.Podcast)

        }

    }

    /**
     * Joins the publisher segments with ", " and uses startTime for any segment whose name is null
     * or empty. For example, segments named "News" and "" with startTime "08:00" give "News,
     * 08:00". A null or empty list gives "".
     */
    private fun getPublisher(model: MixContentModel): String {
        val segments: List<MixFeedMenuModel.Segment>? = model.publisherMixedFeedCategory
        return if (!segments.isNullOrEmpty()) {
            val publisherTextList = segments.joinToString(", ") {
                if (it.name.isNullOrEmpty()) it.startTime else it.name
            }
            publisherTextList
        } else {
            ""
        }
    }

    private fun setupPlaybackButton(model: MixContentModel) {
        // Tint the play/pause icon white
        with (binding) {
            // Picks the pause icon while the model is playing and the play icon otherwise.
            val playPauseDrawable: Drawable? = ContextCompat.getDrawable(context, if (model.playing) R.drawable.ic_expand_pause else R.drawable.ic_expand_play)
            ColorFilterUtil.setColorFilter(playPauseDrawable, Color.WHITE)
            playPauseButton.setImageDrawable(playPauseDrawable)
        }
    }

    /**
     * The base behaviour runs first, so the visibility and text set here take its place. Only an
     * exact, case-sensitive "Audio" content type shows the duration; every other type hides the
     * view.
     */
    override fun setTimestamp(model: MixContentModel, textView: TextView) {
        super.setTimestamp(model, textView)

        if (model.contentType == "Audio") {
            textView.visibility = View.VISIBLE
            val duration = MixContentUtil.getDuration(model)
            textView.text = StringUtils.spannableString(duration)
        } else {
            textView.visibility = View.GONE
        }
    }

    override fun setOnClickOptionsListener(listener: View.OnClickListener) {
        binding.optionsButton.setOnClickListener(listener)
    }

    override fun setOnClickLikeListener(listener: View.OnClickListener) {

    }

    override fun showLikeButton(show: Boolean) {

    }
    override fun setLiked(liked: Boolean) {

    }

    /**
     * Called by the adapter to wire playback, even though bind hides this button.
     */
    fun setOnClickPlayPauseButton(listener: View.OnClickListener) {
        binding.playPauseButton.setOnClickListener(listener)
    }

    fun setHeaderClickListener(listener: View.OnClickListener) {
        binding.rootMixNews.setOnClickListener(listener)
    }

}
