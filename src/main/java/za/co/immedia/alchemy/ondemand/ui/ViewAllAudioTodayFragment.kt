/*
 * Shows a paged, three-column grid of one category's child segments. Pages are requested through
 * OnDemandViewModel and appended to childrenList as each one arrives. A tap goes through a login,
 * premium and subscription check to openContent. Audio is then driven through the activity's
 * PlaybackFragment, and video, image, GIF, web and file items open in a viewer activity. A
 * receiver registered in onCreate listens for item-changed, pause, resume and playback-started
 * broadcasts and flips the playing flag on the matching row. The home action bar is hidden while
 * this screen shows and shown again in onStop if it had been visible.
 */
package za.co.immedia.alchemy.ondemand.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.rajat.pdfviewer.PdfViewerActivity

import timber.log.Timber

import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.FragmentOnDemandAudioViewAllListBinding
import za.co.immedia.alchemy.dlc.database.OfflineContentDbCache
import za.co.immedia.alchemy.mix.ui.OnDemandFragment
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.mix.utils.MixDownloadUtil
import za.co.immedia.alchemy.models.TelemetryOrigin
import za.co.immedia.alchemy.models.TelemetryOriginAction
import za.co.immedia.alchemy.models.podcasts.model.PodcastStreamItem
import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel
import za.co.immedia.alchemy.ondemand.viewmodel.OnDemandViewModel
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings
import za.co.immedia.alchemy.rewind.model.RewindPlaybackState
import za.co.immedia.alchemy.rewind.model.Stream
import za.co.immedia.alchemy.subscriptions.iap.SubscriptionHelper
import za.co.immedia.alchemy.subscriptions.ui.bottomsheets.SubscriptionPurchaseBottomSheet
import za.co.immedia.alchemy.ui.ImagePagerActivity
import za.co.immedia.alchemy.ui.VideoPlayerActivityV2
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.home.HomeActivity
import za.co.immedia.alchemy.ui.listeners.OnDismissDialogListener
import za.co.immedia.alchemy.ui.playback.PlaybackFragment
import za.co.immedia.alchemy.utils.DocumentFileType
import za.co.immedia.alchemy.utils.PlayerActivity
import za.co.immedia.alchemy.utils.gone
import za.co.immedia.alchemy.utils.setAudioPlayingScreen
import za.co.immedia.alchemy.utils.visible
import za.co.immedia.commonresourcekit.playback.VideoPlayerActivity
import za.co.immedia.commonresourcekit.playback.YouTubeVideoPlaybackActivity
import za.co.immedia.helperkit.utils.NetworkUtils
import za.co.immedia.helperkit.utils.YouTubeHelper

/**
 * Must be hosted by HomeActivity, because several lifecycle and click callbacks cast activity to
 * it without checking.
 */
class ViewAllAudioTodayFragment : BaseFragment() {
    lateinit var onDemandViewModel: OnDemandViewModel

    /**
     * Sent with every page request; filled from the arguments bundle in onCreate.
     */
    var categoryId = ""
    private var title = ""
    /**
     * Set to true in onViewCreated or onResume when the action bar was showing, and never set back
     * to false here; onStop reads it to decide whether to show the bar again.
     */
    private var wasToolbarVisible = false

    /**
     * Keeps the scroll listener from starting a second request while one is in flight; it is set
     * true before each request and false when any result, null included, arrives.
     */
    internal var loading = false
    /**
     * Zero-based page index for the next request. It advances only after a page with segments
     * arrives, and clearing the search resets it to 0.
     */
    internal var nextPage = 0
    /**
     * Last playing flag received with NOTIFY_ITEM_CHANGED; playAudio also reads it to decide
     * whether to stop the current playback first.
     */
    private var isPlayingAudio = false
    /**
     * Set by playAudio and by NOTIFY_ITEM_CHANGED when the flag is true, and never cleared here,
     * so after a stop message it still holds the last id.
     */
    private var playingAudioItemId: String? = null
    private var searchedQuery: String = ""
    private val previousPlayingAudioItemPosition = -1
    /**
     * Total count reported by the server; the scroll listener stops requesting once the loaded row
     * count reaches it.
     */
    internal var totalAudioItems = 0

