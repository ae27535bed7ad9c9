/*
 * Turns a mix feed item into display strings, stream URLs, drawables and durations, and builds the
 * per-item action sheet with download, share, delete, playlist and like rows. Most readers go
 * through getContent, which takes the first Content of the item's meta list, so title, URL,
 * duration, thumbnail and share eligibility all come from that entry. createOptionsSheet reads
 * offline storage and download state, adds rows to an ActionsBottomSheetDialog builder, and wires
 * their callbacks to MixDownloadUtil, share, postTelemetry and the playlist dialog before showing
 * it. Telemetry events are built from the device id, enum ordinals, a GMT timestamp and a fresh
 * UUID, and are then queued as JSON or posted at once.
 */
package za.co.immedia.alchemy.mix.utils

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

import java.util.Locale
import java.util.UUID

import kotlin.jvm.JvmStatic

import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.dlc.DownloadTasks
import za.co.immedia.alchemy.dlc.database.OfflineContentDbCache
import za.co.immedia.alchemy.dlc.database.PlayListDbCache
import za.co.immedia.alchemy.dlc.database.entities.OfflineContent
import za.co.immedia.alchemy.factory.GsonFactory
import za.co.immedia.alchemy.mix.model.MixUI
import za.co.immedia.alchemy.mix.ui.adapters.MixFeedAdapter
import za.co.immedia.alchemy.mix.ui.holders.MixViewHolder
import za.co.immedia.alchemy.models.TelemetryOrigin
import za.co.immedia.alchemy.models.TelemetryOriginAction
import za.co.immedia.alchemy.models.TelemetryPlatform
import za.co.immedia.alchemy.models.podcasts.model.PodcastStreamItem
import za.co.immedia.alchemy.remote.model.mix.Content
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings
import za.co.immedia.alchemy.rewind.model.StreamMetadata
import za.co.immedia.alchemy.subscriptions.iap.SubscriptionHelper
import za.co.immedia.alchemy.telemetry.database.entities.QueuedTelemetry
import za.co.immedia.alchemy.telemetry.viewmodels.TelemetryViewModelV2
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.bottomsheets.ActionsBottomSheetDialog
import za.co.immedia.alchemy.ui.components.CustomDialog
import za.co.immedia.alchemy.ui.login.LoginActivity
import za.co.immedia.alchemy.ui.playback.AddToPlaylistDialogFragment
import za.co.immedia.alchemy.ui.playback.PlaybackFragment
import za.co.immedia.alchemy.ui.playback.PlaybackTab
import za.co.immedia.alchemy.utils.Device
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.utils.fileSizeInMBString
import za.co.immedia.alchemy.utils.gone
import za.co.immedia.alchemy.utils.visible
import za.co.immedia.alchemy.utils.playlist_utils.checkItemExistInMyPlayList
import za.co.immedia.alchemy.utils.playlist_utils.createDefaultPlaylist
import za.co.immedia.alchemy.utils.settings.SettingsHelper
import za.co.immedia.helperkit.helper.DateHelper
import za.co.immedia.helperkit.model.AdvertModel
import za.co.immedia.helperkit.telemetry.models.TelemetryModel

object MixContentUtil {

    /**
     * Wraps an advert so playback can treat it as a stream item. It has empty StreamMetadata, the
     * length "0" and the type "Advert".
     */
    @JvmStatic
    fun getAdvertStream(advert: AdvertModel): PodcastStreamItem {
        val item = PodcastStreamItem()

        item.metadata = StreamMetadata()
        item.title = advert.title
        item.author = advert.advertiserName
        item.length = "0"
        item.hlsUrl = advert.hlsUrl
        item.type = "Advert"

        return item
    }

    /**
     * The fallback applies only when the content or its title is null. A blank title trims to ""
     * and is returned as is.
     */
    @JvmStatic
    fun getTitle(
        context: Context,
        model: MixContentModel
    ): String {
        val content = getContent(model)
        val fallback = context.getString(R.string.untitled)
        return content?.title?.trim() ?: fallback
    }

