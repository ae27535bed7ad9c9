/*
 * Binds a web-link or file item to its row. Text, flags and the options button come straight from
 * the model and TenantConfig, and the icon depends on the content type. The timestamp, read-more,
 * like state, tags and download indicator go through the base class helpers. Click listeners are
 * set separately through the setters, so with(model) only draws the row.
 */
package za.co.immedia.alchemy.mix.ui.holders

import android.view.View

import androidx.core.content.ContextCompat

import za.co.immedia.alchemy.GlideApp
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.ListItemMixWebFileBinding
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.utils.DocumentFileType
import za.co.immedia.alchemy.utils.FileType
import za.co.immedia.alchemy.utils.FileTypeHelper
import za.co.immedia.alchemy.utils.TenantConfig

class MixWebFileViewHolder(private val binding: ListItemMixWebFileBinding) :
    MixViewHolder(binding) {
    private val context = binding.root.context

    override fun with(model: MixContentModel) {
        binding.headerTitleTextView.text = MixContentUtil.getTitle(context, model)

        binding.descriptionTextView.text =
            MixContentUtil.getDescription(context, model)

        // Both tags follow the model's boolean flags and are set on every bind, so a recycled row
        // never keeps the previous item's tags.
        binding.sponsoredTag.visibility = if (model.sponsored) View.VISIBLE else View.GONE

        binding.premiumTag.visibility = if (model.premium) View.VISIBLE else View.GONE

        binding.optionsButton.visibility =
            if (TenantConfig.showMenuOptions) View.VISIBLE else View.GONE

        setupIconImageView(model)

        setTimestamp(model, binding.timestampTextView)
        setupDescriptionReadMore(binding.descriptionTextView, binding.readMoreView, model)
        setLiked(binding.likeButton, model.liked)
        setTags(binding.tagContainer, MixContentUtil.getTags(model))
        setupDownloadIndicator(binding.downloadIndicator, model)
    }

    private fun setupIconImageView(model: MixContentModel) {
        // Only the exact content type "Web" loads a remote thumbnail; every other type gets a
        // local drawable chosen from the content's mime type.
        when (model.contentType) {
            "Web" -> {
                setThumbnail(binding.iconImageView, MixContentUtil.getThumbnailUrl(model))
            }

            else -> {
                // A thumbnail still loading for the item this row showed before must not replace
                // the icon.
                GlideApp.with(binding.iconImageView).clear(binding.iconImageView)
                val content = MixContentUtil.getContent(model)

                // Document mime types take their icon from DocumentFileType. When it has no entry
                // for the type, the return still skips the unknown-file icon below.
                if (content?.mimeType != null &&
                    FileType.DOCUMENT == FileTypeHelper.getType(content.mimeType!!)
                ) {

                    val docType = DocumentFileType.getType(content.mimeType!!)
                     if(docType != null) {
                        binding.iconImageView.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                docType.icon
                            )
                        )
                    }

                    return

                }

                // Reached when there is no content, no mime type, or a mime type that is not a
                // document.
                binding.iconImageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_file_unkown
                    )
                )

            }
        }

    }

    override fun showLikeButton(show: Boolean) {
        // INVISIBLE keeps the button's space in the layout, so hiding it does not shift the other
        // header views.
        binding.likeButton.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Refreshes only the like icon through the base helper, without rebinding the rest of the row.
     */
    override fun setLiked(liked: Boolean) {
        setLiked(binding.likeButton, liked)
    }

    override fun setOnClickOptionsListener(listener: View.OnClickListener) {
        binding.optionsButton.setOnClickListener(listener)
    }

    override fun setOnClickLikeListener(listener: View.OnClickListener) {
        binding.likeButton.setOnClickListener(listener)
    }

    fun setHeaderClickListener(listener: View.OnClickListener) {
        binding.header.setOnClickListener(listener)
    }

}
