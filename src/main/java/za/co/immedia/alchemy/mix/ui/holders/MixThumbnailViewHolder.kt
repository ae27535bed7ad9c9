/*
 * Fills a thumbnail row of the mix feed with the title, description, tags, like state, badges and
 * download state. The model is stored in a field at the start of with, and the private helpers
 * read it from there. Those helpers are therefore only valid after with has run. The thumbnail
 * comes from a locally decrypted download when the offline cache has a record for the model id,
 * and from the remote thumbnail URL otherwise.
 */
package za.co.immedia.alchemy.mix.ui.holders

import android.content.Context
import android.net.Uri
import android.view.View
import java.io.File

import za.co.immedia.alchemy.GlideApp
import za.co.immedia.alchemy.databinding.ListItemMixThumbnailBinding
import za.co.immedia.alchemy.dlc.DownloadState
import za.co.immedia.alchemy.dlc.DownloadTasks
import za.co.immedia.alchemy.dlc.database.OfflineContentDbCache
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.utils.TenantConfig

class MixThumbnailViewHolder(private val binding: ListItemMixThumbnailBinding) : MixViewHolder(binding) {

    /**
     * Read by setupThumbnail and setupDownloadView. Reading it before the first with call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: MixContentModel

    private val context: Context = binding.root.context

    override fun with(model: MixContentModel) {
        this.model = model

        with(binding) {

            // The play overlay is shown only when the content type is exactly "Video".
            playButton.visibility = if ("Video" == model.contentType) View.VISIBLE else View.GONE

            titleTextView.text = MixContentUtil.getTitle(context, model)
            descriptionTextView.text = MixContentUtil.getDescription(context, model)

            sponsoredTag.visibility = if (model.sponsored) View.VISIBLE else View.GONE
            premiumTag.visibility = if (model.premium) View.VISIBLE else View.GONE
            optionsButton.visibility = if (!TenantConfig.showMenuOptions) View.GONE else View.VISIBLE

            setupThumbnail()

            setTimestamp(model, timestampTextView)
            setupDescriptionReadMore(descriptionTextView, readMoreView, model)
            setLiked(likeButton, model.liked)
            setTags(tagContainer, MixContentUtil.getTags(model))
            setupDownloadView()
            setupDownloadIndicator(downloadIndicator, model)
        }
    }

    private fun setupThumbnail() {
        // A cached record means the asset is stored offline, so its decrypted file is loaded. A
        // record whose decryptedPath is null fails on the !!.
        val downloadAsset = OfflineContentDbCache.instance.getSingle(model.id)
        if (downloadAsset != null) {
            GlideApp.with(context)
                .load(Uri.fromFile(File(downloadAsset.decryptedPath!!)))
                .into(binding.thumbnailImageView)
        } else {
            setThumbnail(binding.thumbnailImageView, MixContentUtil.getThumbnailUrl(model))
        }
    }

    private fun setupDownloadView() {
        // States not listed leave the visibility as it was, so a recycled row keeps the value from
        // its previous bind.
        when (DownloadTasks.instance.getState(model.id)) {
            DownloadState.CANCELLED, DownloadState.STATELESS, DownloadState.DOWNLOADED -> binding.downloadView.visibility = View.GONE
            DownloadState.DOWNLOADING, DownloadState.QUEUED -> binding.downloadView.visibility =
                View.VISIBLE
            else -> {}
        }
    }

    override fun showLikeButton(show: Boolean) {
        // INVISIBLE keeps the button's layout space, so the row layout does not shift when liking
        // is disabled.
        binding.likeButton.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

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
        // The play button and the header share one listener, so tapping either one opens the same
        // content.
        listOf(binding.playButton, binding.header).forEach { item: View ->
            item.setOnClickListener(listener)
        }
    }

}