    /**
     * The same list object is handed to the adapter, so every change made here must be followed by
     * a notify call on the adapter.
     */
    private var childrenList = ArrayList<MixFeedMenuModel.Segment.ChildSegment>()
    private lateinit var audioChildViewAllAdapter: AudioViewAllTodayAdapter
    private lateinit var parent: MixFeedMenuModel.Segment
    private lateinit var binding: FragmentOnDemandAudioViewAllListBinding

    private lateinit var mixTab: MixedTabSettings
    /**
     * Keeps each row's playing flag in step with the shared player, so the grid can show which
     * item is playing.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Intents without an action are ignored.
            val action = intent.action ?: return
            when (action) {
                "com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED" -> {
                    val itemId = intent.getStringExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID")
                    // The item id is stored only when the flag is true, so a stop message does not
                    // erase the id that playingAudioItemPosition later looks up.
                    isPlayingAudio =
                        intent.getBooleanExtra("za.co.immedia.alchemy.extra.MIX_ITEM_PLAYING", false)
                    if (isPlayingAudio) {
                        playingAudioItemId = itemId
                    }
                    // Updates only the first row whose item id matches, then stops. Every child
                    // must carry a non-null item here, because of the !! on it.
                    for (i in childrenList.indices) {
                        val podcastItem: MixContentModel = childrenList[i].item!!
                        if (podcastItem.id == itemId) {
                            podcastItem.playing = isPlayingAudio
                            audioChildViewAllAdapter.notifyItemChanged(i)
                            break
                        }
                    }
                }
                "com.zalralor.app_104895.action_pause" -> notifyAudioItemChange(playingAudioItemPosition, false)
                "com.zalralor.app_104895.action_resume" -> if (RewindPlaybackState.getInstance().isPodcastOrAdvertStreamType) {
                    // Resume and playback-started mark the row as playing only when
                    // RewindPlaybackState reports a podcast or advert stream, so other stream
                    // types leave the grid unchanged.
                    notifyAudioItemChange(playingAudioItemPosition, true)
                }
                "com.zalralor.app_104895.service.MediaPlayerService.action.playback.started" -> if (RewindPlaybackState.getInstance().isPodcastOrAdvertStreamType) {
                    notifyAudioItemChange(playingAudioItemPosition, true)
                }
            }
        }
    }

    /**
     * Position -1 is what playingAudioItemPosition returns when nothing matches, so those calls do
     * nothing.
     */
    private fun notifyAudioItemChange(position: Int, isPlaying: Boolean) {
        if (position == -1) {
            return
        }
        childrenList[position].item?.playing = isPlaying
        audioChildViewAllAdapter.notifyItemChanged(position)
    }

    /**
     * Matches on the id of the first entry in each row's meta.content, not on item.id. Example:
     * with three rows, where the second row's first content id equals playingAudioItemId, the
     * result is 1. A null playing id, or no match, gives -1.
     */
    val playingAudioItemPosition: Int
        get() {
            if (playingAudioItemId == null) {
                return -1
            }
            val itemCount: Int = childrenList.size
            for (i in 0 until itemCount) {
                val item = childrenList[i].item
                val id = item?.meta?.content?.get(0)?.id;
                if (playingAudioItemId == id) return i
            }
            return -1
        }

