/*
 * Binds an on-demand audio item to its row: text fields, a tag row hidden on the ONDEMAND_TODAY
 * screen, an optional summary, the play/pause icon, thumbnail, premium drawable and download
 * indicator. It then hands the holder to MixDownloadUtil. The timestamp line shows the duration,
 * not the publish date, because setTimestamp is overridden. The like setters are empty, and the
 * play/pause click is wired separately through setOnClickPlayPauseButton.
 */
package za.co.immedia.alchemy.mix.ui.holders

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.ListItemOnDemandMixAudioBinding
import za.co.immedia.alchemy.mix.model.MixUI
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.mix.utils.MixDownloadUtil
import za.co.immedia.alchemy.models.TelemetryOrigin
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.utils.StringUtils
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.utils.ui.ColorFilterUtil
import za.co.immedia.alchemy.utils.loadImage

/**
 * feedId is only passed on to MixDownloadUtil, and ui decides whether the tag row is shown.
 */
class OnDemandMixAudioViewHolder(private val binding: ListItemOnDemandMixAudioBinding
                                 , private val feedId:String,private val ui: MixUI) :
    MixViewHolder(binding ) {

    private val context = binding.root.context

    override fun with(model: MixContentModel) {

        binding.headerTitleTextView.text = MixContentUtil.getTitle(context, model)
        MixContentUtil.setArtist(model.artist, binding.tvArtist)

        binding.tvAlbumYear.text = MixContentUtil.getAlbumYear(model.albumnYear)

        binding.rlTag.visibility = if (ui == MixUI.ONDEMAND_TODAY) View.GONE else View.VISIBLE

        // An empty summary hides the description line. A non-empty one sets the text and shows it.
        if (MixContentUtil.getSummary(model).isEmpty()) {

            binding.tvAudioDownloadDescription.visibility = View.GONE

        }else{

        binding.tvAudioDownloadDescription.text = MixContentUtil.getSummary(model)
        binding.tvAudioDownloadDescription.visibility = View.VISIBLE

        }

        binding.optionsButton.visibility =
            when (TenantConfig.showMenuOptions) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        setTimestamp(model,binding.tvDuration)


        setupPlaybackButton(model)
        setupDownloadIndicator(binding.downloadIndicator, model)

        // The thumbnail comes from the first content entry. A null meta, content or image, or an
        // empty content list, passes null to loadImage.
        binding.ivAudioThumb.loadImage(model.meta?.content?.firstOrNull()?.image?.thumbnail)

        binding.premiumTag.setImageDrawable(MixContentUtil.setPremiumDrawable(context,model))

        // Runs last, after every other view of the row is bound, and receives this holder together
        // with the feed id and TelemetryOrigin.Podcast.
        MixDownloadUtil.checkIfDownloading(
            model,
            this,
            feedId,
            TelemetryOrigin.Podcast
        )
    }

    /**
     * The icon reflects model.playing at bind time only. The pause or play drawable is tinted
     * white before it is set.
     */
    private fun setupPlaybackButton(model: MixContentModel) {

        val drawableInt = when {
            model.playing -> R.drawable.ic_expand_pause
            else -> R.drawable.ic_expand_play
        }

        val drawable =
            ContextCompat.getDrawable(
                context, drawableInt)

        ColorFilterUtil.setColorFilter(drawable, Color.WHITE)

        binding.playPauseButton.setImageDrawable(drawable)



    }

    /**
     * The base call first writes the formatted publish date into the view, but the duration then
     * replaces that text, so only the duration is shown.
     */
    override fun setTimestamp(model: MixContentModel, textView: TextView) {
        super.setTimestamp(model, textView)

        val getDurationTitle = MixContentUtil.getDuration(model)

        textView.text = StringUtils.spannableString(getDurationTitle)


    }

    /**
     * Empty: this row draws no like state, and the like click listener below is never registered.
     */
    override fun setLiked(liked: Boolean) {

    }
    override fun setOnClickLikeListener(listener: View.OnClickListener) {

    }
    override fun setOnClickOptionsListener(listener: View.OnClickListener) {
        binding.optionsButton.setOnClickListener(listener)
    }

    fun setOnClickPlayPauseButton(listener: View.OnClickListener) {
        binding.playPauseButton.setOnClickListener(listener)
    }
    /**
     * The base implementation is empty, so this call never changes any view's visibility.
     */
    override fun showLikeButton(show: Boolean) {
        super.showLikeButton(show)
    }
}
