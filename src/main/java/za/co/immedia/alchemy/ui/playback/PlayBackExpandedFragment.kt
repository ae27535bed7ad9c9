/*
 * Drives the expanded player screen: it shows the current audio title, the transport buttons
 * (play/stop, previous/next, 10-second rewind/forward, repeat, shuffle), a scrubber bound to the
 * shared RewindMediaPlayerJ ExoPlayer, and tabs for live streams and the playlist. newInstance
 * stores the stream responses, the initial tab and the bottom-nav flag. Each onResume registers
 * the fragment as a player state listener and a title-change receiver, then rebuilds views, tabs
 * and scrubber; onPause removes both registrations. Commands go through the tagged
 * PlaybackFragment, and the player callbacks keep button states in step. Repeat and shuffle flags
 * persist in shared preferences and steer playlist navigation.
 */
package za.co.immedia.alchemy.ui.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson

import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.FragmentPlaybackExpandedNewBinding
import za.co.immedia.alchemy.dlc.database.OfflineContentDbCache
import za.co.immedia.alchemy.mix.model.MixUI
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.mix.utils.MixDownloadUtil
import za.co.immedia.alchemy.models.TelemetryOrigin
import za.co.immedia.alchemy.models.podcasts.model.PodcastStreamItem
import za.co.immedia.alchemy.ondemand.adapter.FragmentTabFragmentAdapter
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings
import za.co.immedia.alchemy.rewind.RewindMediaPlayerJ
import za.co.immedia.alchemy.rewind.listeners.RewindPlayerStateListener
import za.co.immedia.alchemy.rewind.model.LiveResponse
import za.co.immedia.alchemy.rewind.model.RewindPlaybackState
import za.co.immedia.alchemy.rewind.model.Stream
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.home.HomeActivity
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.utils.settings.SettingsHelper
import za.co.immedia.alchemy.utils.ui.FontType
import za.co.immedia.alchemy.utils.ui.TypefaceUtil
import za.co.immedia.alchemy.utils.playlist_utils.createShuffleAudioList
import za.co.immedia.alchemy.utils.playlist_utils.getNextAudioFromShuffleList
import za.co.immedia.alchemy.utils.playlist_utils.getPlayListSorted
import za.co.immedia.alchemy.utils.playlist_utils.getPrevAudioFromShuffleList
import za.co.immedia.alchemy.utils.disable
import za.co.immedia.alchemy.utils.enable
import za.co.immedia.alchemy.utils.gone
import za.co.immedia.alchemy.utils.isAudioNotPlayingFromThisScreen
import za.co.immedia.alchemy.utils.setColorTint
import za.co.immedia.alchemy.utils.visible
import za.co.immedia.helperkit.utils.NetworkUtils
import za.co.immedia.helperkit.utils.SharedPreferenceManager

/**
 * Registered with RewindMediaPlayerJ under the key "expanded" while resumed, so the on*Playback
 * callbacks below only arrive between onResume and onPause.
 */
class PlayBackExpandedFragment : BaseFragment(), RewindPlayerStateListener {

    /**
     * Lazy so that requireContext is first called on use, after the fragment is attached, rather
     * than at construction.
     */
    private val sharedPreferenceManager: SharedPreferenceManager by lazy {
        SharedPreferenceManager(requireContext())
    }

    /**
     * Assigned either by setPlaybackFragment or by initViews; reading it before either has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var playbackFragment: PlaybackFragment
    /**
     * Stays null until onViewCreated; the play button handler falls back to the first stream
     * response while it is null.
     */
    private var settingsHelper: SettingsHelper? = null
    /**
     * Replaced only through setMultiStreamResponses; while empty, no Live tab is added and the
     * play button cannot start a live stream.
     */
    private var multiStreamResponses: List<LiveResponse> = mutableListOf()
    /**
     * Tab shown on every onResume via setViewingTab.
     */
    private var initialViewPos = PlaybackTab.LIVE
    /**
     * When true, onResume hides the close button and lifts the player view by a 60dp bottom
     * margin.
     */
    private var isBottomNav = false

    private var defaultTimeBar: DefaultTimeBar? = null
    /**
     * Kept so a later initialiseScrubber call can remove the previous listener before adding a new
     * one, leaving only one listener on the time bar.
     */
    private var scrubListener: TimeBar.OnScrubListener? = null
    private lateinit var binding: FragmentPlaybackExpandedNewBinding