    /**
     * Only null or "" hides the view, so a whitespace-only artist is still shown.
     */
    @JvmStatic
    fun setArtist(artist: String?, textView: TextView) {
        when {
            artist.isNullOrEmpty() -> gone(textView)
            else -> {
                textView.text = artist
                visible(textView)
            }
        }
    }

    /**
     * For example, "1999" gives "(1999)", while null or "" gives "".
     */
    @JvmStatic
    fun getAlbumYear(albumYear: String?): String {
        val label = if (albumYear.isNullOrEmpty()) "" else "($albumYear)"
        return label
    }

    /**
     * A null meta or description gives the fallback string, but a blank description trims to "".
     */
    @JvmStatic
    fun getDescription(context: Context, model: MixContentModel): String =
        model.meta?.description?.trim() ?: context.getString(R.string.fallback_no_description)

    /**
     * The !! makes a missing drawable throw instead of returning null.
     */
    @JvmStatic
    fun setPremiumDrawable(context: Context, model: MixContentModel): Drawable =
        if (model.premium) ContextCompat.getDrawable(context, R.drawable.ic_premium)!!
        else ContextCompat.getDrawable(context, R.drawable.ic_freemium)!!

    /**
     * Returns "" for a null or empty summary, otherwise the summary as a string.
     */
    @JvmStatic
    fun getSummary(model: MixContentModel): String {
        val summary = model.summary
        return if (summary.isNullOrEmpty()) "" else model.summary.toString()
    }

    @JvmStatic
    fun getTags(model: MixContentModel): List<String> = model.meta?.tags ?: ArrayList()

    /**
     * Delegates to the Content overload and returns null when the item has no content.
     */
    @JvmStatic
    fun getContentUrl(model: MixContentModel): String? {
        val content = getContent(model)
        return content?.let { getContentUrl(it) }
    }

    /**
     * The first non-empty URL wins, in this order: hlsUrl, shareUrl, dashStreamUrl, then url as
     * is, which may itself be null or empty. For example, an empty hlsUrl with a share URL set
     * returns the share URL even when a dash URL exists.
     */
    @JvmStatic
    fun getContentUrl(content: Content?): String? {
        if (content == null) {
            return null
        }

        if (!TextUtils.isEmpty(content.hlsUrl)) {
            return content.hlsUrl
        }

        if (!TextUtils.isEmpty(content.shareUrl)) {
            return content.shareUrl
        }

        if (!TextUtils.isEmpty(content.dashStreamUrl)) {
            return content.dashStreamUrl
        }

        return content.url
    }

    /**
     * A null meta or a null list gives null. When the list is present it must hold at least one
     * entry, because get(0) throws on an empty list.
     */
    @JvmStatic
    fun getContent(model: MixContentModel): Content? {
        val contentList: List<Content>? = model.meta?.content
        return contentList?.get(0)
    }

    /**
     * Returns null if the content, its image or the thumbnail is missing.
     */
    @JvmStatic
    fun getThumbnailUrl(model: MixContentModel): String? {
        val image = getContent(model)?.image
        return image?.let { it.thumbnail }
    }

    @JvmStatic
    fun isPremiumContent(model: MixContentModel): Boolean = model.premium

    /**
     * A non-zero length argument overrides the content's own length. Worked values: 3725 gives
     * "01h 02m 05s", 125 gives "02m 05s", and 45 gives "45s". A missing content or length returns
     * "00:00:00", a different format from a measured zero, which gives "00s".
     */
    fun getDuration(model: MixContentModel, length: Int = 0): String {
        var lengthValue = length
        if (lengthValue == 0) {
            val content = getContent(model) ?: return String.format(
                    Locale.getDefault(),
                    "%02d:%02d:%02d", 0, 0, 0)
            lengthValue = content.length ?: return String.format(
                    Locale.getDefault(),
                    "%02d:%02d:%02d", 0, 0, 0)
        }

        val hours = lengthValue / 3600
        // Whole hours are removed before dividing, so minutes stay in the range 0 to 59.
        val minutes = lengthValue % 3600 / 60
        val seconds = lengthValue % 60
        val value = if (hours > 0) String.format(
            Locale.getDefault(), "%02dh %02dm %02ds", hours, minutes, seconds
        ) else if (minutes > 0) String.format(
            Locale.getDefault(), "%02dm %02ds", minutes, seconds
        ) else String.format(
            Locale.getDefault(), "%02ds", seconds
        )

        return value
    }