    /**
     * requireArguments throws if the fragment was built without arguments, and the casts fail if
     * either serializable key is missing, so callers should use newInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireArguments().let {
            mixTab = it.getSerializable("MIX_TAB_SETTING") as MixedTabSettings
            searchedQuery = it.getString("SEARCHED_QUERY", "")
            categoryId = it.getString("CATEGORY_ID", "")
            title = it.getString("TITLE", "")
            parent = it.getSerializable("PARENT") as MixFeedMenuModel.Segment
        }
        // Lists the four actions that broadcastReceiver handles; a new case there needs a matching
        // addAction here.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED")
        intentFilter.addAction("com.zalralor.app_104895.service.MediaPlayerService.action.playback.started")
        intentFilter.addAction("com.zalralor.app_104895.action_resume")
        intentFilter.addAction("com.zalralor.app_104895.action_pause")
        registerReceiver(broadcastReceiver, intentFilter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOnDemandAudioViewAllListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The fragment's own toolbar takes the place of the activity bar. wasToolbarVisible is
        // recorded only when the bar was actually showing, so onStop will not reveal a bar that
        // was hidden before.
        val actionBar = (activity as HomeActivity).supportActionBar
        if (actionBar != null) {
            if (actionBar.isShowing) {
                wasToolbarVisible = true
                (activity as HomeActivity).supportActionBar?.hide()
            }
        }




        binding.toolbar.title = title

        // Restores the drawer indicator and turns off the up arrow on the activity bar before
        // popping back, so the previous screen gets its normal navigation control.
        binding.toolbar.setNavigationOnClickListener { view ->
            (activity as HomeActivity).actionBarDrawerToggle?.isDrawerIndicatorEnabled = true
            (activity as HomeActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false);
            (activity as HomeActivity).actionBarDrawerToggle?.syncState();
            requireActivity().onBackPressed()
        }

        // Order matters: init creates the view model and observer, and setupRecyclerView creates
        // the adapter before audioLIst asks for the first page. onGetSBCAudioData notifies that
        // adapter, so it must exist before a result arrives.
        init()
        setupRecyclerView()
        audioLIst()
    }

    /**
     * onStop shows the action bar again, so returning to this screen has to hide it once more.
     */
    override fun onResume() {
        super.onResume()

        val actionBar = (activity as HomeActivity).supportActionBar
        if (actionBar != null) {
            if (actionBar.isShowing) {
                wasToolbarVisible = true
                (activity as HomeActivity).supportActionBar?.hide()
            }
        }
    }

    private fun init() {
        // The view model is scoped to this fragment. The observer is tied to the view lifecycle,
        // so results reach onGetSBCAudioData only while the view exists.
        onDemandViewModel = ViewModelProvider(this).get(OnDemandViewModel::class.java)

        onDemandViewModel.mixFeedMenuModel
            .observe(viewLifecycleOwner, { result: MixFeedMenuModel? ->
                onGetSBCAudioData(
                    result
                )
            })

        // The chip shows the active query and is hidden when the query is empty.
        if (searchedQuery.isNotEmpty()) {
            binding.chipSearchText.visible()
            binding.chipSearchText.setText(searchedQuery)
        } else
            binding.chipSearchText.gone()

        // Clearing the search restarts paging from page 0 with an empty query. The old rows are
        // removed from the adapter at once.
        binding.chipSearchText.setOnCloseIconClickListener {
            binding.chipSearchText.gone()
            childrenList.clear()
            audioChildViewAllAdapter.notifyDataSetChanged()
            nextPage = 0
            searchedQuery = ""
            audioLIst()
        }
    }

    /**
     * Starts a request for page nextPage; the result does not come back from this call but through
     * the mixFeedMenuModel observer.
     */
    private fun audioLIst() {
        loading = true
        setFetchingContent()
        onDemandViewModel.getMixFeedCatMenu(categoryId, nextPage, searchedQuery)
    }

    /**
     * Shows the empty container in its fetching state; setNoErrorMessage hides it again once a
     * page with segments arrives.
     */
    private fun setFetchingContent() {
        binding.emptyView.setFetchingContent()
        binding.emptyContainer.visibility = View.VISIBLE
    }