    /**
     * Recreated on every onResume by setupViewPager.
     */
    private var adapter: FragmentTabFragmentAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPlaybackExpandedNewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settingsHelper = SettingsHelper(getApplicationContext(), Gson())
    }

    /**
     * Runs on every onResume, so it re-reads saved preferences and player state and replaces all
     * click listeners rather than adding to them.
     */
    private fun initViews() {
        // If no fragment with that tag is found, a new PlaybackFragment instance is used; it is
        // not added to any fragment manager here.
        playbackFragment = (requireActivity() as HomeActivity).supportFragmentManager.findFragmentByTag(
            "PlaybackFragment"
        ) as PlaybackFragment? ?: PlaybackFragment()

        binding.tvAudioTitle.text = playbackFragment.getStreamInfo()

        // Repeat and shuffle highlights are restored from the saved flags, which outlive this
        // fragment.
        if (sharedPreferenceManager.getBoolean(PLAYLIST_REPEAT)) {
            setColorTint(
                binding.ibRepeat, R.color.text_color_primary
            )
        }

        if (sharedPreferenceManager.getBoolean(PLAYLIST_SHUFFLE)) {
            setColorTint(binding.ibShuffle, R.color.text_color_primary)
            binding.ibShuffle.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.ic_shuffle_active
                )
            )
        }

        // Seek, shuffle and repeat make no sense on a live stream, so they are enabled only for
        // non-live audio that is playing; when nothing plays, the scrubber is hidden and all four
        // are disabled.
        if (playbackFragment.isPlaying()) {
            binding.ibPlayStop.setImageResource(R.drawable.ic_expand_stop)

            if (RewindPlaybackState.getInstance().isLiveStream()) {
                disable(binding.ibRewind)
                disable(binding.ibShuffle)
                disable(binding.ibRepeat)
                disable(binding.ibForward)
            } else {
                enable(binding.ibRewind)
                enable(binding.ibShuffle)
                enable(binding.ibRepeat)
                enable(binding.ibForward)
            }

            if (!RewindPlaybackState.getInstance().isLiveStream()) {
                visible(binding.playerControlView)
            }
        } else {
            binding.ibPlayStop.setImageResource(R.drawable.ic_expand_play)
            gone(binding.playerControlView)
            disable(binding.ibRewind)
            disable(binding.ibShuffle)
            disable(binding.ibRepeat)
            disable(binding.ibForward)
        }

        binding.closeButton.setOnClickListener {
            (requireActivity() as HomeActivity).hideExpandedPlayer()
        }
        // Toggles the saved repeat flag and recolours the button to match: primary text colour
        // means on, button text colour means off.
        binding.ibRepeat.setOnClickListener {
            val isRepeatSet = sharedPreferenceManager.getBoolean(PLAYLIST_REPEAT)
            if (isRepeatSet) {
                sharedPreferenceManager.setBoolean(PLAYLIST_REPEAT, false)

                setColorTint(
                    binding.ibRepeat, R.color.button_text_color
                )

            } else {
                sharedPreferenceManager.setBoolean(PLAYLIST_REPEAT, true)

                setColorTint(
                    binding.ibRepeat, R.color.text_color_primary
                )
            }
        }

        binding.ibShuffle.setOnClickListener {
            val isShuffleOn = sharedPreferenceManager.getBoolean(PLAYLIST_SHUFFLE)
            if (isShuffleOn) {
                sharedPreferenceManager.setBoolean(PLAYLIST_SHUFFLE, false)
                binding.ibShuffle.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(), R.drawable.ic_shuffle_inactive
                    )
                )

                setColorTint(
                    binding.ibShuffle, R.color.button_text_color
                )

            } else {
                // The shuffle list is built before the flag is switched on, so the shuffle-mode
                // previous/next lookups find a list ready.
                createShuffleAudioList(requireContext())

                sharedPreferenceManager.setBoolean(PLAYLIST_SHUFFLE, true)

                setColorTint(
                    binding.ibShuffle, R.color.text_color_primary
                )
                binding.ibShuffle.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(), R.drawable.ic_shuffle_active
                    )
                )
            }
        }

        // Stop if playing; otherwise play only when the media is local or the device is online. A
        // PAUSED stream is resumed; any other state starts a live stream chosen from
        // multiStreamResponses, and nothing starts if that list is empty.
        binding.ibPlayStop.setOnClickListener {
            if (playbackFragment.isPlaying()) {
                playbackFragment.stopPlayback()
            } else {
                if (playbackFragment.isLocalMedia() || NetworkUtils.isOnline(getApplicationContext())) {
                    if (RewindPlaybackState.getInstance().getStreamState() == RewindPlaybackState.State.PAUSED) {
                        playbackFragment.resumePodcastPlayback()
                    } else {
                        if (multiStreamResponses.isNotEmpty()) {

                            settingsHelper?.let {

                                // Only the matching response's streams are played and handed to
                                // the playback fragment as the live list. If no response id equals
                                // the saved id, nothing starts.
                                if (it.savedStreamId != "") {

                                    for (i in multiStreamResponses.indices) {
                                        if (multiStreamResponses[i].id == it.savedStreamId) {
                                            playbackFragment.setLiveStreamResponses(
                                                multiStreamResponses[i].streams
                                            )
                                            playbackFragment.startPlayback(
                                                multiStreamResponses[i].streams, true, 0
                                            )
                                            break
                                        }
                                    }

                                } else {
                                    // First response's streams are used and also registered as the
                                    // live stream list before playback starts.
                                    playbackFragment.setLiveStreamResponses(
                                        multiStreamResponses[0].streams
                                    )
                                    playbackFragment.startPlayback(multiStreamResponses[0].streams, true, 0)
                                }
                            } ?: kotlin.run {
                                playbackFragment.setLiveStreamResponses(
                                    multiStreamResponses[0].streams
                                )
                                playbackFragment.startPlayback(multiStreamResponses[0].streams, true, 0)
                            }

                        }
                    }
                } else {
                    // Shown when neither local media nor a network connection is available.
                    showToast(R.string.network_connectivity_error)
                }
            }
        }

        // Previous/next, forward and rewind only act while something is playing; when stopped,
        // taps do nothing.
        binding.ibNext.setOnClickListener {
            if (playbackFragment.isPlaying()) {
                this.playNextAudio()
            }
        }

        binding.ibPrev.setOnClickListener {
            if (playbackFragment.isPlaying()) {
                this.playPrevAudio()
            }
        }

        binding.ibForward.setOnClickListener {
            if (playbackFragment.isPlaying()) forwardPlayBack()
        }

        binding.ibRewind.setOnClickListener {
            if (playbackFragment.isPlaying()) rewindPlayBack()
        }

        // Prev/next enablement depends on the position in the playlist or queue, so it is computed
        // by setPrevNextButtons; when stopped both are disabled.
        if (playbackFragment.isPlaying()) {
            setPrevNextButtons()
        } else {
            disable(binding.ibNext)
            disable(binding.ibPrev)
        }

    }

    /**
     * Builds the tabs: Live is added only when stream responses exist, and My Playlist is added
     * either always or, when the tenant requires login for playlists, only if a user is stored.
     * Tab positions therefore shift: with no responses, My Playlist sits at position 0.
     */
    private fun setupViewPager() {
        binding.tlLivePlaylist.tabGravity = TabLayout.GRAVITY_FILL
        adapter = FragmentTabFragmentAdapter(this)

        adapter?.let {

            if (multiStreamResponses.isNotEmpty()) {
                it.addFragment(LiveStreamListFragment.newInstance(multiStreamResponses), getString(R.string.Live))
            }

            if (TenantConfig.getRequireLoginPlaylist()) {
                settingsHelper?.let { sh ->
                    if (sh.applicationUser != null) {
                        it.addFragment(MyPlayListFragment.newInstance(MixedTabSettings()), getString(R.string.My_Playlist))
                    }
                }
            } else {
                it.addFragment(MyPlayListFragment.newInstance(MixedTabSettings()), getString(R.string.My_Playlist))
            }

            // Swiping is turned off so pages change only through tab selection; a page limit of 2
            // keeps both possible pages alive.
            binding.vpExpandedPlayer.isUserInputEnabled = false
            binding.vpExpandedPlayer.adapter = it
            binding.vpExpandedPlayer.offscreenPageLimit = 2

            binding.tlLivePlaylist.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    binding.vpExpandedPlayer.currentItem = tab.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}

            })
            // Tab titles come from the adapter in the order pages were added.
            TabLayoutMediator(
                binding.tlLivePlaylist,
                binding.vpExpandedPlayer,
                TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    tab.text = it.getTabTitle(position)
                }).attach()
        }

    }
    /**
     * Maps the tab to an index (LIVE and NONE to 0, PLAYLIST to 1) and clicks that tab's view
     * after 100 ms, after setupViewPager has attached the tabs. If the index has no tab, for
     * example PLAYLIST when only one tab exists, getTabAt returns null and nothing is clicked.
     */
    fun setViewingTab(tab: PlaybackTab) {
        val indexToSelect = when (tab) {
            PlaybackTab.LIVE -> 0
            PlaybackTab.PLAYLIST -> 1
            PlaybackTab.NONE -> 0
        }

        Handler(Looper.getMainLooper()).postDelayed({
            val tabViewToSelect = binding.tlLivePlaylist.getTabAt(indexToSelect)?.view
            tabViewToSelect?.performClick()
        }, 100)
    }


    fun setPlaybackFragment(playbackFragment: PlaybackFragment) {
        this.playbackFragment = playbackFragment
    }

    fun setMultiStreamResponses(multiStreamResponses: List<LiveResponse>) {
        this.multiStreamResponses = multiStreamResponses
    }

    /**
     * Binds the control view to the shared ExoPlayer when one exists. During an advert, touches on
     * the time bar are blocked; otherwise the previous scrub listener is removed and a fresh one
     * added.
     */
    private fun initialiseScrubber() {
        defaultTimeBar = binding.playerControlView.findViewById(R.id.exo_progress)

        if (RewindMediaPlayerJ.getInstance().exoPlayer != null) {
            binding.playerControlView.setPlayer(RewindMediaPlayerJ.getInstance().exoPlayer)
        }

        defaultTimeBar?.let {
            if (RewindPlaybackState.getInstance()
                    .getStreamType() === RewindPlaybackState.StreamType.ADVERT
            ) {
                setPlaybackControlsClickable(false)
            } else {
                setPlaybackControlsClickable(true)

                scrubListener?.let { l -> defaultTimeBar?.removeListener(l) }
                scrubListener = object : TimeBar.OnScrubListener {
                    override fun onScrubStart(timeBar: TimeBar, position: Long) {}
                    override fun onScrubMove(timeBar: TimeBar, position: Long) {}
                    // On release of the scrubber, a podcast only records the new position in
                    // RewindPlaybackState; any other stream type restarts playback through the
                    // media player service using the current shared state.
                    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                        visible(binding.playerControlView)

                        playbackFragment.startPlayingAnimation()


                        if (RewindPlaybackState.getInstance()
                                .getStreamType() === RewindPlaybackState.StreamType.PODCAST
                        ) {

                            RewindPlaybackState.getInstance().setContentPosition(position)
                        } else {

                            playbackFragment.rewindMediaPlayerService.startPlayback(
                                RewindPlaybackState.getInstance()
                            )
                        }
                    }
                }
                defaultTimeBar?.addListener(scrubListener!!)
            }
        }
    }

    /**
     * Makes the control view's backgrounds transparent, restyles its text, and hides the container
     * holding exo_prev.
     */
    private fun setupPlayerControlView() {
        setPlayerControlViewBackground(binding.playerControlView)
        setupPlayerControlViewTextView(binding.playerControlView)

        val exoPrev = binding.playerControlView.findViewById<ImageView>(R.id.exo_prev)
        // The parent, not the button itself, is hidden, so every view sharing that container
        // disappears too.
        val exoPrevParent = exoPrev.parent as ViewGroup
        exoPrevParent.visibility = View.GONE

    }

    override fun onResume() {
        super.onResume()
        // Paired with removePodcastPlayerStateListener in onPause so callbacks never reach a
        // paused fragment.
        RewindMediaPlayerJ.getInstance().addPodcastPlayerStateListener(this, "expanded", false)

        val intentFilter = IntentFilter()
        intentFilter.addAction("com.zalralor.app_104895.action.ACTION_PLAYING_AUDIO_TITLE_CHANGE")

        // The receiver refreshes the title when another part of the app broadcasts a title change;
        // it is unregistered in onPause.
        registerReceiver(broadcastReceiver, intentFilter)

        // Order matters: initViews resolves playbackFragment, which the scrubber listener later
        // uses, and setupViewPager must create the tabs before setViewingTab clicks one.
        initViews()
        setupViewPager()
        setViewingTab(initialViewPos)
        initialiseScrubber()
        setupPlayerControlView()

        if (isBottomNav) {
            binding.closeButton.visibility = View.GONE
            val params = binding.playerView.layoutParams as ViewGroup.MarginLayoutParams
            // Converts 60dp to pixels with the screen density; at density 2.0 the bottom margin is
            // 120 px.
            params.setMargins(0, 0, 0, (60 * resources.displayMetrics.density).toInt())
            binding.playerView.layoutParams = params
            binding.root.requestLayout()
        } else {
            binding.closeButton.visibility = View.VISIBLE
            val params = binding.playerView.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, 0)
            binding.playerView.layoutParams = params
            binding.root.requestLayout()
        }
    }

    /**
     * Any IllegalArgumentException from either call is printed and swallowed so pausing never
     * crashes.
     */
    override fun onPause() {
        super.onPause()
        try {
            RewindMediaPlayerJ.getInstance().removePodcastPlayerStateListener(this)
            unregisterReceiver(broadcastReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Seeks back 10 seconds, but never below 1 second: from 25,000 ms it goes to 15,000 ms, from
     * 8,000 ms to 1,000 ms. Live streams are ignored.
     */
    private fun rewindPlayBack() {
        if (!RewindPlaybackState.getInstance().isLiveStream()) {
            val currentPosition = binding.playerControlView.player?.currentPosition!!
            if (currentPosition > 10 * 1000) {
                binding.playerControlView.player?.seekTo(binding.playerControlView.player?.currentPosition!! - (10 * 1000))
            } else {
                binding.playerControlView.player?.seekTo(1000L)
            }
        }
    }

    /**
     * Seeks ahead 10 seconds only if more than 10 seconds remain: duration 60,000 ms at 45,000 ms
     * goes to 55,000 ms, while at 52,000 ms nothing happens because 62,000 exceeds the duration.
     */
    private fun forwardPlayBack() {
        if (!RewindPlaybackState.getInstance().isLiveStream()) {
            val duration = binding.playerControlView.player?.duration!!
            val currentPosition = binding.playerControlView.player?.currentPosition!!

            if (duration > currentPosition + (10 * 1000)) {
                binding.playerControlView.player?.seekTo(currentPosition + (10 * 1000))
            }
        }
    }

    /**
     * The source of the current audio decides the action, checked in order: playlist, then queue,
     * then live stream. In the playlist the current item is found by comparing each entry's first
     * content id with playbackFragment.podcastId.
     */
    private fun playPrevAudio() {
        val playlist = getPlayListSorted(requireContext())

        if (!isAudioNotPlayingFromThisScreen(requireContext(), "playlist")) {
            if (!playlist.isNullOrEmpty()) {
                // Go to previous playlist item if not first item
                for (index in playlist.indices) {
                    if (playlist[index].meta?.content?.get(0)!!.id!! == playbackFragment.podcastId) {

                        var audio = MixContentModel()

                        // With shuffle on, the previous item comes from the shuffle list, and if
                        // it has none the method stops without changing playback.
                        if (sharedPreferenceManager.getBoolean(PLAYLIST_SHUFFLE)) {
                            // Shuffle mode is on
                            if (getPrevAudioFromShuffleList(
                                    requireContext(), playbackFragment.podcastId
                                ) != null
                            ) {
                                audio = getPrevAudioFromShuffleList(
                                    requireContext(), playbackFragment.podcastId
                                )!!
                            } else return

                        } else {
                            // Shuffle mode is off
                            if (index == 0) return
                            else {
                                audio = playlist[index - 1]
                            }
                        }

                        // Current playback stops before the network check, so an offline failure
                        // for a non-downloaded item leaves nothing playing.
                        if (playbackFragment.isPlaying()) playbackFragment.stopPlayback()

                        val isDownloaded = MixDownloadUtil.isDownloaded(audio)
                        if (!isDownloaded && !NetworkUtils.isOnline(getApplicationContext())) {
                            Toast.makeText(
                                getApplicationContext(),
                                R.string.network_connectivity_error,
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }

                        // Broadcasts the new item id and a request to show the playback bar so
                        // other screens can update.
                        val updateAudioIdIntent =
                            Intent("com.zalralor.app_104895.action.UPDATE_MIX_PLAYING_ITEM_ID")
                        updateAudioIdIntent.putExtra(
                            "za.co.immedia.alchemy.extra.MIX_ITEM_ID", audio.meta?.content!![0].id
                        )
                        sendBroadcast(updateAudioIdIntent)

                        val updatePlaybackBarVisibilityIntent =
                            Intent("com.zalralor.app_104895.action.UPDATE_PLAYBACK_BAR_VISIBILITY")
                        updatePlaybackBarVisibilityIntent.putExtra(
                            "za.co.immedia.alchemy.extra.SHOW_PLAYBACK_BAR", true
                        )
                        sendBroadcast(updatePlaybackBarVisibilityIntent)

                        // podcastId is updated before startPlayback so the next prev/next call and
                        // setPrevNextButtons find the new item.
                        playbackFragment.podcastId = audio.meta!!.content?.get(0)?.id

                        playbackFragment.setPlayingItemFragment(TelemetryOrigin.MyPlayList.toString())
                        val audioStreamResponseList = buildStreamResponseList(audio)
                        playbackFragment.setAudioStreamResponseList(audioStreamResponseList)
                        // Mix tab settings come from the chosen item, with REWIND as the UI when
                        // the item has none.
                        val mixTab = MixedTabSettings().apply {
                            feed = audio.feedId
                            telemetry = audio.rewindTelemetry
                            UI = audio.UI ?: MixUI.REWIND
                        }
                        playbackFragment.setMixTab(mixTab)

                        playbackFragment.startPlayback(
                            audioStreamResponseList, false, isDownloaded, 0
                        )

                        return
                    }
                }
            }
        } else if (!isAudioNotPlayingFromThisScreen(requireContext(), "queue")) {
            // Go to previous queue item
            playbackFragment.playPreviousSongFromQueue()
        } else if (!isAudioNotPlayingFromThisScreen(requireContext(), "live_stream")) {
            // Live stream audio
            playbackFragment.onPrevLiveAudioItemClick()
        }
    }

    /**
     * Mirror of playPrevAudio moving forward; without shuffle, the last item stops here: with 5
     * items at index 4, 5 - 1 <= 4 returns.
     */
    private fun playNextAudio() {
        val playlist = getPlayListSorted(requireContext())

        if (!isAudioNotPlayingFromThisScreen(requireContext(), "playlist")) {
            if (!playlist.isNullOrEmpty()) {
                // Go to next playlist item if not last item
                for (index in playlist.indices) {
                    if (playlist[index].meta?.content?.get(0)!!.id!! == playbackFragment.podcastId) {
                        var audio = MixContentModel()

                        if (sharedPreferenceManager.getBoolean(PLAYLIST_SHUFFLE)) {
                            if (getNextAudioFromShuffleList(
                                    requireContext(), playbackFragment.podcastId
                                ) != null
                            ) {
                                audio = getNextAudioFromShuffleList(
                                    requireContext(), playbackFragment.podcastId
                                )!!
                            } else return
                        } else {
                            if (playlist.size - 1 <= index) return

                            audio = playlist[index + 1]
                        }

                        if (playbackFragment.isPlaying()) playbackFragment.stopPlayback()

                        val isDownloaded = MixDownloadUtil.isDownloaded(audio)
                        if (!isDownloaded && !NetworkUtils.isOnline(getApplicationContext())) {
                            Toast.makeText(
                                getApplicationContext(),
                                R.string.network_connectivity_error,
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }

                        val updateAudioIdIntent =
                            Intent("com.zalralor.app_104895.action.UPDATE_MIX_PLAYING_ITEM_ID")
                        updateAudioIdIntent.putExtra(
                            "za.co.immedia.alchemy.extra.MIX_ITEM_ID", audio.meta?.content!![0].id
                        )
                        sendBroadcast(updateAudioIdIntent)

                        val updatePlaybackBarVisibilityIntent =
                            Intent("com.zalralor.app_104895.action.UPDATE_PLAYBACK_BAR_VISIBILITY")
                        updatePlaybackBarVisibilityIntent.putExtra(
                            "za.co.immedia.alchemy.extra.SHOW_PLAYBACK_BAR", true
                        )
                        sendBroadcast(updatePlaybackBarVisibilityIntent)

                        playbackFragment.podcastId = audio.meta!!.content?.get(0)?.id

                        playbackFragment.setPlayingItemFragment(TelemetryOrigin.MyPlayList.toString())
                        val audioStreamResponseList = buildStreamResponseList(audio)
                        playbackFragment.setAudioStreamResponseList(audioStreamResponseList)
                        val mixTab = MixedTabSettings().apply {
                            feed = audio.feedId
                            telemetry = audio.rewindTelemetry
                            UI = audio.UI ?: MixUI.REWIND
                        }
                        playbackFragment.setMixTab(mixTab)

                        playbackFragment.startPlayback(
                            audioStreamResponseList, false, isDownloaded, 0
                        )

                        return
                    }
                }
            }
        } else if (!isAudioNotPlayingFromThisScreen(requireContext(), "queue")) {
            // Go to next queue item
            playbackFragment.playNextSongFromQueue()
        } else if (!isAudioNotPlayingFromThisScreen(requireContext(), "live_stream")) {
            // Live stream audio
            playbackFragment.onNextLiveAudioItemClick()
        }
    }

    /**
     * Always false for this listener.
     */
    override fun checkForStreamData(streamType: RewindPlaybackState.StreamType): Boolean { return false }

    /**
     * Called when playback starts: the scrubber appears only for non-live audio, the seek, shuffle
     * and repeat buttons follow the live/non-live rule, the scrubber is rebound to the player, and
     * title and prev/next state are refreshed.
     */
    override fun onStartPlayback() {
        val isLiveStream = RewindPlaybackState.getInstance().isLiveStream()

        if (!isLiveStream) {
            visible(binding.playerControlView)
        } else {
            gone(binding.playerControlView)
        }

        binding.ibPlayStop.setImageResource(R.drawable.ic_expand_stop)

        if (RewindPlaybackState.getInstance().isLiveStream()) {
            disable(binding.ibRewind)
            disable(binding.ibShuffle)
            disable(binding.ibRepeat)
            disable(binding.ibForward)
        } else {
            enable(binding.ibRewind)
            enable(binding.ibShuffle)
            enable(binding.ibRepeat)
            enable(binding.ibForward)
        }

        initialiseScrubber()

        binding.tvAudioTitle.text = playbackFragment.getStreamInfo()

        setPrevNextButtons()
    }

    /**
     * Sets prev/next for playlist or queue audio; for a live stream or when not playing, the
     * buttons are left unchanged.
     */
    private fun setPrevNextButtons() {
        val playlist = getPlayListSorted(requireContext())

        if (playbackFragment.isPlaying() && !RewindPlaybackState.getInstance().isLiveStream()) {
            if (!isAudioNotPlayingFromThisScreen(requireContext(), "playlist")) {
                if (!playlist.isNullOrEmpty()) {
                    // Scans each index, returning at the first match that is the first or last
                    // item; non-matching or middle indexes enable both buttons and continue. With
                    // 3 items playing index 2, indexes 0 and 1 enable both, then index 2 disables
                    // next unless shuffle is on.
                    for (index in playlist.indices) {

                        // A single-item playlist that is playing has nowhere to go, so both
                        // buttons are disabled.
                        if (index == 0 && playlist.size == 1 && playlist[index].meta?.content?.get(
                                0
                            )!!.id!! == playbackFragment.podcastId
                        ) {
                            disable(binding.ibPrev)
                            disable(binding.ibNext)
                            return
                        }

                        if (index == 0 && playlist[index].meta?.content?.get(0)!!.id!! == playbackFragment.podcastId) {
                            if (!sharedPreferenceManager.getBoolean(PLAYLIST_SHUFFLE)) {
                                disable(binding.ibPrev)
                            } else {
                                enable(binding.ibPrev)
                            }

                            enable(binding.ibNext)
                            return
                        }

                        if (index == playlist.size - 1 && playlist[index].meta?.content?.get(0)!!.id!! == playbackFragment.podcastId) {
                            if (!sharedPreferenceManager.getBoolean(PLAYLIST_SHUFFLE)) {
                                disable(binding.ibNext)
                            } else {
                                enable(binding.ibNext)
                            }

                            enable(binding.ibPrev)
                            return
                        }

                        enable(binding.ibNext)
                        enable(binding.ibPrev)
                    }
                }
                // Returns whenever the playlist is the source, even when it is empty, so the queue
                // check below never runs for playlist audio.
                return
            }
        }

        if (playbackFragment.isPlaying() && !RewindPlaybackState.getInstance().isLiveStream()) {
            if (!isAudioNotPlayingFromThisScreen(requireContext(), "queue")) {
                // For queue audio, previous is disabled only at queue index 0; any other index,
                // the last included, enables both.
                val queueIndex = playbackFragment.getPlaybackQueueIndex()

                if (queueIndex == playbackFragment.getPlaybackQueueList().size - 1) {
                    enable(binding.ibNext)
                    enable(binding.ibPrev)
                } else if (queueIndex == 0) {
                    enable(binding.ibNext)
                    disable(binding.ibPrev)
                } else {
                    enable(binding.ibNext)
                    enable(binding.ibPrev)
                }
            }

            return
        }
    }

    /**
     * With nothing playing, every transport button except play/stop is disabled and the scrubber
     * hidden.
     */
    override fun onStopPlayback() {
        binding.ibPlayStop.setImageResource(R.drawable.ic_expand_play)

        gone(binding.playerControlView)

        disable(binding.ibForward)
        disable(binding.ibRewind)
        disable(binding.ibShuffle)
        disable(binding.ibRepeat)
        disable(binding.ibNext)
        disable(binding.ibPrev)
    }

    /**
     * Resuming only restores the play/stop icon and the live/non-live button rule; the scrubber
     * and prev/next state are not touched here.
     */
    override fun onResumePlayback() {
        binding.ibPlayStop.setImageResource(R.drawable.ic_expand_stop)

        if (RewindPlaybackState.getInstance().isLiveStream()) {
            disable(binding.ibRewind)
            disable(binding.ibShuffle)
            disable(binding.ibRepeat)
            disable(binding.ibForward)
        } else {
            enable(binding.ibRewind)
            enable(binding.ibShuffle)
            enable(binding.ibRepeat)
            enable(binding.ibForward)
        }
    }

    override fun onPausePlayback() {
        binding.ibPlayStop.setImageResource(R.drawable.ic_expand_play)
    }

    override fun onPlaybackError() {
        binding.ibPlayStop.setImageResource(R.drawable.ic_expand_play)
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return
            when (action) {
                "com.zalralor.app_104895.action.ACTION_PLAYING_AUDIO_TITLE_CHANGE" -> {
                    // isAdded guards binding access when a broadcast arrives while the fragment is
                    // detached.
                    if (isAdded) {
                        binding.tvAudioTitle.text = playbackFragment.getStreamInfo()
                    }
                }
            }
        }
    }

    /**
     * Returning true from the touch listener consumes every touch so the time bar cannot be
     * dragged; false passes touches through to the time bar. Callers only reach this after the
     * time bar was found.
     */
    private fun setPlaybackControlsClickable(clickable: Boolean) {
        defaultTimeBar!!.setOnTouchListener { view, motionEvent ->
            if (clickable) {
                false
            } else {
                true
            }
        }
    }

    /**
     * Recurses only into LinearLayout, FrameLayout, RelativeLayout and ConstraintLayout children;
     * ColorDrawable(0) is fully transparent, so each of those containers shows what lies behind
     * the control view.
     */
    private fun setPlayerControlViewBackground(viewGroup: ViewGroup) {
        viewGroup.background = ColorDrawable(0)
        for (i in 0 until viewGroup.childCount) {
            val childView = viewGroup.getChildAt(i)
            if (childView is LinearLayout || childView is FrameLayout || childView is RelativeLayout || childView is ConstraintLayout) {
                setPlayerControlViewBackground(childView as ViewGroup)
            }
        }
    }

    /**
     * Applies the regular typeface, white colour and 12sp size to every TextView reachable through
     * the same four container types.
     */
    private fun setupPlayerControlViewTextView(viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            val childView = viewGroup.getChildAt(i)
            if (childView is LinearLayout || childView is FrameLayout || childView is RelativeLayout || childView is ConstraintLayout) {
                setupPlayerControlViewTextView(childView as ViewGroup)
            } else if (childView is TextView) {
                childView.typeface = TypefaceUtil.getTypeface(FontType.REGULAR)
                childView.setTextColor(Color.WHITE)
                childView.textSize = 12f
            }
        }
    }

    /**
     * Builds the list handed to startPlayback: an active advert first when online, then the item
     * itself. A stored offline copy supplies the path and type "Local"; otherwise the item's HLS
     * URL is used. Online with an active advert and a downloaded item gives [advert, Local item].
     */
    private fun buildStreamResponseList(content: MixContentModel): List<Stream> {
        //check if item for this id is already stored offline.
        val offlineContentItem =
            OfflineContentDbCache.getInstance().getSingle(content.id);
        val responseList: MutableList<Stream> = mutableListOf()
        val mixAdvert = MyPlayListFragment.mixAdvert
        if (NetworkUtils.isOnline(getApplicationContext())) {
            if (mixAdvert != null) {
                if (mixAdvert.active!!) {
                    responseList.add(MixContentUtil.getAdvertStream(mixAdvert))
                }
            }
        }

        val streamItem = PodcastStreamItem()

        // If the content data cannot be read, an empty list is returned and any advert already
        // added is dropped.
        val contentData = MixContentUtil.getContent(content) ?: return listOf()
        streamItem.setTitle(contentData.component2())
        streamItem.setAuthor(contentData.component7())
        streamItem.setLength(contentData.component8().toString())
        if (offlineContentItem != null) {
            streamItem.setHlsUrl(offlineContentItem.getDecryptedPath())
        } else {
            streamItem.setHlsUrl(contentData.component14())
        }
        streamItem.setType(if (offlineContentItem != null) "Local" else "HLS")

        responseList.add(streamItem)
        return responseList
    }

    companion object {
        /**
         * Shared-preference keys for the repeat and shuffle flags, read here and by the playlist
         * navigation.
         */
        private const val PLAYLIST_REPEAT = "PLAYLIST_REPEAT"
        private const val PLAYLIST_SHUFFLE = "PLAYLIST_SHUFFLE"

        /**
         * Null stream responses leave the empty default list, which means no Live tab and no live
         * start from the play button.
         */
        fun newInstance(
            multiStreamResponses: List<LiveResponse>?,
            initialScreen: PlaybackTab,
            isBottomNav: Boolean
        ): PlayBackExpandedFragment {
            val fragment = PlayBackExpandedFragment()

            multiStreamResponses?.let {
                fragment.setMultiStreamResponses(it)
            }

            fragment.initialViewPos = initialScreen

            fragment.isBottomNav = isBottomNav

            return fragment
        }
    }

}