    /**
     * Returns "" for any type other than Video or Audio. Hours are counted as minutes: 3725 s gives
     * "62 min" and 45 gives "45 secs". Missing content or length gives "0 secs".
     */
    fun getDurationInMinutes(model: MixContentModel, length: Int = 0): String {
        val content = getContent(model)
        if(model.contentType != "Video" && model.contentType != "Audio") return ""

        var lengthValue = length
        if (lengthValue == 0) {

            // A length argument of 0 counts as not given, so the content's own length is used.
            lengthValue = content?.length ?: return String.format(
                Locale.getDefault(),
                "%d secs", 0)
        }

        val hours = lengthValue / 3600
        val minutes = lengthValue / 60
        val seconds = lengthValue % 60
        // Seconds are shown only below one minute, so 90 gives "1 min" and drops the 30 seconds.
        val value = if (minutes > 0) String.format(
            Locale.getDefault(),
            "%d min", minutes
        ) else String.format(
            Locale.getDefault(),
            "%d secs",  seconds
        )
        return value
    }

    /**
     * Rows are added in a fixed order: download or cancel, share, delete, playlist, then like.
     * Each row is added only when its own conditions hold. The premium download row is added
     * inside the checkSubscription callback, so it appears only if that callback runs before the
     * sheet is shown.
     */
    @JvmStatic
    fun createOptionsSheet(
        mixTab: MixedTabSettings,
        model: MixContentModel,
        feedAdapter: MixFeedAdapter,
        feedContentList: List<MixContentModel>,
        holder: MixViewHolder,
        activity: BaseActivity,
        playlistListener: AddToPlaylistDialogFragment.DialogListener?
    ) {
        // The sheet is not built at all when the item has no content.
        val playbackFragment = getPlaybackFragment(activity)

        val content = getContent(model) ?: return
        // A non-null record means the item is stored offline. That blocks the download row and
        // adds the delete row.
        val dbContent: OfflineContent? = OfflineContentDbCache.getInstance().getSingle(model.id)
        val isShareable: Boolean = canBeShared(model)
        // Starts true and is set false when the subscription check fails. It is the enabled flag
        // of the playlist row and is read at the moment that row is added.
        var isEnabled = true

        val isDownloading = DownloadTasks.getInstance().isDownloading(model.id)
        // Downloadable only when MixDownloadUtil allows it, no offline record exists, and no
        // download is running.
        val isDownloadable = MixDownloadUtil.isDownloadable(model) && dbContent == null && !isDownloading

        val sheet = ActionsBottomSheetDialog.newBuilder(activity)

        // Download rows need a tab with downloads on, and a Video only qualifies on an SBC_VIDEO
        // tab. For example, a Video on a REWIND tab gets no download row.
        if (mixTab.downloads && (model.contentType != "Video" || mixTab.ui == MixUI.SBC_VIDEO)) {
            // A running download shows a cancel row in place of the download row.
            if (isDownloading) {
                sheet.add(
                    R.string.cancel_download,
                    R.drawable.ic_close_24dp,
                    callback = {
                        MixDownloadUtil.cancelDownload(model, activity)
                    })
            } else {
                if (!MixDownloadUtil.isDownloaded(model)) {
                    // For premium content with no logged-in user, this shows the login dialog and
                    // returns, so no sheet appears at all.
                    if (isPremiumContent(model) && isNotLoggedIn(activity)) {
                        showLoginDialog(R.string.login_to_download, activity)
                        return
                    }

                    if (isPremiumContent(model)) {
                        SubscriptionHelper.checkSubscription(activity, callback = { isPremiumSubscription ->
                            if (isPremiumSubscription) {
                                val fileSize = fileSizeInMBString(model);
                                // When a size is known, the label is the action_download string
                                // followed by " (12 MB)" for a 12 MB size. Otherwise it is the
                                // bare string.
                                val title = if (fileSize.isNotEmpty()) activity.getString(R.string.action_download) + " (" + fileSize + " MB)" else activity.getString(R.string.action_download)
                                isEnabled = true
                                sheet.add(
                                    title,
                                    R.drawable.ic_save_alt,
                                    isDownloadable,
                                    callback = {
                                        MixDownloadUtil.downloadContent(mixTab, model, feedContentList, holder, activity)
                                    })
                            } else {
                                // Non-subscribers get no download row, and this also disables the
                                // playlist row if it is added afterwards.
                                isEnabled = false
                            }
                        })
                    } else {
                        val fileSize = fileSizeInMBString(model);
                        val title = if (fileSize.isNotEmpty()) activity.getString(R.string.action_download) + " (" + fileSize + " MB)" else activity.getString(R.string.action_download)
                        sheet.add(
                            title,
                            R.drawable.ic_save_alt,
                            isDownloadable,
                            callback = {
                                MixDownloadUtil.downloadContent(mixTab, model, feedContentList, holder, activity)
                            })
                    }
                }
            }
        }

        // The share row is always present but enabled only when the first content is eligible for
        // sharing.
        sheet.add(
            R.string.action_share,
            R.drawable.ic_share,
            isShareable,
            callback = {
                share(activity, model)

                if (mixTab.ui == MixUI.REWIND) {
                    // REWIND tabs report the first content's id with the Podcast origin. All other
                    // tabs report the item id with the MixedContentItem origin.
                    postTelemetry(
                        mixTab,
                        TelemetryOriginAction.Shared,
                        model.meta?.content?.get(0)?.id,
                        TelemetryOrigin.Podcast,
                        activity.baseContext
                    )
                } else {
                    postTelemetry(
                        mixTab,
                        TelemetryOriginAction.Shared,
                        model.id,
                        TelemetryOrigin.MixedContentItem,
                        activity.baseContext
                    )
                }

            })

        // Only items with an offline record get the delete row.
        if (dbContent != null) {
            sheet.add(
                R.string.delete_download,
                R.drawable.ic_delete_outline,
                callback = {
                    MixDownloadUtil.deleteDownloadedContent(
                        dbContent,
                        model,
                        feedAdapter,
                        feedContentList,
                        activity
                    )
                })
        }

        // SBC_VIDEO tabs get no playlist row.
        if(mixTab.ui != MixUI.SBC_VIDEO) {
            val addTitle = R.string.action_add_to_playlist
            val addIcon = R.drawable.ic_add_file_to_playlist_24dp

            // When the tenant requires login for playlists, logged-out users get no playlist row.
            // Otherwise every user gets one.
            if (TenantConfig.getRequireLoginPlaylist()) {
                if (!isNotLoggedIn(activity)) {
                    // The label reads "Manage Playlists" when the item is already in one of the
                    // user's playlists, and the add-to-playlist string otherwise.
                    var title = "Manage Playlists"
                    var icon = R.drawable.ic_manage_playlist_24dp
                    if (!checkItemExistInMyPlayList(model)) {
                        title = activity.resources.getString(addTitle)
                        icon = addIcon
                    }
                    sheet.add(title,
                        icon, isEnabled,
                        callback = {
                            if (PlayListDbCache.getInstance().all.isEmpty()) {
                                // A default playlist is created first when none exist, so the
                                // dialog has a playlist to offer.
                                createDefaultPlaylist()
                            }
                            val fragment = AddToPlaylistDialogFragment(activity, mixTab, model, playlistListener)
                            fragment.setOnDismissListener {
                                // The snackbar is anchored to the bottom navigation when that view
                                // exists, otherwise to the window's decor view. It is shown on
                                // every dismissal of the dialog.
                                val snack = Snackbar.make(activity, activity.findViewById<View>(R.id.bottom_navigation) ?: activity.window.decorView, "Playlist Updated",
                                    BaseTransientBottomBar.LENGTH_SHORT)
                                    .setAction("View Playlists") { view ->
                                        val playbackFragment = getPlaybackFragment(activity)
                                        // The !! throws when getPlaybackFragment returns null.
                                        playbackFragment!!.openExpandedPlayer(PlaybackTab.PLAYLIST)
                                    }
                                snack.show()
                            }
                            fragment.show()
                        })
                }
            } else {
                // This is the same row as in the login-gated branch, but with no login check.
                var title = "Manage Playlists"
                var icon = R.drawable.ic_manage_playlist_24dp
                if (!checkItemExistInMyPlayList(model)) {
                    title = activity.resources.getString(addTitle)
                    icon = addIcon
                }

                sheet.add(
                    title,
                    icon,
                    isEnabled,
                    callback = {
                        if (PlayListDbCache.getInstance().all.isEmpty()) {
                            createDefaultPlaylist()
                        }
                        val fragment =
                            AddToPlaylistDialogFragment(activity, mixTab, model, playlistListener)

                        fragment.setOnDismissListener {
                            val snack = Snackbar.make(activity, activity.findViewById<View>(R.id.bottom_navigation) ?: activity.window.decorView, "Playlist Updated",
                                BaseTransientBottomBar.LENGTH_SHORT)
                                .setAction("View Playlists") { view ->
                                    val playbackFragment = getPlaybackFragment(activity)
                                    playbackFragment!!.openExpandedPlayer(PlaybackTab.PLAYLIST)
                                }
                            snack.show()
                        }

                        fragment.show()
                    })
            }
        }

        // The like row appears only on REWIND_WITH_IMAGES tabs, and its label follows model.liked.
        if (mixTab.ui == MixUI.REWIND_WITH_IMAGES) {
            if (model.liked) {
                // Delegates to the holder's like button by clicking it in code, then makes that
                // button non-clickable.
                sheet.add(
                    "Remove Like",
                    R.drawable.ic_favorite_outline,
                    true,
                    callback = {
                        holder.likeButton?.performClick()
                        holder.likeButton?.isClickable = false
                    })
            }
            else {
                sheet.add(
                    "Like",
                    R.drawable.ic_heart,
                    true,
                    callback = {
                        holder.likeButton?.performClick()
                        holder.likeButton?.isClickable = false
                    })
            }
        }

        sheet.show()
    }

