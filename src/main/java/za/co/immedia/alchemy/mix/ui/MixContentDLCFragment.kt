/*
 * Shows the mix-content items stored offline for one feed as a list, opens audio, video, image,
 * GIF and document items, and keeps the row of the playing audio item marked. populateContent
 * reads the stored rows into contentList and maps them into feedList with advert rows between
 * them. A search typed into the shared view model builds searchedContentList, and whenever that
 * list is non-empty it is taken as what the adapter shows instead of feedList. The playing row is
 * tracked by playingAudioItemId and turned back into a position on each change, driven by
 * broadcasts received while the view exists and by player state callbacks. Audio plays through the
 * activity's PlaybackFragment from a stream list built on the decrypted local file, with an advert
 * stream in front when one applies. Without a mixTab, set through newInstance, the fragment
 * registers its receiver and shows nothing.
 */
package za.co.immedia.alchemy.mix.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.rajat.pdfviewer.PdfViewerActivity

import java.io.File
import java.util.UUID

import kotlin.jvm.JvmStatic

import timber.log.Timber

import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.FragmentDlcListBinding
import za.co.immedia.alchemy.dlc.ContentType
import za.co.immedia.alchemy.dlc.database.OfflineContentDbCache
import za.co.immedia.alchemy.dlc.database.entities.OfflineContent
import za.co.immedia.alchemy.factory.GsonFactory
import za.co.immedia.alchemy.mix.listeners.MixContentItemActionListener
import za.co.immedia.alchemy.mix.model.MixType
import za.co.immedia.alchemy.mix.model.MixUI
import za.co.immedia.alchemy.mix.ui.adapters.MixFeedAdapter
import za.co.immedia.alchemy.mix.ui.holders.MixViewHolder
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.mix.viewmodels.SharedViewModel
import za.co.immedia.alchemy.models.TelemetryOrigin
import za.co.immedia.alchemy.models.TelemetryOriginAction
import za.co.immedia.alchemy.models.TelemetryPlatform
import za.co.immedia.alchemy.models.podcasts.model.PodcastStreamItem
import za.co.immedia.alchemy.remote.model.mix.Content
import za.co.immedia.alchemy.remote.model.mix.Image
import za.co.immedia.alchemy.remote.model.mix.Meta
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings
import za.co.immedia.alchemy.rewind.RewindMediaPlayerJ
import za.co.immedia.alchemy.rewind.listeners.RewindPlayerStateListener
import za.co.immedia.alchemy.rewind.model.RewindPlaybackState
import za.co.immedia.alchemy.rewind.model.Stream
import za.co.immedia.alchemy.subscriptions.iap.SubscriptionHelper
import za.co.immedia.alchemy.subscriptions.ui.bottomsheets.SubscriptionPurchaseBottomSheet
import za.co.immedia.alchemy.telemetry.database.entities.QueuedTelemetry
import za.co.immedia.alchemy.telemetry.viewmodels.TelemetryViewModelV2
import za.co.immedia.alchemy.ui.ImagePagerActivity
import za.co.immedia.alchemy.ui.VideoPlayerActivityV2
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.home.HomeActivity
import za.co.immedia.alchemy.ui.listeners.OnDismissDialogListener
import za.co.immedia.alchemy.ui.playback.PlaybackFragment
import za.co.immedia.alchemy.utils.Device
import za.co.immedia.alchemy.utils.DocumentFileType
import za.co.immedia.alchemy.utils.FileUtils
import za.co.immedia.alchemy.utils.PlayerActivity
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.utils.setAudioPlayingScreen
import za.co.immedia.helperkit.helper.DateHelper
import za.co.immedia.helperkit.telemetry.models.TelemetryModel
import za.co.immedia.helperkit.utils.NetworkUtils

/**
 * Implements both the adapter's item action callbacks and the player state listener, so row taps
 * and playback changes both come back to this class.
 */
