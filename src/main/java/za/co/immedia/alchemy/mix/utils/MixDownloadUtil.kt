/*
 * Downloads mix items through DownloadTasks and records them in OfflineContentDbCache, updating
 * the row's views as it goes. downloadContent names the target file, starts the task and reacts to
 * progress, completion and failure; its callbacks touch a holder only while isBoundTo shows it
 * still displays the same item. deleteDownloadedContent reverses a download, and
 * checkIfDownloading restores the progress view when a row is rebound.
 */
package za.co.immedia.alchemy.mix.utils

import android.view.View
import android.widget.Toast
import java.io.File
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.dlc.DownloadTasks
import za.co.immedia.alchemy.dlc.database.OfflineContentDbCache
import za.co.immedia.alchemy.dlc.database.entities.OfflineContent
import za.co.immedia.alchemy.mix.ui.adapters.MixFeedAdapter
import za.co.immedia.alchemy.mix.ui.holders.MixViewHolder
import za.co.immedia.alchemy.models.TelemetryOrigin
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings
import za.co.immedia.alchemy.ui.base.BaseActivity

/** Downloads of mix items: the file in the app's storage, the row in the offline cache, the row's progress. */
object MixDownloadUtil {

    @JvmStatic
    fun isDownloaded(model: MixContentModel): Boolean = OfflineContentDbCache.getInstance().contains(model.id)

    /** An item can be downloaded when it has a media URL. */
    @JvmStatic
    fun isDownloadable(model: MixContentModel): Boolean = !MixContentUtil.getContentUrl(model).isNullOrEmpty()

    @JvmStatic
    fun cancelDownload(model: MixContentModel, activity: BaseActivity) {
        DownloadTasks.getInstance().cancel(model.id)
        Toast.makeText(activity, R.string.download_cancelled, Toast.LENGTH_SHORT).show()
    }

    /** Downloads the item's media; the row shows the progress, and once stored the item is listed offline. */
    @JvmStatic
    fun downloadContent(
        mixTab: MixedTabSettings,
        model: MixContentModel,
        feedContentList: List<MixContentModel>,
        holder: MixViewHolder,
        activity: BaseActivity
    ) {
        // With no URL, it returns before any view changes.
        val url = MixContentUtil.getContentUrl(model) ?: return
        // Creates the offline folder in the app's files directory when it is missing; the result
        // of mkdirs is not checked.
        val dir = File(activity.filesDir, "offline").apply { mkdirs() }
        // The name is the item id plus the extension of the URL's last segment, with any query cut
        // off: "song.mp3?sig=1" gives "<id>.mp3", and a segment without a dot gives "<id>.bin".
        val file = File(dir, model.id + "." + (url.substringAfterLast('/').substringAfterLast('.', "bin").substringBefore('?')))
        // 0% shows at once, before the task reports.
        showProgress(holder, 0)
        holder.cancelButton?.setOnClickListener { cancelDownload(model, activity); holder.downloadView?.visibility = View.GONE }
        DownloadTasks.getInstance().download(model.id, url, file, object : DownloadTasks.Listener {
            override fun onProgress(percent: Int) {
                // Holders are recycled, so progress is drawn only while this holder still sits at
                // the item's position in the list.
                if (isBoundTo(holder, model, feedContentList)) showProgress(holder, percent)
            }

            override fun onDone(file: File) {
                // Stored in the cache even when the row has scrolled away; the feed id comes from
                // the tab.
                OfflineContentDbCache.getInstance().add(offlineContent(model, mixTab.feed, file))
                if (isBoundTo(holder, model, feedContentList)) {
                    holder.downloadView?.visibility = View.GONE
                    holder.downloadIndicator?.visibility = View.VISIBLE
                }
                val index = feedContentList.indexOf(model)
                // The row is refreshed through the holder's adapter; if the holder is detached,
                // bindingAdapter is null and nothing is refreshed.
                if (index >= 0) holder.bindingAdapter?.notifyItemChanged(index)
            }

            override fun onFailed() {
                if (!isBoundTo(holder, model, feedContentList)) return
                holder.retryTextView?.visibility = View.VISIBLE
                // Retry restarts the same download with the same holder.
                holder.retryTextView?.setOnClickListener { downloadContent(mixTab, model, feedContentList, holder, activity) }
                holder.progressTextView?.setText(R.string.download_failed)
            }
        })
    }

    /** Deletes the stored file and the offline row, refreshes the row and tells the offline list. */
    @JvmStatic
    fun deleteDownloadedContent(
        offlineContent: OfflineContent,
        model: MixContentModel,
        feedAdapter: MixFeedAdapter,
        feedContentList: List<MixContentModel>,
        activity: BaseActivity
    ) {
        // The file is deleted only if a path was stored; a failed delete is not reported.
        offlineContent.decryptedPath?.let { File(it).delete() }
        OfflineContentDbCache.getInstance().remove(offlineContent)
        // The cache row is removed before the action runs, so a refreshed row no longer finds the
        // item.
        NotifyItemRemovedAction(feedAdapter, feedContentList, model, activity).invoke()
    }

    /** Shows the row's progress view while the item is downloading, and hides it otherwise. */
    @JvmStatic
    fun checkIfDownloading(model: MixContentModel, holder: MixViewHolder, feedId: String, origin: TelemetryOrigin) {
        if (DownloadTasks.getInstance().isDownloading(model.id)) {
            holder.downloadView?.visibility = View.VISIBLE
            holder.retryTextView?.visibility = View.GONE
        } else {
            holder.downloadView?.visibility = View.GONE
        }
    }

    private fun isBoundTo(holder: MixViewHolder, model: MixContentModel, feedContentList: List<MixContentModel>): Boolean {
        // Uses the first list entry equal to model; an item missing from the list never counts as
        // bound.
        val index = feedContentList.indexOf(model)
        return index >= 0 && holder.bindingAdapterPosition == index
    }

    private fun showProgress(holder: MixViewHolder, percent: Int) {
        holder.downloadView?.visibility = View.VISIBLE
        holder.retryTextView?.visibility = View.GONE
        holder.progressIndicator?.progress = percent
        // For example, 42 shows "42%".
        holder.progressTextView?.text = "$percent%"
    }

    private fun offlineContent(model: MixContentModel, feedId: String?, file: File) = OfflineContent().apply {
        val content = MixContentUtil.getContent(model)
        id = model.id
        this.feedId = feedId
        mixType = model.contentType
        datePublished = model.publishedAt
        isFeatured = model.featured
        description = model.meta?.description
        contentId = content?.id
        title = content?.title
        author = content?.author
        shareUrl = content?.shareUrl
        length = content?.length
        eligibleForSharing = content?.eligibleForSharing
        thumbnail = content?.image?.thumbnail
        image = content?.image?.original
        isPremium = model.premium
        isSponsored = model.sponsored
        // The absolute path saved here is the one deleteDownloadedContent later deletes.
        decryptedPath = file.absolutePath
    }
}