    /**
     * Returns the index of a queue entry whose first content id equals the model's, or -1 if none
     * matches. The return@forEachIndexed only moves on to the next element, so the last match
     * wins: for ids [a, b, a], looking up a gives 2. Two null ids also count as a match.
     */
    private fun checkItemExistInQueue(
        mixContentModel: MixContentModel,
        queue: List<MixContentModel>
    ): Int {
        var exists: Int = -1
        queue.forEachIndexed { index, it ->
            val rewind = it.meta?.content?.get(0)?.id
            val rewindToQueue = mixContentModel.meta?.content?.get(0)?.id
            if (rewind == rewindToQueue) {
                exists = index
                return@forEachIndexed
            }
        }
        return exists
    }

    /**
     * Does nothing for a null or empty originId or when the tab has telemetry off. Otherwise the
     * event is always queued, never posted directly.
     */
    @JvmStatic
    fun postTelemetry(mixTab: MixedTabSettings,
                      action: TelemetryOriginAction,
                      originId: String?,
                      telemetryOrigin: TelemetryOrigin,
                      context: Context) {
        if (originId.isNullOrEmpty()) return
        if (!mixTab.telemetry) return

        val telemetryViewModel = TelemetryViewModelV2()
        val deviceId = Device.getId(context)
        // Origin, action and platform are sent as enum ordinals, so reordering those enum
        // constants changes the numbers sent.
        val origin = telemetryOrigin.ordinal
        val action = action.ordinal
        val platform = TelemetryPlatform.Android.ordinal
        val dateTime = DateHelper.getGMTTImeStamp()
        // Each event gets its own random UUID as its correlation id.
        val correlationId: String = UUID.randomUUID().toString()
        val telemetryModel = TelemetryModel(deviceId, origin, action, originId, platform, dateTime, correlationId)
        val telemetryJson = GsonFactory.getInstance().toJson(telemetryModel)
        telemetryViewModel.queue(QueuedTelemetry(telemetryJson))
    }