class MixContentDLCFragment : BaseFragment(), MixContentItemActionListener,
    RewindPlayerStateListener {
    private lateinit var binding: FragmentDlcListBinding
    /**
     * Feed settings given by newInstance. While this is null, populateContent does nothing and
     * onViewCreated stops right after registering the receiver.
     */
    private var mixTab: MixedTabSettings? = null
    /**
     * Rows read from the offline database, in the same order as the non-advert entries of
     * feedList. getOfflineContent looks up decrypted paths here by the stored row id.
     */
    private val contentList = ArrayList<OfflineContent>()
    /**
     * Models shown by the feed adapter when no search is active, with advert rows between them, so
     * its indexes are adapter positions.
     */
    private val feedList = ArrayList<MixContentModel>()
    /**
     * True while the item named by playingAudioItemId is playing. pauseAudio and onStopPlayback
     * return early when it is false.
     */
    private var isPlayingAudio = false
    /**
     * Id of the first Content in the playing item's meta, not the model id. Row positions are
     * found by matching it against each row's first Content id.
     */
    private var playingAudioItemId: String? = null
    private var adapter: MixFeedAdapter? = null
    /**
     * Counter used only to number the playback log lines.
     */
    private var playbackSequence = 0
    /**
     * Filtered rows shown while a search is active. An empty list is read everywhere as no search,
     * so feedList is used instead.
     */
    private var searchedContentList: ArrayList<MixContentModel> = arrayListOf()
    /**
     * Position recorded when playback stops or pauses, with -1 meaning none. openContent uses it
     * to clear that row's playing mark.
     */
    private var previousPlayingAudioItemPosition = -1
    /**
     * Last stream list handed to the PlaybackFragment by playAudio.
     */
    private var streamResponseList: List<Stream>? = null
    private var showHomeSearchView: Boolean = false
    private lateinit var sharedViewModel: SharedViewModel
    private val telemetryViewModel = TelemetryViewModelV2()

    /**
     * Each branch works the playing row out again from playingAudioItemId, because row positions
     * shift with searches and removals.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.zalralor.app_104895.service.MediaPlayerService.action.playback.started" -> {
                    // Only podcast or advert streams concern this list. Any other stream type
                    // leaves the rows unchanged.
                    if (!RewindPlaybackState.getInstance().isPodcastOrAdvertStreamType) return
                    notifyAudioItemChange(getOfflinePlayingAudioItemPosition(), true)
                }
                "com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED" -> {
                    // A false extra only clears the flag. The row's mark is cleared elsewhere, by
                    // pauseAudio or by the stop and pause callbacks.
                    isPlayingAudio =
                        intent.getBooleanExtra("za.co.immedia.alchemy.extra.MIX_ITEM_PLAYING", false)
                    if (isPlayingAudio) {
                        playingAudioItemId = intent.getStringExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID")
                        notifyAudioItemChange(getOfflinePlayingAudioItemPosition(), true)
                    }
                }
                "com.zalralor.app_104895.action.NOTIFY_ITEM_REMOVED" -> {
                    val id = intent.getStringExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID")
                    val size = feedList.size
                    // size is read only once, but the loop breaks as soon as it removes an item,
                    // so the shorter list is never indexed past its end.
                    for (i in 0 until size) {
                        if (feedList[i].meta == null) continue
                        // Items are matched by the id of their first Content, the same key that
                        // playingAudioItemId uses.
                        if (feedList[i].meta?.content?.get(0)?.id == id) {
                            val removedItem = feedList.removeAt(i)
                            // The matching stored row is deleted from the database cache and from
                            // contentList. The loop breaks straight after removeAt, so the
                            // iterator never moves on over the changed list.
                            val iterator = contentList.iterator()
                            var j = 0
                            while (iterator.hasNext()) {
                                val contents: OfflineContent = iterator.next()
                                if (contents.contentId == id) {
                                    OfflineContentDbCache.getInstance().remove(contents)
                                    contentList.removeAt(j)
                                    break
                                }
                                j++
                            }
                            // Without a search, the feed index is the adapter position. During a
                            // search the adapter shows searchedContentList, so the removed model's
                            // index in that list is used, and nothing is notified if the model is
                            // not among the results.
                            if (searchedContentList.isEmpty()) {
                                adapter?.notifyItemRemoved(i)
                            } else {
                                val searchIndex = searchedContentList.indexOf(removedItem)
                                if (searchIndex != -1) {
                                    searchedContentList.removeAt(searchIndex)
                                    adapter?.notifyItemRemoved(searchIndex)
                                }
                            }
                            break
                        }
                    }
                }
                "com.zalralor.app_104895.action.UPDATE_OFFLINE_CONTENT" -> {
                    // Rebuilds feedList in place. The adapter holds that same list object, so a
                    // full refresh is enough, and the playing mark is applied again because the
                    // rebuilt models are given no playing value here.
                    populateContent()
                    adapter?.let {
                        it.notifyDataSetChanged()
                        checkIfAudioIsPlayingOnReload()
                    }
                }
                "com.zalralor.app_104895.action_pause" -> {
                    if (!RewindPlaybackState.getInstance().isPodcastOrAdvertStreamType) return
                    notifyAudioItemChange(getOfflinePlayingAudioItemPosition(), false)
                }
                "com.zalralor.app_104895.action_resume" -> {
                    if (!RewindPlaybackState.getInstance().isPodcastOrAdvertStreamType) return
                    notifyAudioItemChange(getOfflinePlayingAudioItemPosition(), true)
                }
                "com.zalralor.app_104895.action.UPDATE_MIX_PLAYING_ITEM_ID" -> {
                    // Sets the playing item without checking the stream type, then marks its row
                    // as playing.
                    playingAudioItemId = intent.getStringExtra(
                        "za.co.immedia.alchemy.extra.MIX_ITEM_ID"
                    )
                    isPlayingAudio = true
                    notifyAudioItemChange(getOfflinePlayingAudioItemPosition(), true)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Registration happens in onViewCreated, once for every view the fragment
            // creates. An IllegalArgumentException thrown on unregistering is caught and only
            // printed.
            unregisterReceiver(broadcastReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // The listener stays registered while the playback state has any stream type, so rows keep
        // following playback while the fragment is paused. It is removed only when the stream type
        // is null.
        if (RewindPlaybackState.getInstance().streamType == null) {
            RewindMediaPlayerJ.getInstance().removePodcastPlayerStateListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered again on every resume, because onPause may have removed it.
        if (mixTab != null) {
            RewindMediaPlayerJ.getInstance().addPodcastPlayerStateListener(
                this,
                mixTab!!.feed, true
            )
        }

        // Applies the playing mark again in case playback changed while the fragment was paused.
        checkIfAudioIsPlayingOnReload()

        sharedViewModel = ViewModelProvider(requireActivity())[SharedViewModel::class.java]

        // onResume runs on every return to the fragment, and each observe call adds a new observer
        // object. Removing first leaves one observer on the activity-scoped search text.
        sharedViewModel.searchText.removeObservers(viewLifecycleOwner)
        // shouldFetch decides for each text whether a search runs. The filter itself is applied
        // locally to feedList by searchFilterApply.
        sharedViewModel.searchText.observe(viewLifecycleOwner, Observer { newText ->

            if (sharedViewModel.shouldFetch(
                    requireActivity() as HomeActivity,
                    newText
                )
            ) {
                searchFilterApply(newText)
            }

        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDlcListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Registers the receiver for the seven actions handled in broadcastReceiver. onDestroyView
     * unregisters it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED")
        intentFilter.addAction("com.zalralor.app_104895.action.UPDATE_MIX_PLAYING_ITEM_ID")
        intentFilter.addAction("com.zalralor.app_104895.action.UPDATE_OFFLINE_CONTENT")
        intentFilter.addAction("com.zalralor.app_104895.action.NOTIFY_ITEM_REMOVED")
        intentFilter.addAction("com.zalralor.app_104895.service.MediaPlayerService.action.playback.started")
        intentFilter.addAction("com.zalralor.app_104895.action_resume")
        intentFilter.addAction("com.zalralor.app_104895.action_pause")
        registerReceiver(broadcastReceiver, intentFilter)

        if (mixTab == null) return

        // On the first view the list is built after a 2500 ms delay while the loading indicator
        // shows. When contentList is already filled, as when the view is created again, the
        // existing adapter is attached at once.
        if (contentList.isEmpty()) {
            binding.loadingIndicator.show()
            // The no-argument Handler binds to the calling thread's looper, here the main thread,
            // so the delayed block updates the views on the UI thread.
            Handler().postDelayed({
                binding.loadingIndicator.hide()
                populateContent()
                // The adapter holds feedList itself, so later populateContent calls change what it
                // shows without needing a new adapter.
                adapter = MixFeedAdapter(
                    feedList,
                    mixTab!!.ui,
                    mixTab!!.feed,
                    false,
                    true,
                    this
                )

                // Set empty view for the list
                binding.recyclerView.setEmptyView(binding.emptyView)
                binding.recyclerView.setHideIfEmpty(true)
                binding.recyclerView.setAnimateEmptyView(true, 1)

                binding.recyclerView.setAdapter(adapter)

                checkIfAudioIsPlayingOnReload()
            }, 2500)
        } else {
            binding.recyclerView.setEmptyView(binding.emptyView)
            binding.recyclerView.setHideIfEmpty(true)
            binding.recyclerView.setAnimateEmptyView(true, 1)
            binding.recyclerView.setAdapter(adapter)
            checkIfAudioIsPlayingOnReload()
        }
    }

    /**
     * Filters feedList by a case-insensitive substring match on the first Content's title or on
     * the meta description. The query stored on HomeActivity is used to skip repeats.
     */
    private fun searchFilterApply(searchText: String) {
        // Reset first, so the rest of the fragment treats the list as unfiltered unless matches
        // are added below.
        searchedContentList = ArrayList()
        if (searchText.isNotEmpty()) {
            // A query equal to the stored one is not searched again.
            if ((requireActivity() as HomeActivity).searchQuery != searchText) {

                (requireActivity() as HomeActivity).searchQuery = searchText
                for (item in feedList) {
                    val title = item.meta?.content?.get(0)?.title?.lowercase()
                    val description = item.meta?.description?.lowercase()

                    if (title?.contains(
                            (requireActivity() as HomeActivity).searchQuery.lowercase()
                        ) == true || description?.contains(
                            (requireActivity() as HomeActivity).searchQuery.lowercase()
                        ) == true
                    ) {
                        // Insert an advert at fixed intervals if ads are enabled
                        TenantConfig.getAdmobRewindKey()?.let {
                            // Adverts go in before a match, depending on the list size at that
                            // moment. For successive matches the size runs 0, 1, 3, 5, 6, 7, 9,
                            // 10, 11, so adverts land at positions 1, 3, 7 and 11. Nothing is
                            // added when the advert key is null.
                            if (searchedContentList.isNotEmpty() && searchedContentList.size != 4 && (searchedContentList.size == 1 || (searchedContentList.size + 1) % 4 == 0)) {
                                searchedContentList.add(
                                    MixContentModel(
                                        id = "advert_${searchedContentList.size}",
                                        contentType = MixType.ADVERT.name
                                    )
                                )
                            }
                        }
                        searchedContentList.add(item)
                    }
                }
                // Display search results
                adapter = MixFeedAdapter(
                    searchedContentList,
                    mixTab!!.ui,
                    mixTab!!.feed,
                    false,
                    true,
                    this
                )
                binding.recyclerView.setAdapter(adapter)

            }

        } else if ((requireActivity() as HomeActivity).searchQuery.isNotEmpty()) {
            (requireActivity() as HomeActivity).searchQuery = searchText

            // Clearing the search restores the full feed, rebuilt from the database, behind a
            // fresh adapter.
            populateContent()
            adapter = MixFeedAdapter(
                feedList,
                mixTab!!.ui,
                mixTab!!.feed,
                false,
                true,
                this
            )
            binding.recyclerView.setAdapter(adapter)
        }

        // Applies the playing mark against whichever list is now shown.
        checkIfAudioIsPlayingOnReload()
    }

    /**
     * Finds the PlaybackFragment's podcastId in the shown list while it is playing, then registers
     * this fragment as listener again and marks that row. Does nothing before an adapter exists.
     */
    private fun checkIfAudioIsPlayingOnReload() {
        adapter?.let {
            // Should listen to the currently playing item if any
            val playbackFragment = getPlaybackFragment()
            if (playbackFragment?.isPlaying == true && playbackFragment.podcastId != null) {
                val id = playbackFragment.podcastId
                if (searchedContentList.isNotEmpty()) {
                    for (i in searchedContentList.indices) {

                        if (searchedContentList[i].meta?.content?.get(0)?.id == id) {
                            // Removing before adding registers the fragment again for this feed.
                            RewindMediaPlayerJ.getInstance()
                                .removePodcastPlayerStateListener(this)
                            RewindMediaPlayerJ.getInstance().addPodcastPlayerStateListener(
                                this,
                                mixTab!!.feed, true
                            )
                            isPlayingAudio = true
                            playingAudioItemId = id
                            notifyAudioItemChange(i, true)
                            break
                        }

                    }
                } else {
                    for (i in feedList.indices) {

                        if (feedList[i].meta?.content?.get(0)?.id == id) {
                            RewindMediaPlayerJ.getInstance()
                                .removePodcastPlayerStateListener(this)
                            RewindMediaPlayerJ.getInstance().addPodcastPlayerStateListener(
                                this,
                                mixTab!!.feed, true
                            )
                            isPlayingAudio = true
                            playingAudioItemId = id
                            notifyAudioItemChange(i, true)
                            break
                        }

                    }
                }

            }
        }
    }

    /**
     * Rebuilds contentList and feedList from the offline cache for this feed, turning each stored
     * row into a MixContentModel that holds a single Content.
     */
    private fun populateContent() {
        if (mixTab == null) return
        // Both lists are cleared in place, which keeps the objects that the adapter and
        // getOfflineContent refer to.
        contentList.clear()
        feedList.clear()

        val dbContentList =
            OfflineContentDbCache.getInstance().getAll(ContentType.MIX_CONTENT, mixTab!!.feed)
        contentList.addAll(dbContentList)
        for ((index, offlineContent) in contentList.withIndex()) {
            // The stored row id becomes the model id. contentId becomes the Content id, which is
            // the key for playing and removal matches.
            val contentModel = MixContentModel(
                id = offlineContent.id,
                contentType = offlineContent.mixType,
                publishedAt = offlineContent.datePublished,
                featured = offlineContent.isFeatured,
                meta = Meta(
                    description = offlineContent.description,
                    content = arrayListOf(
                        Content(
                            id = offlineContent.contentId,
                            title = offlineContent.title,
                            author = offlineContent.author,
                            shareUrl = offlineContent.shareUrl,
                            length = offlineContent.length,
                            eligibleForSharing = offlineContent.eligibleForSharing,
                            image = Image(
                                thumbnail = offlineContent.thumbnail,
                                original = offlineContent.image,
                            )
                        )
                    )
                ),
                premium = offlineContent.isPremium,
                sponsored = offlineContent.isSponsored
            )
            // Insert an advert at fixed intervals if ads are enabled
            if (TenantConfig.getAdmobRewindKey() != null && (index != 0 && index % 3 == 0 || index == 1)) {
                // With the advert key set, an advert goes before the stored rows at index 1 and at
                // every nonzero multiple of 3. For seven rows the feed reads row0, advert_1, row1,
                // row2, advert_3, row3, row4, row5, advert_6, row6.
                feedList.add(
                    MixContentModel(
                        id = "advert_$index",
                        contentType = MixType.ADVERT.name
                    )
                )
            }
            feedList.add(contentModel)
        }
    }

    /**
     * Free items open at once. Premium items need an active subscription, and after the purchase
     * sheet closes the subscription is checked again, so a purchase made there opens the item.
     */
    override fun onClick(position: Int, model: MixContentModel) {
        if (!MixContentUtil.isPremiumContent(model)) {
            openContent(model, position)
        } else {
            SubscriptionHelper.checkSubscription(baseActivity) { isActive ->
                if (isActive) {
                    openContent(model, position)
                } else {
                    SubscriptionPurchaseBottomSheet.newBuilder(baseActivity)
                        .setOnDismissDialogListener(object : OnDismissDialogListener {
                            override fun onDismiss() {
                                SubscriptionHelper.checkSubscription(baseActivity) { if (it) openContent(model, position) }
                            }
                        })
                        .show()
                }
            }
        }
    }

    /**
     * The options sheet works on the full feedList and the current adapter. The adapter must
     * exist, because the non-null assertion throws otherwise.
     */
    override fun onClickOptionsButton(model: MixContentModel, holder: MixViewHolder) {
        MixContentUtil.createOptionsSheet(
            mixTab!!,
            model,
            adapter!!,
            feedList,
            holder,
            baseActivity,
            null
        )
    }

    /**
     * Dispatches on the contentType string. A null type returns at once, and any value other than
     * the five handled ones does nothing.
     */
    fun openContent(model: MixContentModel, position: Int) {
        val contentType = model.contentType ?: return
        val offlinePlayingPosition = getOfflinePlayingAudioItemPosition()
        // Clears the mark on the playing row whenever a different row is opened, whatever that
        // row's type.
        if (offlinePlayingPosition != -1 && position != offlinePlayingPosition) {
            notifyAudioItemChange(offlinePlayingPosition, false)
        }
        when (contentType) {
            "Audio" -> {
                // Tapping the playing row toggles it: it pauses while playing, and otherwise asks
                // the PlaybackFragment to resume.
                if (position == offlinePlayingPosition) {
                    if (isPlayingAudio) pauseAudio() else getPlaybackFragment()?.resumePodcastPlayback()
                } else {
                    // previousPlayingAudioItemPosition is set when playback stops or pauses. It is
                    // used only while the row there still holds playingAudioItemId, and for search
                    // results and the feed only while it is inside the list, so a stale position
                    // never clears another row.
                    if (searchedContentList.isNotEmpty() && searchedContentList.size - 1 >= previousPlayingAudioItemPosition && previousPlayingAudioItemPosition != -1 && searchedContentList[previousPlayingAudioItemPosition].meta?.content?.get(0)?.id == playingAudioItemId) {
                        notifyAudioItemChange(previousPlayingAudioItemPosition, false)
                        previousPlayingAudioItemPosition = -1
                    } else if (previousPlayingAudioItemPosition != -1 && feedList.getOrNull(previousPlayingAudioItemPosition)?.meta?.content?.get(0)?.id == playingAudioItemId) {
                        notifyAudioItemChange(previousPlayingAudioItemPosition, false)
                        previousPlayingAudioItemPosition = -1
                    }
                    playAudio(model)
                }
            }
            "Video" -> playVideo(model)
            "Image" -> viewImage(model)
            "GIF" -> viewGif(model)
            "File" -> openDocument(model)
        }
    }

    /**
     * Opens the content URL in PlayerActivity as a one-entry URI list, then queues a Viewed
     * telemetry event. Without content it shows a toast and records nothing.
     */
    private fun viewGif(model: MixContentModel) {
        val content = MixContentUtil.getContent(model)
        if (content == null) {
            Toast.makeText(
                applicationContext,
                R.string.toast_unable_to_open_content,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        val contentUrl = MixContentUtil.getContentUrl(content)
        val uriList = arrayOf(contentUrl)
        val intent = Intent(context, PlayerActivity::class.java)
        intent.action = "com.google.android.exoplayer.demo.action.VIEW_LIST"
        intent.putExtra("uri_list", uriList)
        startActivity(intent)

        postTelemetry(TelemetryOriginAction.Viewed, model.id, false)
    }

    /**
     * Opens ImagePagerActivity on a single photo with saving and sharing switched off, then queues
     * a Viewed event.
     */
    private fun viewImage(model: MixContentModel) {
        val content = MixContentUtil.getContent(model)
        if (content == null) {
            Toast.makeText(
                applicationContext,
                R.string.toast_unable_to_open_content,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        val meta = model.meta
        val contentUrl = MixContentUtil.getContentUrl(content)
        val photoUrls = arrayOf(contentUrl)
        val intent = Intent(baseActivity, ImagePagerActivity::class.java)
        intent.putExtra("za.co.immedia.alchemy.extra.TITLE", content.title)
        intent.putExtra("za.co.immedia.alchemy.extra.PHOTO_URLS", photoUrls)
        intent.putExtra("za.co.immedia.alchemy.extra.DESCRIPTION", meta?.description)
        intent.putExtra("za.co.immedia.alchemy.extra.ENABLE_SAVE", false)
        intent.putExtra("za.co.immedia.alchemy.extra.ENABLE_SHARE", false)
        startActivity(intent)

        postTelemetry(TelemetryOriginAction.Viewed, model.id, false)
    }

    private fun openDocument(model: MixContentModel) {
        val offlineContent = getOfflineContent(model)
        val content = MixContentUtil.getContent(model)
        // getOfflineContent returns a blank OfflineContent when no row has the model's id. Without
        // content or a mime type the file is opened with another app.
        val decryptedPath = offlineContent.decryptedPath
        val mimeType = content?.mimeType
        // PDF mime types open in the in-app PDF viewer from the decrypted path. Every other case
        // goes to FileUtils.openWith with that path as a File.
        if (content != null && mimeType != null && DocumentFileType.PDF == DocumentFileType.getType(mimeType)) startActivity(
            PdfViewerActivity.launchPdfFromPath(
                baseActivity,
                decryptedPath,
                content.title,
                "",
                false
            )
        ) else FileUtils.openWith(baseActivity, File(decryptedPath))

        postTelemetry(TelemetryOriginAction.Viewed, model.id, false)
    }

    /**
     * Pauses any playing audio first, then plays the decrypted local file in
     * VideoPlayerActivityV2. No telemetry is queued here.
     */
    private fun playVideo(model: MixContentModel) {
        pauseAudio()
        val offlineContent = getOfflineContent(model)
        val intent = Intent(baseActivity, VideoPlayerActivityV2::class.java)
        intent.putExtra("za.co.immedia.alchemy.extra.FILE_PATH", offlineContent.decryptedPath)
        intent.putExtra("za.co.immedia.alchemy.extra.TITLE", MixContentUtil.getTitle(baseActivity, model))
        startActivity(intent)
    }

    /**
     * Plays the item through the activity's PlaybackFragment. Without that fragment it only shows
     * a toast.
     */
    private fun playAudio(model: MixContentModel) {
        val playbackFragment = getPlaybackFragment()
        if (playbackFragment == null) {
            Toast.makeText(
                applicationContext,
                R.string.toast_unable_to_play_audio,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Stop any audio playback if already playing
        if (isPlayingAudio || playbackFragment.isPlaying) playbackFragment.stopPlayback()

        // Set before the broadcast and before notifyAudioItemChange, so that
        // getOfflinePlayingAudioItemPosition finds the new row.
        playingAudioItemId = model.meta?.content?.get(0)?.id

        // Inform the adapter to update the selected audio item
        var intent = Intent("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED")
        // The receiver registered in onViewCreated listens for this action too, and it sets
        // isPlayingAudio and marks the row.
        intent.putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID", model.meta?.content?.get(0)?.id)
        intent.putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_PLAYING", true)
        sendBroadcast(intent)

        // Asks for the playback bar to be shown.
        intent = Intent("com.zalralor.app_104895.action.UPDATE_PLAYBACK_BAR_VISIBILITY")
        intent.putExtra("za.co.immedia.alchemy.extra.SHOW_PLAYBACK_BAR", true)
        sendBroadcast(intent)

        RewindMediaPlayerJ.getInstance().addPodcastPlayerStateListener(this, mixTab!!.feed, true)

        playbackFragment.podcastId = model.meta?.content?.get(0)?.id
        if(mixTab!=null){
            playbackFragment.mixTab = mixTab!!
        }
        // Rewind layouts are logged as Podcast, and every other layout as MixedContentItem.
        when (mixTab!!.ui) {
            MixUI.REWIND, MixUI.REWIND_WITH_IMAGES -> playbackFragment.playingItemFragment =
                TelemetryOrigin.Podcast.toString()
            else -> playbackFragment.playingItemFragment =
                TelemetryOrigin.MixedContentItem.toString()
        }

        notifyAudioItemChange(getOfflinePlayingAudioItemPosition(), true)
        // Kept in a field and handed to the fragment before startPlayback.
        streamResponseList = buildStreamResponseList(model)
        playbackFragment.audioStreamResponseList = streamResponseList
        setAudioPlayingScreen(
            requireContext(),
            "feedId",
            mixTab!!.feed + "true"
        )
        // The third argument is true only for a one-stream list. Offline, or with no active
        // advert, the list holds just the local file; online with an active advert it holds two
        // streams.
        playbackFragment.startPlayback(
            streamResponseList,
            false,
            streamResponseList!!.size == 1,
            0
        )
    }

    /**
     * Clears isPlayingAudio, unmarks the playing row, broadcasts the not-playing state for its id
     * and pauses the PlaybackFragment. Returns at once when nothing is playing.
     */
    private fun pauseAudio() {
        if (!isPlayingAudio) return
        isPlayingAudio = false

        // Inform the adapter to update the paused audio item
        val adapterPosition = getOfflinePlayingAudioItemPosition()
        if (adapterPosition != -1) {
            notifyAudioItemChange(adapterPosition, false)

            // Broadcast that the item is no longer playing
            val intent =
                Intent("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED")
            intent.putExtra(
                "za.co.immedia.alchemy.extra.MIX_ITEM_ID",
                feedList[adapterPosition].meta?.content?.get(0)?.id
            )
            intent.putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_PLAYING", false)
            sendBroadcast(intent)
        }

        // Pause playback
        getPlaybackFragment()?.pausePlayback()
    }

    /**
     * Puts the shared mix advert stream first when the device is online and the advert is active,
     * then the local file as a PodcastStreamItem of type Local. A model with no Content gives an
     * empty list, which drops the advert too.
     */
    private fun buildStreamResponseList(model: MixContentModel): List<Stream> {
        val offlineContent = getOfflineContent(model)
        val streamResponseList: MutableList<Stream> = ArrayList()

        if (NetworkUtils.isOnline(applicationContext) && MixContentFragment.mixAdvert.active == true) streamResponseList.add(
            MixContentUtil.getAdvertStream(
                MixContentFragment.mixAdvert
            )
        )

        val audioItem = PodcastStreamItem()
        val content = MixContentUtil.getContent(model) ?: return emptyList()
        audioItem.title = content.title
        audioItem.author = content.author
        audioItem.length = content.length.toString()
        audioItem.setHlsUrl(offlineContent.decryptedPath)
        audioItem.setType("Local")
        streamResponseList.add(audioItem)

        return streamResponseList
    }

    /**
     * Answers false for every stream type.
     */
    override fun checkForStreamData(streamType: RewindPlaybackState.StreamType?): Boolean {
        return false
    }

    /**
     * Marks the row only when the playing id is in the shown list. Otherwise isPlayingAudio is
     * left as it was.
     */
    private fun onStartOrResumePlayback() {
        val currentPosition = getOfflinePlayingAudioItemPosition()
        if (currentPosition != -1) {
            isPlayingAudio = true
            // Hand the playing item id to the playback fragment
            val playbackFragment = getPlaybackFragment()
            playbackFragment?.podcastId = playingAudioItemId
            notifyAudioItemChange(currentPosition, true)
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int, playing: Boolean) {
    }

    /**
     * Records the position before unmarking it, so openContent can clear that row later. Nothing
     * changes when the item is not shown.
     */
    private fun onStopOrPausePlayback() {
        Timber.d("Mix content audio playback stopped/paused")
        val currentPosition = getOfflinePlayingAudioItemPosition()
        if (currentPosition != -1 && feedList.isNotEmpty()) {
            isPlayingAudio = false
            setPreviouslyPlayingAudioItemPosition(currentPosition)
            notifyAudioItemChange(currentPosition, false)
        }
    }

    override fun onStartPlayback() {
        Timber.d("%s. mix onStartPlayback", ++playbackSequence)
        onStartOrResumePlayback()
    }

    override fun onPlaybackError() {
        showToast(R.string.toast_audio_not_available)
    }

    override fun onPausePlayback() {
        onStopOrPausePlayback()
    }

    /**
     * Ignored unless this fragment's item is playing. The id is cleared only after
     * onStopOrPausePlayback, because that call needs the id to find the row.
     */
    override fun onStopPlayback() {
        if (!isPlayingAudio) return
        Timber.d("%s. mix onStopPlayback", ++playbackSequence)
        onStopOrPausePlayback()
        playingAudioItemId = null
        getPlaybackFragment()?.stopPlayback()
    }

    override fun onResumePlayback() {
        Timber.d("%s. mix onResumePlayback", ++playbackSequence)
        onStartOrResumePlayback()
    }

    /**
     * Reactions are not handled here, and every call returns false.
     */
    override fun onReact(model: MixContentModel, liked: Boolean): Boolean {
        return false
    }

    /**
     * Returns the position of the playing item in the shown list, searching searchedContentList
     * when it is non-empty and feedList otherwise. Returns -1 when no id is set or no row matches.
     */
    private fun getOfflinePlayingAudioItemPosition(): Int {
        if (playingAudioItemId == null) return -1
        if (searchedContentList.isNotEmpty()) {
            for (i in searchedContentList.indices) {
                val id = searchedContentList[i].meta?.content?.get(0)?.id
                if (playingAudioItemId == id) return i
            }
        } else {
            for (i in feedList.indices) {
                val id = feedList[i].meta?.content?.get(0)?.id
                if (playingAudioItemId == id) return i
            }
        }
        return -1
    }

    /**
     * Sets the row's playing flag and redraws it only when the position is in range and the
     * adapter's item count equals that list's size, which is how it checks that the adapter shows
     * that list. For example, with 5 search rows and a 5-item adapter, position 2 updates the
     * search row. With a 12-row feed adapter shown, the search branch fails and the feed is used.
     */
    private fun notifyAudioItemChange(position: Int, isPlaying: Boolean) {
        if (position == -1) return
        if (searchedContentList.isNotEmpty() && position <= searchedContentList.size - 1 && adapter?.itemCount == searchedContentList.size) {
            searchedContentList[position].playing = isPlaying
            adapter!!.notifyItemChanged(position)
        } else if (feedList.isNotEmpty() && position <= feedList.size - 1 && adapter?.itemCount == feedList.size) {
            feedList[position].playing = isPlaying
            adapter!!.notifyItemChanged(position)
        }
    }

    /**
     * Looks up the PlaybackFragment by tag in the host activity. Returns null when the fragment is
     * detached or no fragment has that tag.
     */
    private fun getPlaybackFragment(): PlaybackFragment? {
        return if (activity != null) requireActivity().supportFragmentManager.findFragmentByTag("PlaybackFragment") as PlaybackFragment? else null
    }

    /**
     * Linear match on the stored row id. A new blank OfflineContent is returned when nothing
     * matches, so callers never get null.
     */
    private fun getOfflineContent(model: MixContentModel): OfflineContent {
        for (offlineContent in contentList) if (offlineContent.id == model.id) return offlineContent
        return OfflineContent()
    }

    private fun setPreviouslyPlayingAudioItemPosition(position: Int) {
        this.previousPlayingAudioItemPosition = position
    }

    /**
     * Builds a TelemetryModel from enum ordinals, the device id, a GMT timestamp and a random
     * UUID, serializes it with Gson and queues it on telemetryViewModel. Reordering these enums
     * changes the numbers sent.
     */
    private fun postTelemetry(
        telemetryOriginAction: TelemetryOriginAction,
        originId: String?,
        isForAudio: Boolean
    ) {

        val telemetryOrigin = TelemetryOrigin.MixedContentItem

        // Audio events use PreRoll while an advert stream is current and Podcast otherwise. Every
        // caller here passes false, which gives MixedContentItem.
        val originOrdinal: Int = if (isForAudio) {
            if (RewindPlaybackState.StreamType.ADVERT == RewindPlaybackState.getInstance().streamType
            ) {
                TelemetryOrigin.PreRoll.ordinal
            } else {
                TelemetryOrigin.Podcast.ordinal
            }
        } else {
            telemetryOrigin.ordinal
        }

        val telemetry = TelemetryModel(
            Device.getId(applicationContext),
            originOrdinal,
            telemetryOriginAction.ordinal,
            originId,
            TelemetryPlatform.Android.ordinal,
            DateHelper.getGMTTImeStamp(),
            UUID.randomUUID().toString()
        )

        val json = GsonFactory.getInstance().toJson(telemetry)
        val queuedTelemetry = QueuedTelemetry(json)
        telemetryViewModel.queue(queuedTelemetry)
    }

    companion object {
        /**
         * Sets mixTab and showHomeSearchView directly on the new instance, and the fragment needs
         * mixTab set before its view is created to show any rows.
         */
        @JvmStatic
        fun newInstance(mixTab: MixedTabSettings, showHomeSearchView: Boolean): MixContentDLCFragment {
            val fragment = MixContentDLCFragment()
            fragment.mixTab = mixTab
            fragment.showHomeSearchView = showHomeSearchView
            return fragment
        }
    }
}