    /**
     * Premium items from a logged-out user show the login dialog, but the flow still goes on to
     * the checks below. Non-premium items open at once. Premium items return at once when
     * App.isGooglePlayServicesAvailable() is true; otherwise the subscription is checked and, if
     * it is not active, the purchase sheet opens.
     */
    private fun setupRecyclerView() {
        audioChildViewAllAdapter =
            AudioViewAllTodayAdapter(childrenList, parent) { child, position ->
                val podcastItem: MixContentModel = child.item!!
                val isPremium = MixContentUtil.isPremiumContent(podcastItem)
                if (isPremium && MixContentUtil.isNotLoggedIn(requireContext())) {
                    MixContentUtil.showLoginDialog(
                        R.string.sign_in_to_view_premium_content,
                        baseActivity
                    )
                }

                if (!isPremium) {
                    openContent(podcastItem, position)
                } else {
                    if (App.isGooglePlayServicesAvailable()) {
                        return@AudioViewAllTodayAdapter
                    }

                    val activity = requireActivity()

                    SubscriptionHelper.checkSubscription(
                        activity =
                        activity
                    ) { isActive ->
                        if (isActive) {
                            openContent(podcastItem, position)
                        } else {

                            // If the user closes the purchase sheet, the subscription is checked
                            // again and the item opens only when it is now active.
                            SubscriptionPurchaseBottomSheet.newBuilder(activity = requireActivity() as AppCompatActivity)
                                .setOnDismissDialogListener(
                                    object : OnDismissDialogListener {
                                        override fun onDismiss() {
                                            // Re-check the subscription once the purchase sheet closes
                                            SubscriptionHelper.checkSubscription(
                                                activity = activity
                                            ) { isSubscribed ->
                                                if (isSubscribed) {
                                                    openContent(child.item!!, position)
                                                }
                                            }
                                        }
                                    }
                                )
                                .show()

                        }

                    }
                }
            }

        binding.rvSBCParent.adapter = audioChildViewAllAdapter

        // Three columns; the same manager is passed to the endless-scroll listener so it can count
        // the loaded items.
        val gridLayoutManager = GridLayoutManager(requireContext(), 3)
        binding.rvSBCParent.layoutManager = gridLayoutManager
        // The listener's page argument is not used; nextPage decides what is fetched. Example:
        // with a total of 30 and 24 items loaded, a request goes out; at 30 it stops. Unlike
        // audioLIst, this path does not show the fetching state.
        binding.rvSBCParent.addOnScrollListener(object : EndlessRecyclerViewScrollListener(
            gridLayoutManager
        ) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                if (!loading && totalAudioItems > totalItemsCount) {
                    loading = true
                    onDemandViewModel.getMixFeedCatMenu(categoryId, nextPage, searchedQuery)
                }
            }
        })
    }

    /**
     * A null result shows the no-results view. Otherwise only the first segment's children are
     * appended, parent is replaced by that segment, and nextPage advances. Example: page 0 returns
     * 12 children with totalCount 40, so the list holds 12 and nextPage becomes 1.
     */
    private fun onGetSBCAudioData(result: MixFeedMenuModel?) {
        loading = false
        if (result == null) {
            setNoResultsFound()
            return
        }

        if (!result.segments.isNullOrEmpty()) {
            totalAudioItems = result.totalCount
            parent = result.segments[0]
            childrenList.addAll(result.segments[0].childSegments)
            audioChildViewAllAdapter.notifyDataSetChanged()
            setNoErrorMessage()
            nextPage++
        }
        else {
            setNoResultsFound()
        }
    }

    /**
     * Changes only what emptyView shows; the visibility of emptyContainer is left as
     * setFetchingContent set it.
     */
    private fun setNoResultsFound() {
        binding.emptyView.setNoResultsFound()
    }

    /**
     * Hides the empty container and shows the grid; called only after a page with segments has
     * been appended.
     */
    private fun setNoErrorMessage() {
        binding.emptyContainer.visibility = View.GONE
        binding.rvSBCParent.visibility = View.VISIBLE
    }

    /**
     * The home or up item is handled as back navigation; every other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Puts the values in the arguments bundle, which onCreate reads, so a fragment re-created by
     * the system keeps them. parent and mixTab are lateinit and are read in setupRecyclerView and
     * playAudio.
     */
    companion object {
        @JvmStatic
        fun newInstance(
            mixTab: MixedTabSettings,
            searchedQuery: String,
            categoryId: String,
            title: String,
            parent: MixFeedMenuModel.Segment
        ): ViewAllAudioTodayFragment {
            val fragment = ViewAllAudioTodayFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("MIX_TAB_SETTING", mixTab)
                putString("SEARCHED_QUERY", searchedQuery)
                putString("CATEGORY_ID", categoryId)
                putString("TITLE", title)
                putSerializable("PARENT", parent)
            }

            return fragment
        }
    }

    /**
     * Adds the fragment on top of frame_container instead of replacing it, so this screen stays
     * underneath. The back-stack entry lets back remove it with the reverse animations.
     */
    private fun loadFragment(newInstance: Fragment) {
        val transaction =
            requireActivity().supportFragmentManager?.beginTransaction()
        transaction?.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_left,
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )
        transaction?.add(R.id.frame_container, newInstance)
            ?.addToBackStack(null)?.commit()
    }

    /**
     * Runs on every stop, including when a viewer activity opens from here; onResume hides the bar
     * again on return.
     */
    override fun onStop() {
        super.onStop()
        // Restore the home toolbar if it was showing when this screen opened
        if (wasToolbarVisible) {
            (activity as HomeActivity).actionBarDrawerToggle?.isDrawerIndicatorEnabled = true
            (activity as HomeActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false);
            (activity as HomeActivity).actionBarDrawerToggle?.syncState();
            (activity as HomeActivity).supportActionBar?.show()
        }
    }

    /**
     * Items with a null content type are ignored. For "Audio", a row whose playing flag is false
     * leads to pauseAudio and a true flag leads to playAudio; every other type goes to
     * openNonAudioContent.
     */
    internal fun openContent(item: MixContentModel, position: Int) {
        if (item.contentType == null) {
            return
        }
        if ("Audio" == item.contentType) {
            if (!item.playing) {
                pauseAudio()
            } else {
                playAudio(item)
            }
        } else {
            openNonAudioContent(item, item.contentType!!)
        }
    }

    /**
     * Without a PlaybackFragment nothing plays and a toast is shown. Otherwise it stops any
     * current playback and refuses to stream while offline unless the item is downloaded. It then
     * announces the new item id and asks for the playback bar to be shown, configures the
     * fragment, and only then starts playback.
     */
    private fun playAudio(item: MixContentModel) {
        val playbackFragment = getPlaybackFragment()
        if (playbackFragment == null) {
            Toast.makeText(
                applicationContext,
                R.string.toast_unable_to_play_audio,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        if (isPlayingAudio || playbackFragment.isPlaying) {
            playbackFragment.stopPlayback()
        }

        val isDownloaded: Boolean = MixDownloadUtil.isDownloaded(item)

        // The snackbar's RETRY runs playAudio again from the start, so the connection is checked
        // again.
        if (!isDownloaded && !NetworkUtils.isOnline(applicationContext)) {
            Snackbar.make(
                binding.root, R.string.network_connectivity_error, Snackbar.LENGTH_SHORT
            )
                .setAction("RETRY") { view -> playAudio(item) }.show()

            return
        }

        val updatePlayingItemIdIntent =
            Intent("com.zalralor.app_104895.action.UPDATE_MIX_PLAYING_ITEM_ID")
        updatePlayingItemIdIntent.putExtra(
            "za.co.immedia.alchemy.extra.MIX_ITEM_ID",
            item.meta!!.content!![0].id
        )
        sendBroadcast(updatePlayingItemIdIntent)

        // Recording the id here lets playingAudioItemPosition find this row when later pause and
        // resume broadcasts arrive.
        playingAudioItemId = item.meta!!.content!![0].id

        val updatePlaybackBarVisibilityIntent =
            Intent("com.zalralor.app_104895.action.UPDATE_PLAYBACK_BAR_VISIBILITY")
        updatePlaybackBarVisibilityIntent.putExtra(
            "za.co.immedia.alchemy.extra.SHOW_PLAYBACK_BAR",
            true
        )
        sendBroadcast(updatePlaybackBarVisibilityIntent)
        // The id, tab, origin and stream list are set on the fragment before startPlayback, which
        // receives the same list.
        playbackFragment.setPodcastId( item.meta!!.content!![0].id )
        playbackFragment.mixTab = mixTab
        playbackFragment.playingItemFragment= TelemetryOrigin.Today.toString()
        val audioStreamResponseList = buildStreamResponseList(item)
        playbackFragment.audioStreamResponseList= audioStreamResponseList
        setAudioPlayingScreen(requireContext(), "feedId", mixTab.feed + "false")
        playbackFragment.startPlayback(audioStreamResponseList, false, isDownloaded, 0)
    }

    /**
     * Does nothing when no PlaybackFragment can be found.
     */
    private fun pauseAudio() {
        val playbackFragment = getPlaybackFragment()
        playbackFragment?.pausePlayback()
    }

    /**
     * Returns null when the fragment is detached; otherwise it looks the player up by the tag
     * "PlaybackFragment" in the activity's fragment manager.
     */
    private fun getPlaybackFragment(): PlaybackFragment? {
        if (activity == null) {
            return null
        }

        val fragmentManager = requireActivity().supportFragmentManager
        return fragmentManager.findFragmentByTag("PlaybackFragment") as PlaybackFragment?
    }

    /**
     * Needs a URL, a content entry and a MIME type. PDFs open in PdfViewerActivity and any other
     * type opens in the activity's custom tab. Telemetry is posted only when something was opened;
     * otherwise a toast is shown.
     */
    private fun openWebContent(item: MixContentModel) {
        val content = MixContentUtil.getContent(item)
        val url = MixContentUtil.getContentUrl(content)
        if (url != null && content != null && content.mimeType != null) {
            if (DocumentFileType.PDF == DocumentFileType.getType(content.mimeType!!)) {
                startActivity(
                    PdfViewerActivity.launchPdfFromUrl(requireActivity(), url, content.title, "", false)
                )
            } else {
                baseActivity.customTabsIntent!!.launchUrl(requireActivity(), Uri.parse(url))
            }

            MixContentUtil.postTelemetry(
                mixTab,
                TelemetryOriginAction.Viewed,
                item.id,
                TelemetryOrigin.MixedContentItem,
                requireActivity()
            )
            return
        }

        Toast.makeText(applicationContext, R.string.toast_unable_to_open_url, Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Web and File items both go through openWebContent; any other content type is ignored.
     */
    private fun openNonAudioContent(item: MixContentModel, contentType: String) {
        when (contentType) {
            "Video" -> playVideo(item)
            "Image" -> viewImage(item)
            "GIF" -> viewGif(item)
            "Web" -> openWebContent(item)
            "File" -> openWebContent(item)
        }
    }

    /**
     * Passes the single content URL to PlayerActivity as a one-element uri_list, with the
     * VIEW_LIST action.
     */
    private fun viewGif(item: MixContentModel) {
        val content = MixContentUtil.getContent(item)
        if (content == null) {
            Toast.makeText(
                applicationContext,
                R.string.toast_unable_to_open_content,
                Toast.LENGTH_SHORT
            )
                .show()
            return
        }

        val contentUrl = MixContentUtil.getContentUrl(content)

        val playVideoIntent = Intent(context, PlayerActivity::class.java)
        playVideoIntent.putExtra(
            "uri_list",
            arrayOf(contentUrl)
        )
        playVideoIntent.action = "com.google.android.exoplayer.demo.action.VIEW_LIST"
        startActivity(playVideoIntent)
    }

    /**
     * Opens a one-photo pager with saving and sharing turned off, then posts Viewed telemetry for
     * the item.
     */
    private fun viewImage(item: MixContentModel) {
        val content = MixContentUtil.getContent(item)
        if (content == null) {
            Toast.makeText(
                applicationContext,
                R.string.toast_unable_to_open_content,
                Toast.LENGTH_SHORT
            )
                .show()
            return
        }

        val meta = item.meta
        val contentUrl = MixContentUtil.getContentUrl(content)
        val imagePagerIntent = Intent(requireActivity(), ImagePagerActivity::class.java)
        imagePagerIntent.putExtra("za.co.immedia.alchemy.extra.TITLE", content.title)
        imagePagerIntent.putExtra("za.co.immedia.alchemy.extra.PHOTO_URLS", arrayOf(contentUrl))
        imagePagerIntent.putExtra("za.co.immedia.alchemy.extra.DESCRIPTION", meta?.description)
        imagePagerIntent.putExtra("za.co.immedia.alchemy.extra.ENABLE_SAVE", false)
        imagePagerIntent.putExtra("za.co.immedia.alchemy.extra.ENABLE_SHARE", false)
        startActivity(imagePagerIntent)
        MixContentUtil.postTelemetry(
            mixTab,
            TelemetryOriginAction.Viewed,
            item.id,
            TelemetryOrigin.MixedContentItem,
            requireActivity()
        )
    }

    /**
     * An offline copy from OfflineContentDbCache wins and plays its decrypted file in
     * VideoPlayerActivityV2. Otherwise a content URL is needed. YouTube URLs go to
     * YouTubeVideoPlaybackActivity and others to VideoPlayerActivity, and audio is paused before
     * either.
     */
    private fun playVideo(item: MixContentModel) {
        val offlineDownloadEntry = OfflineContentDbCache.instance!!.getSingle(item.id)
        if (offlineDownloadEntry != null) {
            pauseAudio()
            Timber.d("Playing video offline")
            val playVideoIntent = Intent(requireActivity(), VideoPlayerActivityV2::class.java)
            playVideoIntent.putExtra("za.co.immedia.alchemy.extra.FILE_PATH", offlineDownloadEntry.decryptedPath)
            playVideoIntent.putExtra("za.co.immedia.alchemy.extra.TITLE", MixContentUtil.getTitle(requireActivity(), item))
            startActivity(playVideoIntent)
            return
        }

        val videoUrl = MixContentUtil.getContentUrl(item)
        if (videoUrl == null) {
            Toast.makeText(
                applicationContext,
                R.string.toast_unable_to_play_video,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        pauseAudio()
        val playVideoIntent = Intent(
            requireActivity(), if (YouTubeHelper.isYoutubeUrl(videoUrl))
                YouTubeVideoPlaybackActivity::class.java
            else VideoPlayerActivity::class.java
        )
        playVideoIntent.putExtra("video_url", videoUrl)
        playVideoIntent.putExtra("video_id", true)
        // Both puts use the key "video_id", so the second overwrites the first and the extra holds
        // item.id.
        playVideoIntent.putExtra("video_id", item.id)

        // SINGLE_TOP with CLEAR_TOP reuses an existing YouTube player on the task stack instead of
        // stacking a new one.
        if (YouTubeHelper.isYoutubeUrl(videoUrl)) {
            playVideoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        startActivity(playVideoIntent)
    }

    /**
     * Builds the play queue: an advert first when online and mixAdvert is active, then the item
     * itself. Example: online, advert active and downloaded gives [advert, "Local" item with the
     * decrypted path]. Returns an empty list, advert included, when the item has no content.
     */
    private fun buildStreamResponseList(item: MixContentModel): List<Stream?> {
        var url: String?
        val offlineDownloadEntry = OfflineContentDbCache.instance!!.getSingle(item.id)
        val isDownloaded = offlineDownloadEntry != null

        val responseList: MutableList<Stream?> = ArrayList()

        if (true == NetworkUtils.isOnline(applicationContext) && OnDemandFragment.mixAdvert.active!!) {
            val advertStream = MixContentUtil.getAdvertStream(OnDemandFragment.mixAdvert)
            responseList.add(advertStream)
        }

        val podcastItem = PodcastStreamItem()

        val content = MixContentUtil.getContent(item)?:return emptyList()
        // Destructuring is by position: components 2, 7, 8 and 14 are taken as title, author,
        // length and HLS URL, so reordering the content class's constructor would silently change
        // these values.
        val (_, title, _, _, _, _, authorName, length, _, _, _, _, _, hlsUrl) = content
        podcastItem.title = title
        podcastItem.author = authorName
        podcastItem.length = length.toString()

        url = if (isDownloaded) {
            offlineDownloadEntry!!.decryptedPath
        } else {
            hlsUrl
        }
        podcastItem.hlsUrl = url
        podcastItem.type = if (isDownloaded) "Local" else "HLS"

        responseList.add(podcastItem)

        return responseList
    }
}