    /**
     * Unlike the tab overload, this one does not check a tab's telemetry flag. It posts at once by
     * default and queues only when queue is true.
     */
    @JvmStatic
    fun postTelemetry(action: TelemetryOriginAction,
                      originId: String?,
                      telemetryOrigin: TelemetryOrigin,
                      context: Context,
                      queue: Boolean = false) {
        if (originId.isNullOrEmpty()) return

        // Each call creates its own TelemetryViewModelV2.
        val telemetryViewModel = TelemetryViewModelV2()
        val deviceId = Device.getId(context)
        val origin = telemetryOrigin.ordinal
        val action = action.ordinal
        val platform = TelemetryPlatform.Android.ordinal
        val dateTime = DateHelper.getGMTTImeStamp()
        val correlationId: String = UUID.randomUUID().toString()
        val telemetryModel = TelemetryModel(deviceId, origin, action, originId, platform, dateTime, correlationId)

        if(queue) {
            val telemetryJson = GsonFactory.getInstance().toJson(telemetryModel)
            telemetryViewModel.queue(QueuedTelemetry(telemetryJson))
        } else {
            telemetryViewModel.postTelemetry(telemetryModel)
        }
    }



    /**
     * Looks the fragment up by tag. When it is absent, it puts a new instance into
     * playback_container under that tag.
     */
    @JvmStatic
    fun getPlaybackFragment(activity: AppCompatActivity): PlaybackFragment? {
        val tag = "PlaybackFragment"
        val manager = activity.supportFragmentManager
        var fragment = manager.findFragmentByTag(tag) as PlaybackFragment?

        if (fragment == null) {
            manager.beginTransaction()
                .replace(R.id.playback_container, PlaybackFragment.newInstance(), tag)
                .commit()

            // commit() runs asynchronously, so this second lookup can still return null until the
            // transaction executes, and callers receive that null.
            fragment = manager.findFragmentByTag(tag) as PlaybackFragment?
        }
        return fragment
    }

    /**
     * Returns false when there is no content or eligibleForSharing is null.
     */
    @JvmStatic
    fun canBeShared(model: MixContentModel): Boolean {
        val content = getContent(model)
        val eligibleForSharing = content?.eligibleForSharing ?: false
        return eligibleForSharing
    }

    /**
     * Nothing happens unless the first content has a non-empty shareUrl. This method does not
     * check canBeShared; the sheet uses that only as the row's enabled flag.
     */
    @JvmStatic
    fun share(context: Context, model: MixContentModel) {
        val content = getContent(model)
        if (content != null && !TextUtils.isEmpty(content.shareUrl)) {
            // A null or empty title becomes "", so the share text never gets a null title.
            val title: String = if(!TextUtils.isEmpty(content.title)) content.title!! else ""
            val shareText = getShareText(context, title, content.shareUrl)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
            context.startActivity(Intent.createChooser(shareIntent, null))
        }
    }

    /**
     * Fills the share-text format string with the title, the app name and the URL, in that order.
     */
    private fun getShareText(context: Context, title: String?, url: String?): String {
        return context.getString(
            R.string.tenant_share_text_mix_content,
            title,
            context.getString(R.string.app_name),
            url
        )
    }

    /**
     * Returns true when there is no stored user, or when its access token is null or empty. Each
     * call builds a new SettingsHelper.
     */
    @JvmStatic
    fun isNotLoggedIn(context: Context): Boolean {
        val settingsHelper = SettingsHelper(context, GsonFactory.getInstance())

        return if(settingsHelper.applicationUser == null) true else if(settingsHelper.applicationUser.accessToken == null) true else
            TextUtils.isEmpty(settingsHelper.applicationUser.accessToken)
    }

    @JvmStatic
    fun showLoginDialog(messageId: Int, activity: FragmentActivity) {
        CustomDialog.newBuilder(activity)
            .setTitle(R.string.sign_in)
            .setMessage(messageId)
            .setPositiveButton(R.string.sign_in) { _ ->
                val intent = Intent(activity, LoginActivity::class.java)
                // NEW_TASK together with CLEAR_TASK clears the existing task, so login becomes its
                // root activity.
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
                activity.startActivity(intent)
            }
            .setNegativeButton(R.string.action_dismiss) { dialog -> dialog.dismiss() }
            .show()
    }
}
