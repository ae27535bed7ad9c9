/*
 * Runs the compact playback bar. It turns a tap on the play button, a live-station pick, a queue
 * step or a playlist step into fields on the shared RewindPlaybackState singleton, then hands that
 * state to the bound RewindMediaPlayerService. The station list comes from the presenter, from
 * web-socket broadcasts, or from polling while the socket is down. Broadcast receivers registered
 * in onCreate, audio-focus callbacks and RewindPlayerStateListener callbacks from the shared
 * player feed back into the button animation, the title text, telemetry and media-tracking events.
 * Live station lists and on-demand lists can start with an advert entry, so several methods move
 * to index 1 once the first entry ends.
 */
package za.co.immedia.alchemy.ui.playback;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.microsoft.appcenter.utils.AppNameHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;
import javax.inject.Provider;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.adapters.LiveStreamListAdapter;
import za.co.immedia.alchemy.databinding.FragmentPlaybackBinding;
import za.co.immedia.alchemy.di.AlchemyModule;
import za.co.immedia.alchemy.di.PlaybackModule;
import za.co.immedia.alchemy.di.interfaces.DaggerPlaybackComponent;
import za.co.immedia.alchemy.dlc.database.OfflineContentDbCache;
import za.co.immedia.alchemy.dlc.database.entities.OfflineContent;
import za.co.immedia.alchemy.mix.model.MixUI;
import za.co.immedia.alchemy.mix.utils.MixContentUtil;
import za.co.immedia.alchemy.mix.utils.MixDownloadUtil;
import za.co.immedia.alchemy.models.TelemetryOrigin;
import za.co.immedia.alchemy.models.TelemetryOriginAction;
import za.co.immedia.alchemy.models.podcasts.model.PodcastStreamItem;
import za.co.immedia.alchemy.remote.model.mix.Content;
import za.co.immedia.alchemy.remote.model.mix.MixContentModel;
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings;
import za.co.immedia.alchemy.rewind.RewindMediaPlayerJ;
import za.co.immedia.alchemy.rewind.listeners.RewindPlayerStateListener;
import za.co.immedia.alchemy.rewind.model.LiveResponse;
import za.co.immedia.alchemy.rewind.model.RewindPlaybackState;
import za.co.immedia.alchemy.rewind.model.Stream;
import za.co.immedia.alchemy.rewind.model.StreamMetadata;
import za.co.immedia.alchemy.service.RewindMediaPlayerService;
import za.co.immedia.alchemy.service.WebSocketService;
import za.co.immedia.alchemy.ui.base.BaseFragment;
import za.co.immedia.alchemy.ui.home.HomeActivity;
import za.co.immedia.alchemy.ui.playback.interfaces.PlaybackPresenter;
import za.co.immedia.alchemy.ui.playback.interfaces.PlaybackView;
import za.co.immedia.alchemy.utils.ApplicationUtilsKt;
import za.co.immedia.alchemy.utils.FileLog;
import za.co.immedia.alchemy.utils.Utility;
import za.co.immedia.alchemy.utils.Utils;
import za.co.immedia.alchemy.utils.playlist_utils.PlayListUtilsKt;
import za.co.immedia.alchemy.utils.settings.SettingsHelper;
import za.co.immedia.alchemy.utils.ui.FontType;
import za.co.immedia.alchemy.utils.ui.TypefaceUtil;
import za.co.immedia.helperkit.utils.NetworkUtils;
import za.co.immedia.helperkit.utils.Settings;
import za.co.immedia.helperkit.utils.SharedPreferenceManager;

/**
 * Shows the state of whatever audio is playing and can start the next item: live stations by index
 * within a station's stream list, and queue or playlist items by their position in those lists.
 */
public class PlaybackFragment extends BaseFragment implements PlaybackView, RewindPlayerStateListener {

    public interface OnFragmentInteractionListener {
        void slideContainerUp();

        void slideContainerDown();
    }


    public static final String TAG = "PlaybackFragment";

    /**
     * Injected in onCreate, so it is null before then. Every station refresh in this class goes
     * through its fetchLiveStream method.
     */
    @Inject
    PlaybackPresenter playbackPresenter;

    /**
     * Created lazily by getCompositeSubscription, and replaced there once it has been
     * unsubscribed.
     */
    private CompositeSubscription compositeSubscription;

    /**
     * Asked for a subscription holder whenever the current one is null or already unsubscribed.
     */
    @Inject
    Provider<CompositeSubscription> compositeSubscriptionProvider;

    /**
     * Stays null until initialiseBottomSheet stores one, so every use first checks for null.
     */
    private BottomSheetBehavior<?> bottomSheetBehavior;


    /**
     * live stream rather than adverts / podcast
     */
    private boolean isLiveStream;
    /**
     * True while the current item plays from a download. onResume and the play button skip their
     * online check for local media.
     */
    private boolean isLocalMedia;
    /**
     * Non-null only while the socket reports that it is down and polling is active. Setting it to
     * null stops fetchLiveStreamRunnable from scheduling itself again after its next run.
     */
    private Handler handler;

    private WebSocketService mWebSocketService = null;
    /**
     * Polling interval in milliseconds for fetchLiveStreamRunnable: 60 × 1000 = 60,000.
     */
    private final static int MINUTE = 60 * 1000;

    /**
     * java.util.Timer cannot schedule again once cancelled, so the preroll observer cancels this
     * timer and builds a new one before each schedule.
     */
    private Timer prerollTimer = new Timer();

    /**
     * Process-wide lifecycle observer. It outlives this fragment, so it is removed before being
     * replaced and again in onDestroy.
     */
    private LifecycleEventObserver prerollObserver;


    /**
     * When the web-socket service binds, keeps a handle to it and reconnects the socket at once if
     * it is down. onResume's own reconnect call does nothing until this handle exists.
     */
    private final ServiceConnection mWebSocketServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mWebSocketService = ((WebSocketService.WebSocketServiceBinder) binder).getService();
            startSocketIfEnded();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mWebSocketService = null;
        }
    };


    /**
     * Holds the result of bindService, so onDestroy unbinds only a binding that actually
     * succeeded.
     */
    private boolean mIsWebSocketServiceBound = false;

    /**
     * Built in onCreate. Its saved stream id decides which station the play button, the idle text
     * and the socket refresh use.
     */
    private SettingsHelper settingsHelper;
    private Intent mWebSocketServiceIntent = null;
    /**
     * Stations received from the presenter or the socket. Each LiveResponse carries an id and its
     * own ordered stream list.
     */
    private List<LiveResponse> multiStreamResponses;
    /**
     * Stream list of the chosen station. Code here reads index 0 to start, index 1 after the first
     * entry ends, and the last entry for idle text.
     */
    private List<Stream> liveStreamResponses;
    /**
     * Feed settings of the current on-demand item. Its UI type picks the label prefix and the
     * telemetry origin, and it must be set before any podcast title is shown, because
     * setLiveStreamText reads it.
     */
    private MixedTabSettings mixTab = null;

    /**
     * Streams for the current on-demand item, with an advert first when one is active.
     * checkForStreamData plays index 1 after that advert.
     */
    private List<Stream> audioStreamResponseList;
    /**
     * Text last built by setLiveStreamText. It is empty until the first title is shown.
     */
    private String streamInfo = "";


    private AudioManager audioManager;


    /**
     * The user's play queue. currentPlaybackIndex is the position of the item now playing in it.
     */
    private List<MixContentModel> playbackQueueList = new ArrayList<>();
    private int currentPlaybackIndex = 0;

    /**
     * Heartbeat timer, rebuilt on every start. While it is still null, playbackReceiver ignores
     * stop, pause and end broadcasts.
     */
    private Timer timer;


    /**
     * Keeps the media service handle once bound. Until then the handle is null, and start, stop
     * and pause calls on the service are skipped.
     */
    private final ServiceConnection mediaPlayerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            rewindMediaPlayerService = ((RewindMediaPlayerService.MediaPlayerServiceBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            rewindMediaPlayerService = null;
        }
    };


    /**
     * Set true by startPlayback and startPlayingAnimation and false by stopPlayingAnimation. The
     * pause and stop methods return at once while it is false.
     */
    private boolean isPlaying;
    /**
     * Audio-focus flags. After a focus loss stops playback, wasStopped becomes false so that a
     * later AUDIOFOCUS_GAIN restarts playback, and isVolumeLow makes that gain raise the music
     * volume three steps.
     */
    private boolean isLossTransient = false;
    private boolean isVolumeLow = false;
    private boolean wasStopped = true;
    private RewindMediaPlayerService rewindMediaPlayerService;

    /**
     * View binding inflated in onCreateView. Methods that touch views need the view to exist.
     */
    private FragmentPlaybackBinding binding;

    /**
     * Stores "start_time" in milliseconds. A value of 0 means no timed listening session is open.
     */
    private Settings settings;

    /**
     * Id of the current on-demand item. Telemetry uses it, and playNextSongFromPlayList uses it to
     * find where the playlist stands. onStopPlayback clears it.
     */
    private String podcastId;

    /**
     * Origin tag of the current item, compared with TelemetryOrigin names to choose the label
     * prefix. It is an empty string when no tagged item is playing.
     */
    private String playingItemFragment = "";

    public MixedTabSettings getMixTab() {
        return mixTab;
    }

    public void setMixTab(MixedTabSettings mixTab) {
        this.mixTab = mixTab;
    }

    public List<Stream> getAudioStreamResponseList() {
        return audioStreamResponseList;
    }

    public void setAudioStreamResponseList(List<Stream> audioStreamResponseList) {
        this.audioStreamResponseList = audioStreamResponseList;
    }

    /**
     * Null until mediaPlayerServiceConnection has connected.
     */
    public RewindMediaPlayerService getRewindMediaPlayerService() {
        return rewindMediaPlayerService;
    }

    public String getStreamInfo() {
        return streamInfo;
    }

    public static PlaybackFragment newInstance() {
        return new PlaybackFragment();
    }

    public List<Stream> getLiveStreamResponses() {
        return liveStreamResponses;
    }

    public void setLiveStreamResponses(List<Stream> liveStreamResponses) {
        this.liveStreamResponses = liveStreamResponses;
    }

    /**
     * Cancels any running heartbeat so only one is active, then sends one at once and repeats
     * every 30,000 ms. The Timer runs the sends on its own background thread, not the main thread.
     */
    private void sendHeartbeat() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();

        TimerTask timerTask = new TimerTask() {
            public void run() {
                analyticsTracker.sendEventHeartBeat();
            }
        };

        timer.schedule(timerTask, 0, 30 * 1000);
    }

    public PlaybackFragment() {
    }

    /**
     * Brings the bar back in line with the shared state after the fragment was away. It picks the
     * button animation, refreshes the title, binds the web-socket service once while online, and
     * nudges a socket reconnect.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Playing from the playlist screen shows the stop animation even offline. The next branch
        // needs a network connection for streamed audio, and every other case shows the play icon.
        if (RewindPlaybackState.getInstance().getStreamState() != null && RewindPlaybackState.getInstance().getStreamState() == RewindPlaybackState.State.PLAYING && !ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(), "playlist")) {
            startPlayingAnimation();
        } else if (!isLocalMedia && NetworkUtils.isOnline(getApplicationContext()) && RewindPlaybackState.getInstance().getStreamState() == RewindPlaybackState.State.PLAYING) {
            startPlayingAnimation();
        } else {
            stopPlayingAnimation();
        }
        setPlaybackLiveStreamInformation(RewindPlaybackState.getInstance());
        // The null intent and the bound flag prevent a second bind on later resumes. When offline,
        // binding waits for a resume that happens while online.
        if (mWebSocketServiceIntent == null && !mIsWebSocketServiceBound && NetworkUtils.isOnline(requireActivity())) {
            mWebSocketServiceIntent = new Intent(requireActivity(), WebSocketService.class);
            mIsWebSocketServiceBound = requireActivity().bindService(mWebSocketServiceIntent, mWebSocketServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // Returns early while the service handle is still null. In that case the connection
        // callback performs the same check once binding finishes.
        startSocketIfEnded();
    }

    /**
     * Tears down what outlives the view: the connectivity receiver, the preroll timer and the
     * process-lifecycle observer, which would otherwise keep a reference to this fragment, plus
     * the web-socket binding.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            FileLog.e(e);
        }
        prerollTimer.cancel();
        if (prerollObserver != null) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(prerollObserver);
            prerollObserver = null;
        }
        if (mIsWebSocketServiceBound) {
            try {
                requireActivity().unbindService(mWebSocketServiceConnection);
                mIsWebSocketServiceBound = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the playback, socket and status receivers, the media-service binding and audio
     * focus. It then detaches from the shared player so that state callbacks stop reaching a
     * fragment without views.
     */
    @Override
    public void onDestroyView() {
        try {
            unregisterReceiver(playbackReceiver);
            unregisterReceiver(webSocketLiveStreamReceiver);
            unregisterReceiver(webSocketConnectionStatusReceiver);
            unbindService(mediaPlayerServiceConnection);
            Utils.releaseAudioFocus(getApplicationContext(), onAudioFocusChangeListener);
        } catch (Exception e) {
            FileLog.e(e);
        }


        RewindMediaPlayerJ.getInstance().removePodcastPlayerStateListener(this);

        super.onDestroyView();
    }

    /**
     * Injects dependencies first, so the presenter and subscription provider exist before any
     * receiver can fire. It then registers all four receivers, binds and starts the media service,
     * resets the listening clock and subscribes to player state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds a per-fragment component from the app-wide one and fills the @Inject fields of
        // this fragment.
        DaggerPlaybackComponent.builder()
                .alchemyComponent(App.getInstance().getComponent())
                .alchemyModule(new AlchemyModule(getActivity()))
                .playbackModule(new PlaybackModule(PlaybackFragment.this, analyticsTracker))
                .build().inject(PlaybackFragment.this);

        // One filter covers two groups: started and resume, and stopped, pause and ended.
        // playbackReceiver handles each group in one switch case.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalralor.app_104895.service.MediaPlayerService.action.playback.started");
        filter.addAction("com.zalralor.app_104895.action_resume");
        filter.addAction("com.zalralor.app_104895.service.MediaPlayerService.action.playback.stopped");
        filter.addAction("com.zalralor.app_104895.action_pause");
        filter.addAction("com.zalralor.app_104895.service.MediaPlayerService.action.playback.ended");
        registerReceiver(playbackReceiver, filter);
        registerReceiver(webSocketLiveStreamReceiver, new IntentFilter("com.zalralor.app_104895.service.WebSocketService.action.LIVE_STREAM_RECEIVED"));
        registerReceiver(webSocketConnectionStatusReceiver, new IntentFilter("com.zalralor.app_104895.service.WebSocketService.action.CONNECTION_STATUS"));
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Starting the service as well as binding it keeps the service alive past this binding.
        // The intent carries the pause action.
        Intent serviceIntent = new Intent(getActivity(), RewindMediaPlayerService.class);
        serviceIntent.setAction("com.zalralor.app_104895.action_pause");
        bindService(serviceIntent, mediaPlayerServiceConnection, Context.BIND_AUTO_CREATE);

        // Android refuses to start a background service while the app is not in the foreground,
        // raising IllegalStateException. Only the bound connection is kept in that case.
        try {
            startService(serviceIntent);
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            FileLog.e("Cannot start service in PlaybackFragment. App is in background.");
        }

        settingsHelper = new SettingsHelper(getApplicationContext(), new Gson());

        settings = new Settings(getApplicationContext());
        // A value of 0 makes getElapsedSeconds report nothing until onStartPlayback records a real
        // start time.
        settings.setLong("start_time", 0);


        // Registers for onStart, onStop, onResume and onPause callbacks and for
        // checkForStreamData. onDestroyView removes the registration.
        RewindMediaPlayerJ.getInstance().addPodcastPlayerStateListener(this);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentPlaybackBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Casts the host to HomeActivity and passes the current station list, which is still null
     * before the first fetch arrives.
     */
    public void openExpandedPlayer(PlaybackTab tab) {
        ((HomeActivity)requireActivity()).showExpandedPlayer(multiStreamResponses,tab);
    }

    /**
     * Styles the player controls, asks for the station list without starting playback, sets the
     * slide animations for the title switcher and wires the taps.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        setupPlayerControlView();

        playbackPresenter.fetchLiveStream(false);


        binding.playbackTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left));
        binding.playbackTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right));


    binding.playbackContainer.setOnClickListener((v) -> openExpandedPlayer(PlaybackTab.NONE));

    binding.multistreamIndicator.setOnClickListener((v) -> openExpandedPlayer(PlaybackTab.NONE));

    // A tap while playing cancels the preroll refresh and stops. A tap while stopped toasts when
    // streamed audio is offline, resumes when the shared state is PAUSED, and otherwise starts a
    // live station.
    binding.playbackButton.setOnClickListener((v) -> {

        if (isPlaying) {
            prerollTimer.cancel();
            stopPlayback();
        } else {

            if (!isLocalMedia && !NetworkUtils.isOnline(getApplicationContext())) {
                showToast(R.string.network_connectivity_error);
            } else {
                if (RewindPlaybackState.getInstance().getStreamState() == RewindPlaybackState.State.PAUSED) {
                    resumePodcastPlayback();
                } else {

                    // Does nothing until the station list has arrived.
                    if (multiStreamResponses != null && multiStreamResponses.size() > 0) {
                        // Removes the earlier observer so that repeated taps leave only one
                        // observer on the process lifecycle.
                        if (prerollObserver != null) {
                            ProcessLifecycleOwner.get().getLifecycle().removeObserver(prerollObserver);
                        }
                        // Adding an observer replays ON_CREATE, whose target state is CREATED, so
                        // the twenty-minute refresh is scheduled as soon as the observer is added.
                        // ON_STOP, sent when the app leaves the foreground, also targets CREATED
                        // and schedules it again.
                        prerollObserver = (lifecycleOwner, event) -> {

                            if(event.getTargetState() == Lifecycle.State.DESTROYED){
                                prerollTimer.cancel();
                            }

                            if (event.getTargetState() == Lifecycle.State.CREATED) {

                                // This Handler is created on the thread that delivers lifecycle
                                // events, which is the main thread. Posting to it moves
                                // fetchLiveStream(true) off the Timer thread.
                                final Handler handler = new Handler();
                                final Runnable runnable = new Runnable() {
                                    public void run() {
                                        handler.post(() -> {
                                            try {
                                                playbackPresenter.fetchLiveStream(true);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                    }
                                };
                                // 1,200,000 ms is both the first delay and the period, so one
                                // refresh with start enabled runs every 20 minutes until stop,
                                // pause telemetry or destruction cancels the timer.
                                prerollTimer.cancel();
                                prerollTimer = new Timer();
                                prerollTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runnable.run();
                                    }
                                }, 1200000, 1200000);
                            }
                        };
                        // The observer is registered before the playback below begins, so the
                        // refresh also covers a station chosen in this tap.
                        ProcessLifecycleOwner.get().getLifecycle().addObserver(prerollObserver);
                        // With no saved station the first one plays and the scrubber is prepared
                        // here. With a saved id only a matching station plays, and if no id
                        // matches, the tap starts nothing.
                        if (settingsHelper == null || settingsHelper.getSavedStreamId() == null || settingsHelper.getSavedStreamId().isEmpty()) {
                            liveStreamResponses = multiStreamResponses.get(0).getStreams();
                            ApplicationUtilsKt.setAudioPlayingScreen(requireContext(), "feedId", "live_stream");
                            initialiseScrubber();
                            startPlayback(liveStreamResponses, true, 0);

                        } else {
                            for (LiveResponse response : multiStreamResponses) {
                                if (response.getId().equals(settingsHelper.getSavedStreamId())) {
                                    liveStreamResponses = response.getStreams();
                                    ApplicationUtilsKt.setAudioPlayingScreen(requireContext(), "feedId", "live_stream");
                                    startPlayback(liveStreamResponses, true, 0);
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        }
    });


    }

    private void setPlayerControlViewBackground(ViewGroup playerControlView) {


        playerControlView.setBackground(new ColorDrawable(Color.TRANSPARENT));

        for (int i = 0; i < playerControlView.getChildCount(); i++) {
            View child = playerControlView.getChildAt(i);
            if (child instanceof LinearLayout) {
                setPlayerControlViewBackground((LinearLayout) child);
            } else if (child instanceof FrameLayout) {
                setPlayerControlViewBackground((FrameLayout) child);
            } else if (child instanceof RelativeLayout) {
                setPlayerControlViewBackground((RelativeLayout) child);
            } else if (child instanceof ConstraintLayout) {
                setPlayerControlViewBackground((ConstraintLayout) child);
            }
        }


    }


    private void setupPlayerControlView() {
        setPlayerControlViewBackground(binding.playerControlView);
        setupPlayerControlViewTextView(binding.playerControlView);
        View prev = binding.playerControlView.findViewById(R.id.exo_prev);
        ViewGroup viewGroup = (ViewGroup) prev.getParent();
        viewGroup.setVisibility(View.GONE);
    }

    private void setupPlayerControlViewTextView(ViewGroup playerControlView) {

        for (int i = 0; i < playerControlView.getChildCount(); i++) {
            View child = playerControlView.getChildAt(i);
            if (child instanceof LinearLayout) {
                setupPlayerControlViewTextView((LinearLayout) child);
            } else if (child instanceof FrameLayout) {
                setupPlayerControlViewTextView((FrameLayout) child);
            } else if (child instanceof RelativeLayout) {
                setupPlayerControlViewTextView((RelativeLayout) child);
            } else if (child instanceof ConstraintLayout) {
                setupPlayerControlViewTextView((ConstraintLayout) child);
            } else if (child instanceof TextView) {
                TextView tv = (TextView) child;
                tv.setTypeface(TypefaceUtil.getTypeface(FontType.REGULAR));
                tv.setTextColor(getColor(R.color.playbackbarText));
                tv.setTextSize(12);
            }
        }


    }


    /**
     * Starts a station's stream list at a given position. An advert at that position is first
     * replaced in liveStreamResponses by a PodcastStreamItem copy of the first entry, because the
     * on-demand path in setMultiStreamMetaData casts to that type.
     */
    public void startPlayback(List<Stream> streams, boolean isLiveStream, int audioStartPosition) {

        if (streams.get(audioStartPosition).getType().equals("Advert")) {
            PodcastStreamItem streamItem = new PodcastStreamItem();
            streamItem.setTitle(streams.get(0).getMetadata().getTitle());
            streamItem.setAuthor(streams.get(0).getMetadata().getArtist());
            streamItem.setLength(String.valueOf(streams.get(0).getDuration()));
            streamItem.setHlsUrl(streams.get(0).getUrl());
            streamItem.setType("Advert");
            streamItem.setDuration(streams.get(0).getDuration());
            streamItem.setExternalImpressionUrls(streams.get(0).getExternalImpressionUrls());
            streamItem.setId(streams.get(0).getId());
            streamItem.setMetadata(streams.get(0).getMetadata());
            streamItem.setReferenceId(streams.get(0).getReferenceId());
            streamItem.setUrl(streams.get(0).getUrl());

            liveStreamResponses.set(audioStartPosition,streamItem);

        }

        // A list of several entries started at 0 plays its first entry on the on-demand path. For
        // example, with [advert, live] at 0 the shared state becomes a non-live ADVERT, and
        // checkForStreamData later plays index 1 as live.
        if (streams.size() > 1 && audioStartPosition == 0) {
            startPlayback(streams, false, false, audioStartPosition);
        } else {
            startPlayback(streams, isLiveStream, false, audioStartPosition);
        }

        // The reference id is preferred and the stream id is the fallback. The shared state keeps
        // the result so that the Pause telemetry in stopPlayback can send it.
        String playbackID = streams.get(audioStartPosition).getReferenceId() != null ? streams.get(audioStartPosition).getReferenceId() : streams.get(audioStartPosition).getId();
        RewindPlaybackState.getInstance().setPlaybackID(playbackID);
        // Both flags must be true. The advert-at-0 path above leaves the shared state non-live, so
        // it sends no Play here. Starting at index 1 sends Play with the LiveStream origin.
        if (isLiveStream && RewindPlaybackState.getInstance().isLiveStream()) {
            TelemetryOriginAction action = TelemetryOriginAction.Play;

            if (settingsHelper != null && getActivity() != null) {
                if (RewindPlaybackState.getInstance().getStreamType() == RewindPlaybackState.StreamType.ADVERT) {
                    MixContentUtil.postTelemetry(action, playbackID, TelemetryOrigin.PreRoll, getActivity(), false);
                } else {
                    MixContentUtil.postTelemetry(action, playbackID, TelemetryOrigin.LiveStream, getActivity(), true);
                }
            }

        }
    }

    /**
     * Marks the bar as playing before any service call, stops the shared player if it is already
     * playing, and writes the stream into the shared state. If the service is bound it starts
     * playback there and requests audio focus; without the service only the UI changes.
     */
    public void startPlayback(List<Stream> streams, boolean isLiveStream, boolean isLocalMedia, int audioStartPosition) {
        isPlaying = true;

        this.isLiveStream = isLiveStream;
        this.isLocalMedia = isLocalMedia;

        if (RewindMediaPlayerJ.getInstance().isPlaying()) {
            RewindMediaPlayerJ.getInstance().stop();
        }

        RewindPlaybackState state = setMultiStreamMetaData(streams, isLiveStream, audioStartPosition);
        if (state != null) {
            state.setLocalMedia(isLocalMedia);
            setPlaybackLiveStreamInformation(state);
            if (rewindMediaPlayerService != null) {
                rewindMediaPlayerService.startPlayback(state);
                Timber.d("Playback start request focus");
                Utils.requestAudioFocus(getApplicationContext(), onAudioFocusChangeListener);
            }
            startPlayingAnimation();
            initialiseScrubber();

        }
    }

    /**
     * Writes the chosen entry into the RewindPlaybackState singleton and returns that same
     * instance, so every caller mutates shared state. The live path fills either the advert or the
     * live fields, and the on-demand path fills either the advert or the podcast fields.
     */
    private RewindPlaybackState setMultiStreamMetaData(List<Stream> liveStreamResponses, boolean isLiveStream, int audioStartPosition) {
        RewindPlaybackState rewindPlaybackState = RewindPlaybackState.getInstance();
        try {
            // An empty list or a position out of range throws here. The catch then returns the
            // state unchanged.
            Stream streamResponse = liveStreamResponses.get(audioStartPosition);

            StreamMetadata metadata = streamResponse.getMetadata();

            String title = metadata != null ? metadata.getTitle() : "";
            String artist = metadata != null ? metadata.getArtist() : "";

            if (!liveStreamResponses.isEmpty()) {
                if (isLiveStream) {
                    rewindPlaybackState.setIsLiveStream(true);
                    // Type names match without regard to case. An entry of type "ICE" gets its own
                    // stream type, and any other non-advert type counts as LIVESTREAM.
                    if (streamResponse.getType().equalsIgnoreCase("Advert")) {
                        rewindPlaybackState.setContainsAdvert(true);
                        rewindPlaybackState.setStreamType(RewindPlaybackState.StreamType.ADVERT);
                        rewindPlaybackState.setAdvertUrl(streamResponse.getUrl());
                        rewindPlaybackState.setAdvertTitle(title);
                        rewindPlaybackState.setAdvertArtist(artist);
                    } else {
                        rewindPlaybackState.setContainsAdvert(false);

                        if (streamResponse.getType().equalsIgnoreCase("ICE")) {
                            rewindPlaybackState.setStreamType(RewindPlaybackState.StreamType.ICE);
                        } else {
                            rewindPlaybackState.setStreamType(RewindPlaybackState.StreamType.LIVESTREAM);
                        }
                        rewindPlaybackState.setLiveStreamURL(streamResponse.getUrl());
                        rewindPlaybackState.setPodcastTitle(title);
                        rewindPlaybackState.setPodcastArtist(artist);
                    }
                } else {
                    rewindPlaybackState.setIsLiveStream(false);

                    // The on-demand path needs a PodcastStreamItem. A plain Stream fails this cast
                    // and ends in the catch after the live flag has already been set to false.
                    PodcastStreamItem item = (PodcastStreamItem) streamResponse;

                    // A missing metadata title falls back to the item's own title, so queue and
                    // playlist items without metadata still show a name.
                    if (TextUtils.isEmpty(title)) {
                        title = item.getTitle();
                    }

                    // The HLS URL wins when it is present. For example, an empty HLS URL with a
                    // URL set to "x" plays "x". Items built from a download carry the decrypted
                    // file path in the HLS field.
                    String url = !TextUtils.isEmpty(item.getHlsUrl()) ? item.getHlsUrl() : item.getUrl();

                    if (streamResponse.getType() != null && streamResponse.getType().equalsIgnoreCase("Advert")) {
                        rewindPlaybackState.setContainsAdvert(true);
                        rewindPlaybackState.setStreamType(RewindPlaybackState.StreamType.ADVERT);
                        rewindPlaybackState.setAdvertUrl(url);
                        rewindPlaybackState.setAdvertTitle(title);
                        rewindPlaybackState.setAdvertArtist(artist);
                    } else {
                        rewindPlaybackState.setContainsAdvert(false);
                        rewindPlaybackState.setStreamType(RewindPlaybackState.StreamType.PODCAST);
                        rewindPlaybackState.setPodcastUrl(url);
                        rewindPlaybackState.setPodcastTitle(title);
                        rewindPlaybackState.setPodcastArtist(artist);
                    }
                }
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        return rewindPlaybackState;
    }

    /**
     * Built from the first station list and reused afterwards. It also tracks which station row is
     * highlighted.
     */
    LiveStreamListAdapter adapter;

    /**
     * Receives a new station list. When start is requested and no advert is playing, it starts the
     * saved station, then refreshes the rows and the click handling, and expands the sheet on the
     * first run if there is more than one station.
     */
    @Override
    public void setMultiStreamResponses(List<LiveResponse> multiStreamResponses, boolean isStartPlayback) {


        if (isStartPlayback && RewindPlaybackState.getInstance().getStreamType() != RewindPlaybackState.StreamType.ADVERT) {
            for (LiveResponse response : multiStreamResponses) {
                if (response.getId().equals(settingsHelper.getSavedStreamId())) {
                    // Only a saved station with more than one stream starts here. A station with a
                    // single stream is left alone.
                    if (response.getStreams().size() > 1) {
                        ApplicationUtilsKt.setAudioPlayingScreen(requireContext(), "feedId", "live_stream");
                        liveStreamResponses = response.getStreams();
                        startPlayback(response.getStreams(), true, 0);
                        break;
                    }
                }
            }
        }

        // This compares list identity, not contents. A new list with the same stations still
        // refreshes the rows, and the start step above runs even when the same list object is
        // passed again.
        if (this.multiStreamResponses == multiStreamResponses) {
            return;
        }

        this.multiStreamResponses = multiStreamResponses;

        // The adapter is built once from the first list; later lists replace its rows.
        if (adapter == null) {
            adapter = new LiveStreamListAdapter(multiStreamResponses);
        } else {
            adapter.setResponses(multiStreamResponses);
        }

        binding.rvMultistream.setAdapter(adapter);

        // Replaced on every call. A station pick starts that station and collapses the sheet.
        adapter.setStreamClickedListener((streams, id) -> {
            onLiveAudioItemClick(streams, id);
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });


        // The first-run flag is cleared only after the sheet was shown with more than one station.
        // A run with one station leaves the flag set for later.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("BOOT_PREF", Context.MODE_PRIVATE);

        if (preferences.getBoolean("firstboot", true)) {
            if (multiStreamResponses.size() > 1) {
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                preferences.edit().putBoolean("firstboot", false).apply();
            }
        }
    }

    @Override
    public void setPlaybackLiveStreamInformation(RewindPlaybackState rewindPlaybackState) {
        try {

            // Text follows the stream type: advert, podcast, or live. For live with no title yet,
            // the saved stream's live (last) entry is used and pushed to the service as the idle state.
            if (rewindPlaybackState != null && rewindPlaybackState.getStreamType() == RewindPlaybackState.StreamType.ADVERT) {
                liveStreamInfoSetup = true;
                setLiveStreamText(RewindPlaybackState.StreamType.ADVERT, RewindPlaybackState.getInstance().getAdvertTitle(), rewindPlaybackState.getAdvertArtist());
            } else if (rewindPlaybackState != null && rewindPlaybackState.getStreamType() == RewindPlaybackState.StreamType.PODCAST) {
                // A paused podcast puts the scrubber back at the saved position before its title
                // is shown.
                if (rewindPlaybackState.getStreamState() == RewindPlaybackState.State.PAUSED) {
                    liveStreamInfoSetup = true;
                    defaultTimeBar.setPosition(rewindPlaybackState.getPlaybackPosition());
                }
                if (rewindPlaybackState.getPodcastTitle() != null) {
                    liveStreamInfoSetup = true;
                    setLiveStreamText(RewindPlaybackState.StreamType.PODCAST, rewindPlaybackState.getPodcastTitle(), rewindPlaybackState.getPodcastArtist());

                } else if (multiStreamResponses != null) {
                    liveStreamInfoSetup = true;
                    setLiveStreamText(RewindPlaybackState.StreamType.PODCAST, liveStreamResponses.get(0).getMetadata().getTitle(), liveStreamResponses.get(0).getMetadata().getArtist());

                }

            } else {
                // Live audio shows no scrubber.
                binding.playerControlView.setVisibility(View.GONE);

                if (rewindPlaybackState != null && rewindPlaybackState.getPodcastTitle() != null) {
                    liveStreamInfoSetup = true;
                    setLiveStreamText(RewindPlaybackState.StreamType.LIVESTREAM, rewindPlaybackState.getPodcastTitle(), rewindPlaybackState.getPodcastArtist());

                } else if (multiStreamResponses != null) {
                    liveStreamInfoSetup = true;
                    List<Stream> streamResponses = multiStreamResponses.get(0).getStreams();

                    // If several stations share the saved id, the last match in the loop wins.
                    // With no match the first station is used.
                    if (!TextUtils.isEmpty(settingsHelper.getSavedStreamId())) {
                        for (int i = 0; i < multiStreamResponses.size(); i++) {
                            if (settingsHelper.getSavedStreamId().equals(multiStreamResponses.get(i).getId())) {
                                streamResponses = multiStreamResponses.get(i).getStreams();
                            }
                        }
                    }

                    // The last entry of the chosen station supplies the idle title and artist. For
                    // a list of [advert, live] that is the live entry.
                    setLiveStreamText(RewindPlaybackState.StreamType.LIVESTREAM, streamResponses.get(streamResponses.size() - 1).getMetadata().getTitle(),
                            streamResponses.get(streamResponses.size() - 1).getMetadata().getArtist());

                    // Pushes that live entry to the service as its idle state, so the next play
                    // action has a URL. The write into the shared state happens only when the
                    // service is bound.
                    if (rewindMediaPlayerService != null) {
                        rewindMediaPlayerService.setRewindPlaybackState(setMultiStreamMetaData(streamResponses, true, streamResponses.size() - 1));
                    }
                }
            }

        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    private List<Stream> getValidStream(String savedStreamId) {
        // Defaults to the first station, which requires a non-empty list, then takes the first
        // station whose id matches the saved id without regard to case.
        List<Stream> streamResponseList = multiStreamResponses.get(0).getStreams();
        if (multiStreamResponses != null && !TextUtils.isEmpty(savedStreamId)) {
            for (LiveResponse response : multiStreamResponses) {
                if (response.getId().equalsIgnoreCase(savedStreamId)) {
                    streamResponseList = response.getStreams();
                    break;
                }
            }
        }
        return streamResponseList;
    }

    /**
     * Sets the Live Stream card text
     *
     * @param streamType The RewindPlaybackState.StreamType
     * @param title      The Stream title
     * @param artist     The Stream artist (if one exists)
     */
    private void setLiveStreamText(RewindPlaybackState.StreamType streamType, String title, String artist) {


        // Needs a Context for getString, so a detached fragment skips the text update.
        if (!isAdded()) {
            return;
        }
        String streamTypeString;

        // The prefix comes from the type and the origin. An advert gets the advert label, a
        // mixed-content podcast the premium label, a playlist podcast no label, and other podcasts
        // a label chosen by mixTab's UI type. Anything else gets the on-air label.
        if (streamType == RewindPlaybackState.StreamType.ADVERT) {
            streamTypeString = getString(R.string.playback_advert);
        } else if (streamType == RewindPlaybackState.StreamType.PODCAST && getPlayingItemFragment().equals(TelemetryOrigin.MixedContentItem.toString())) {
            streamTypeString = getString(R.string.playback_premium);
        } else if (streamType == RewindPlaybackState.StreamType.PODCAST && getPlayingItemFragment().equals(TelemetryOrigin.MyPlayList.toString())) {
            streamTypeString = "";
        } else if (streamType == RewindPlaybackState.StreamType.PODCAST) {
            // Requires mixTab to be set, because no null check guards these reads.
            if (mixTab.getUI() == MixUI.ONDEMAND_TODAY) {
                streamTypeString = getString(R.string.playback_today);
            } else if (mixTab.getUI() == MixUI.ONDEMAND) {
                streamTypeString = getString(R.string.playback_leko);
            } else if (mixTab.getUI() == MixUI.EBOOK) {
                streamTypeString = getString(R.string.playback_catalogue);
            } else {
                streamTypeString = getString(R.string.playback_rewind);
            }
        } else {
            streamTypeString = getString(R.string.playback_on_air);
        }

        // Example: prefix "P", title "T" and an empty artist give "P T". With artist "A" the text
        // becomes "P T", the "by" string, then "A", joined by spaces. A playlist item with no
        // prefix starts with a space.
        if (TextUtils.isEmpty(artist)) {
            streamInfo = String.format("%s %s", streamTypeString, title);
        } else {
            streamInfo = String.format("%s %s %s %s", streamTypeString, title, getString(R.string.playback_by), artist);
        }



        binding.streamTitleTextView.setText(streamInfo);
        // Signals that the text changed. getStreamInfo returns the new text.
        sendBroadcast(new Intent("com.zalralor.app_104895.action.ACTION_PLAYING_AUDIO_TITLE_CHANGE"));
    }

    @Override
    public void hideExpandedBottomSheet() {
        // Acts only when no behaviour is stored. It collapses the sheet and disables dragging,
        // then clears the field again, so initialiseBottomSheet can still store one later.
        if (bottomSheetBehavior == null) {
            bottomSheetBehavior = BottomSheetBehavior.from(binding.rootLayout);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            bottomSheetBehavior.setDraggable(false);
            bottomSheetBehavior = null;
        }
    }

    @Override
    public void initialiseBottomSheet() {
        if (bottomSheetBehavior == null) {
            bottomSheetBehavior = BottomSheetBehavior.from(binding.rootLayout);
        }
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        // Rebuilt after unsubscription, because an unsubscribed CompositeSubscription unsubscribes
        // anything added to it at once.
        if (compositeSubscription == null || compositeSubscription.isUnsubscribed()) {
            compositeSubscription = compositeSubscriptionProvider.get();
        }
        return compositeSubscription;
    }

    public BottomSheetBehavior<?> getBottomSheetBehavior() {
        return bottomSheetBehavior;
    }

    public void pausePlayback() {
        pausePlayback(true);
    }

    public void pausePlayback(boolean unregisterPhoneReceiver) {

        // Returns at once when nothing is playing. The pause request goes to the service, and the
        // scrubber shows the position held in the shared state.
        if (!isPlaying) return;

        stopPlayingAnimation();


        if (rewindMediaPlayerService != null) {
            rewindMediaPlayerService.pausePlayback();
        }

        if (defaultTimeBar != null) {
            defaultTimeBar.setPosition(RewindPlaybackState.getInstance().getPlaybackPosition());
        }
    }

    public void stopPlayback() {
        stopPlayback(true);
    }

    public void stopPlayback(boolean unregisterPhoneReceiver) {

        // Returns at once when nothing is playing. Live stops send Pause telemetry with the
        // current playback id, and only the non-advert live case also cancels the twenty-minute
        // refresh.
        if (!isPlaying) return;

        if (isLiveStream && RewindPlaybackState.getInstance().isLiveStream()) {
            TelemetryOriginAction action = TelemetryOriginAction.Pause;

            // Telemetry needs a non-empty playback id, which startPlayback writes into the shared
            // state.
            if (settingsHelper != null && RewindPlaybackState.getInstance().getPlaybackID() != null
                    && !RewindPlaybackState.getInstance().getPlaybackID().isEmpty() && getActivity() != null) {
                if (RewindPlaybackState.getInstance().getStreamType() == RewindPlaybackState.StreamType.ADVERT) {
                    MixContentUtil.postTelemetry(action, RewindPlaybackState.getInstance().getPlaybackID(),TelemetryOrigin.PreRoll, requireActivity(),false);
                } else {
                    MixContentUtil.postTelemetry(action, RewindPlaybackState.getInstance().getPlaybackID(), TelemetryOrigin.LiveStream, requireActivity(),true);
                    prerollTimer.cancel();
                }
            }
        }
        stopPlayingAnimation();

        if (rewindMediaPlayerService != null) {
            rewindMediaPlayerService.stopPlayback();
        }
        // After the service stops, the title falls back to the idle state. For live audio that is
        // the saved station's last entry.
        setPlaybackLiveStreamInformation(RewindPlaybackState.getInstance());

        if (defaultTimeBar != null) {
            defaultTimeBar.setPosition(0);
        }

    }


    public void resumePodcastPlayback() {

        // Uses the service handle without a null check, so it needs a bound service. The counter
        // only numbers the debug log lines.
        rewindMediaPlayerService.resumePlayback();
        startPlayingAnimation();
        if (analyticsTracker != null) {
            FileLog.d("{}. Sent matomo audio resume event", ++sentEventsCount);
            analyticsTracker.sendEventAudioReconnect();
        }
    }

    /**
     * Sequence number written into the debug lines for sent tracking events.
     */
    private int sentEventsCount = 0;

    private final BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent without an action is ignored, since a switch on a null String throws
            // NullPointerException.
            if (action == null) return;
            switch (action) {
                case "com.zalralor.app_104895.service.MediaPlayerService.action.playback.started":
                case "com.zalralor.app_104895.action_resume":
                    startPlayingAnimation();
                    sendHeartbeat();

                    // Audio focus is requested only when the sender set this extra to true.
                    if (intent.hasExtra("REQUEST_AUDIO_FOCUS")
                            && intent.getExtras() != null
                            && intent.getExtras().getBoolean("REQUEST_AUDIO_FOCUS", false)) {
                        Utils.requestAudioFocus(context, onAudioFocusChangeListener);
                    }

                    if (isLiveStream && analyticsTracker != null) {
                        FileLog.d("{}. Sent matomo {} event for live stream", ++sentEventsCount, action);
                        analyticsTracker.sendEventAudioLiveStart();
                    }
                    break;
                case "com.zalralor.app_104895.service.MediaPlayerService.action.playback.stopped":
                case "com.zalralor.app_104895.service.MediaPlayerService.action.playback.ended":
                case "com.zalralor.app_104895.action_pause":
                    // A stop arriving before any start has created the heartbeat timer is ignored
                    // entirely, including the animation change. The timer is cancelled but not
                    // cleared, so later stops still get through.
                    if (timer == null) return;
                    stopPlayingAnimation();
                    timer.cancel();
                    if (isLiveStream && analyticsTracker != null) {
                        FileLog.d("{}. Sent matomo {} event for live stream", ++sentEventsCount, action);
                        analyticsTracker.sendEventAudioLiveStop();
                    }
                    break;
            }
        }
    };

    public String getPodcastId() {
        return podcastId;
    }

    public void setPodcastId(String podcastId) {
        this.podcastId = podcastId;
    }

    public String getPlayingItemFragment() {
        return playingItemFragment;
    }

    public void setPlayingItemFragment(String playingItemFragment) {
        this.playingItemFragment = playingItemFragment;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isLocalMedia() {
        return isLocalMedia;
    }

    /**
     * Swaps in the animated stop drawable and starts it. The scrubber appears for on-demand audio,
     * or for live audio while an advert is playing.
     */
    void startPlayingAnimation() {
        isPlaying = true;
        binding.playbackButton.setImageDrawable(getDrawable(R.drawable.drawable_animated_stop));
        if (!isLiveStream || (RewindPlaybackState.getInstance() != null && RewindPlaybackState.getInstance().getStreamType() != null && RewindPlaybackState.getInstance().getStreamType().equals(RewindPlaybackState.StreamType.ADVERT))) {
            binding.playerControlView.setVisibility(View.VISIBLE);
        }
        // The cast requires the stop drawable resource to be an animation list. setVisible(true,
        // true) restarts it from its first frame.
        AnimationDrawable startAnimation = (AnimationDrawable) binding.playbackButton.getDrawable();
        startAnimation.setCallback(binding.playbackButton);
        startAnimation.setVisible(true, true);
        startAnimation.start();
    }


    private void stopPlayingAnimation() {
        isPlaying = false;
        binding.playbackButton.setImageDrawable(getDrawable(R.drawable.drawable_animated_start));
        // Hides the scrubber only for on-demand audio. For live audio its visibility is left as it
        // was.
        if (!isLiveStream) {
            binding.playerControlView.setVisibility(View.GONE);
        }
    }

    /**
     * Null until initialiseScrubber runs, so pausePlayback and stopPlayback check it first.
     */
    private DefaultTimeBar defaultTimeBar;

    private void initialiseScrubber() {

        // Looks up the player control's progress bar, colours it, and attaches the shared
        // ExoPlayer when one exists so position and duration follow playback.
        defaultTimeBar = binding.playerControlView.findViewById(R.id.exo_progress);
        defaultTimeBar.setScrubberColor(getColor(R.color.playbackbarText));
        defaultTimeBar.setPlayedColor(getColor(R.color.playbackbarText));

        if (RewindMediaPlayerJ.getInstance().getExoPlayer() != null) {
            binding.playerControlView.setPlayer(RewindMediaPlayerJ.getInstance().getExoPlayer());
        }

        if (defaultTimeBar != null) {
            // Adverts lock the scrubber. Other types get a listener that acts when a drag ends.
            if (RewindPlaybackState.getInstance().getStreamType() == RewindPlaybackState.StreamType.ADVERT) {
                setPlaybackControlsClickable(false);
            } else {
                setPlaybackControlsClickable(true);

                defaultTimeBar.addListener(new TimeBar.OnScrubListener() {
                    @Override
                    public void onScrubStart(TimeBar timeBar, long position) {
                        Timber.d("TIME_BAR%s", timeBar);
                    }

                    @Override
                    public void onScrubMove(TimeBar timeBar, long position) {

                    }

                    @Override
                    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                        // When a drag ends on a podcast, the new position goes into the shared
                        // state. Any other type restarts the service from the shared state.
                        startPlayingAnimation();
                        if (RewindPlaybackState.getInstance().getStreamType() == RewindPlaybackState.StreamType.PODCAST) {
                            RewindPlaybackState.getInstance().setContentPosition(position);
                        } else {
                            rewindMediaPlayerService.startPlayback(RewindPlaybackState.getInstance());
                        }

                    }
                });
            }
        }
    }

    private void setPlaybackControlsClickable(boolean isClickable) {
        // Returning true consumes every touch, so a locked bar ignores drags. Returning false lets
        // the time bar handle them.
        defaultTimeBar.setOnTouchListener((view, motionEvent) -> !isClickable);

    }


    @Override
    public void onStartPlayback() {
        // Opens a listening session, with the clock starting now, and reports zero seconds played.
        settings.setLong("start_time", System.currentTimeMillis());
        trackMediaEvent(true, "0");
        TelemetryOriginAction action = TelemetryOriginAction.Play;
        if (RewindPlaybackState.getInstance().isLocalMedia())
            action = TelemetryOriginAction.PlayDownloaded;

        // Telemetry goes out only for on-demand audio with a feed set, and only when one of three
        // screen keys shows the audio is playing from the playlist or from mixTab's feed. Adverts
        // report the PreRoll origin, rewind UIs the Podcast origin, and the rest MixedContentItem.
        if (!RewindPlaybackState.getInstance().isLiveStream() && mixTab != null && (!ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(),"playlist") || !ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(), mixTab.getFeed() + "true") || !ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(), mixTab.getFeed() + "false"))) {
            if (RewindPlaybackState.StreamType.ADVERT.equals(RewindPlaybackState.getInstance().getStreamType())) {
                MixContentUtil.postTelemetry(mixTab, action, getPodcastId(), TelemetryOrigin.PreRoll, requireContext());
            } else if (mixTab.getUI() == MixUI.REWIND || mixTab.getUI() == MixUI.REWIND_WITH_IMAGES) {
                MixContentUtil.postTelemetry(mixTab, action, getPodcastId(), TelemetryOrigin.Podcast, requireContext());
            } else {
                MixContentUtil.postTelemetry(mixTab, action, getPodcastId(), TelemetryOrigin.MixedContentItem, requireContext());
            }


        }
    }

    @Override
    public void onStopPlayback() {
        TelemetryOriginAction action = TelemetryOriginAction.EndOfPlay;
        if (RewindPlaybackState.getInstance().isLocalMedia())
            action = TelemetryOriginAction.EndOfPlayDownloaded;


        if (!RewindPlaybackState.getInstance().isLiveStream() && mixTab != null && (!ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(),"playlist") || !ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(), mixTab.getFeed() + "true") || !ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(), mixTab.getFeed() + "false"))) {

            if (RewindPlaybackState.StreamType.ADVERT.equals(RewindPlaybackState.getInstance().getStreamType())) {
                MixContentUtil.postTelemetry(mixTab, action, getPodcastId(), TelemetryOrigin.PreRoll, requireContext());
            } else if (mixTab.getUI() == MixUI.REWIND || mixTab.getUI() == MixUI.REWIND_WITH_IMAGES) {
                MixContentUtil.postTelemetry(mixTab, action, getPodcastId(), TelemetryOrigin.Podcast, requireContext());
            } else {
                MixContentUtil.postTelemetry(mixTab, action, getPodcastId(), TelemetryOrigin.MixedContentItem, requireContext());
            }


        }
        // Cleared after the telemetry above, which still needs the id and the origin of the item
        // that ended.
        setPodcastId(null);
        setPlayingItemFragment("");

        // Passing false skips nothing here. The stop returns early if the bar already shows
        // stopped.
        stopPlayback(false);
        // Example: a start_time of 1,000,000 ms and a clock of 1,065,400 ms report 65 seconds,
        // then the session closes. A closed session reports nothing.
        long secondsIntoPlay = getElapsedSeconds();
        if (secondsIntoPlay > 0) {
            trackMediaEvent(true, "" + secondsIntoPlay);
            settings.setLong("start_time", 0);
        }
    }

    @Override
    public void onResumePlayback() {
        // Restarts the session clock, so the next pause measures only the time since resuming.
        settings.setLong("start_time", System.currentTimeMillis());
        trackMediaEvent(true, "0");
        TelemetryOriginAction action = TelemetryOriginAction.Resume;
        if (RewindPlaybackState.getInstance().isLocalMedia())
            action = TelemetryOriginAction.ResumeDownloaded;


        if (!RewindPlaybackState.getInstance().isLiveStream() && requireContext() != null && mixTab != null && (!ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(),"playlist") || !ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(), mixTab.getFeed() + "true") || !ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(), mixTab.getFeed() + "false"))) {

            if (RewindPlaybackState.StreamType.ADVERT.equals(RewindPlaybackState.getInstance().getStreamType())) {
                MixContentUtil.postTelemetry(mixTab, action, getPodcastId(), TelemetryOrigin.PreRoll, requireContext());
            } else if (mixTab.getUI() == MixUI.REWIND || mixTab.getUI() == MixUI.REWIND_WITH_IMAGES) {
                MixContentUtil.postTelemetry(mixTab, action, getPodcastId(), TelemetryOrigin.Podcast, requireContext());
            } else {
                MixContentUtil.postTelemetry(mixTab, action, getPodcastId(), TelemetryOrigin.MixedContentItem, requireContext());
            }

        }

    }

    @Override
    public void onPausePlayback() {
        stopPlayingAnimation();
        // The session is measured and closed before the telemetry. Unlike the other callbacks,
        // this one reports the Today origin for the ONDEMAND_TODAY UI.
        long secondsIntoPlay = getElapsedSeconds();
        if (secondsIntoPlay > 0) {
            trackMediaEvent(true, "" + secondsIntoPlay);
            settings.setLong("start_time", 0);
        }
        TelemetryOriginAction action = TelemetryOriginAction.Pause;
        if (RewindPlaybackState.getInstance().isLocalMedia())
            action = TelemetryOriginAction.PauseDownloaded;

        if (!RewindPlaybackState.getInstance().isLiveStream() && mixTab != null && (!ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(),"playlist") || !ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(), mixTab.getFeed() + "true") || !ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(), mixTab.getFeed() + "false"))) {
            if (RewindPlaybackState.StreamType.ADVERT.equals(RewindPlaybackState.getInstance().getStreamType())) {
                MixContentUtil.postTelemetry(mixTab, action, getPodcastId(), TelemetryOrigin.PreRoll, requireContext());
            } else if (mixTab.getUI() == MixUI.REWIND || mixTab.getUI() == MixUI.REWIND_WITH_IMAGES) {
                MixContentUtil.postTelemetry(mixTab, action, getPodcastId(), TelemetryOrigin.Podcast, requireContext());

            } else {
                if (mixTab.getUI() == MixUI.ONDEMAND_TODAY) {
                    MixContentUtil.postTelemetry(mixTab, action, getPodcastId(), TelemetryOrigin.Today, requireContext());
                } else {
                    MixContentUtil.postTelemetry(mixTab, action, getPodcastId(), TelemetryOrigin.MixedContentItem, requireContext());
                }
            }


        }
    }

    /**
     * A toast needs an attached fragment.
     */
    @Override
    public void onPlaybackError() {
        if (isAdded()) {
            showToast(R.string.toast_audio_not_available);
        }
    }


    @Override
    public boolean checkForStreamData(RewindPlaybackState.StreamType type) {
        // Handles the end of an item and returns true when it took over by starting or choosing
        // the next item. Checks run in order: playlist, queue, an advert on the playlist, a live
        // advert list, other adverts, then podcasts.
        if (!ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(),"playlist") && type.equals(RewindPlaybackState.StreamType.PODCAST)) {
            playNextSongFromPlayList();
            return true;
        } else if (!ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(),"queue") && type.equals(RewindPlaybackState.StreamType.PODCAST)) {
            playNextSongFromQueue();

            return true;
        }else if (!ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(),"playlist") && type.equals(RewindPlaybackState.StreamType.ADVERT)) {
            if (getAudioStreamResponseList() != null && getAudioStreamResponseList().size() > 1  && podcastId != null) {
                startPlayback(getAudioStreamResponseList(), false, OfflineContentDbCache.getInstance().contains(podcastId), 1);
            }


            return true;
        } else if (liveStreamResponses != null && liveStreamResponses.size() > 1 && !ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(),"live_stream")) {

            // Example: liveStreamResponses is [advert, live] on the live screen. This branch stops
            // the advert and starts index 1 as live, so the state becomes live and sends Play with
            // the LiveStream origin.
            stopPlayback();
            ApplicationUtilsKt.setAudioPlayingScreen(requireContext(), "feedId", "live_stream");
            startPlayback(liveStreamResponses, true, 1);
            return true;
        } else if (type.equals(RewindPlaybackState.StreamType.ADVERT) && getAudioStreamResponseList() != null && getAudioStreamResponseList().size() > 1 &&  podcastId != null) {
            // Plays the item that follows the advert, but still falls through to return false.
            startPlayback(getAudioStreamResponseList(), false, OfflineContentDbCache.getInstance().contains(podcastId), 1);
        } else if(type.equals(RewindPlaybackState.StreamType.PODCAST)){
            stopPlayback();
        } else if(type.equals(RewindPlaybackState.StreamType.ADVERT)){
            //Do Nothing
        }else {
            stopPlayingAnimation();
        }
        // False tells the player that the bar did not start anything new.
        return false;
    }

    /**
     * Set once the bar shows any title. networkChangeReceiver refetches the station list only
     * while it is still false.
     */
    private boolean liveStreamInfoSetup = false;


    /**
     * Sends one media-tracking event shaped by the stream type in the shared state. Live and ICE
     * send the caller's elapsed time, while podcasts and adverts replace it with the content
     * position in seconds. Any exception is caught and printed.
     */
    public void trackMediaEvent(boolean doSendHeartbeat, String elapsedTime) {
        try {
            if (RewindPlaybackState.getInstance().getStreamType() == RewindPlaybackState.StreamType.LIVESTREAM || RewindPlaybackState.getInstance().getStreamType() == RewindPlaybackState.StreamType.ICE) {
                if (liveStreamResponses == null) return;
                // A single-entry list uses index 0. Otherwise index 1, the entry after a leading
                // advert, supplies the URL.
                String streamURL = liveStreamResponses.get(liveStreamResponses.size() == 1 ? 0 : 1).getUrl();


                // Example: an app name of "A - B" becomes "A B_(Live_Stream)". Only the first " -
                // " is replaced.
                String mediaName = AppNameHelper.getAppName(getApplicationContext()).replaceFirst(" - ", " ") + "_(Live_Stream)";

                // Live tracking needs a session id. The URL gains deviceid and sessionid query
                // parameters built from the device UUID and that id.
                if (!TextUtils.isEmpty(RewindPlaybackState.getInstance().getUniquePodcastID())) {
                    String deviceId = "?deviceid=" + Utility.getUuid(getContext());
                    String sessionId = "&sessionid=" + RewindPlaybackState.getInstance().getUniquePodcastID();
                    streamURL = streamURL + deviceId + sessionId;
                    FileLog.d("{}. Sent matomo audio LiveStream track media event", ++sentEventsCount);
                    analyticsTracker.sendEventCustomMediaTracking(
                            RewindPlaybackState.getInstance().getUniquePodcastID(), mediaName,
                                    streamURL, "audio", "ExoPlayer - LiveStream",
                                            elapsedTime, elapsedTime, elapsedTime);

                }
            } else if (RewindPlaybackState.getInstance().getStreamType() == RewindPlaybackState.StreamType.PODCAST && RewindPlaybackState.getInstance().getStreamState() == RewindPlaybackState.State.PLAYING && RewindPlaybackState.getInstance().getPodcastUrl() != null) {


                // Positions are in milliseconds, cut to int before dividing. Example: 95,400 ms
                // gives an elapsed time of "95".
                int currentPosition = (int) RewindPlaybackState.getInstance().getContentPosition();
                int duration = (int) RewindPlaybackState.getInstance().getDuration();
                String createdAt = "unavailable";
                if (RewindPlaybackState.getInstance().getCreatedAt() != null) {
                    String initialDate = RewindPlaybackState.getInstance().getCreatedAt();
                    // Reorders a timestamp of the form YYYY-MM-DDThh:mm:ss into DD-MM-YYYY
                    // hh:mm:ss. A value shorter than 19 characters throws and ends in the catch.
                    createdAt = initialDate.substring(8, 10) + initialDate.substring(4, 8) + initialDate.substring(0, 4) + " " + initialDate.substring(11, 19);
                }
                String mediaName = "_(" + createdAt + ")";
                String url = RewindPlaybackState.getInstance().getPodcastUrl();
                elapsedTime = String.valueOf(currentPosition / 1000);
                String totalTime = String.valueOf(duration / 1000);

                if (RewindPlaybackState.getInstance().getUniqueAdID() != null && url != null) {
                    String uniquePodcastID = RewindPlaybackState.getInstance().getUniquePodcastID();
                    FileLog.d("{}. Sent matomo audio Podcast track media event", ++sentEventsCount);
                    analyticsTracker.sendEventCustomMediaTracking(uniquePodcastID, mediaName, url, "audio", "ExoPlayer - Podcast", totalTime, elapsedTime, elapsedTime);

                }
            } else if (RewindPlaybackState.getInstance().getStreamType() == RewindPlaybackState.StreamType.ADVERT && RewindPlaybackState.getInstance().getStreamState() == RewindPlaybackState.State.PLAYING) {

                String url = RewindPlaybackState.getInstance().getAdvertUrl();
                String mediaName = RewindPlaybackState.getInstance().getAdvertTitle() + "_(Advert)";
                elapsedTime = String.valueOf((RewindPlaybackState.getInstance().getContentPosition() / 1000L));
                String totalTime = String.valueOf(RewindPlaybackState.getInstance().getDuration() / 1000L);
                // The id and URL check only controls the log line. The advert event below is sent
                // either way.
                if (RewindPlaybackState.getInstance().getUniqueAdID() != null && url != null) {
                    FileLog.d("{}. Sent matomo audio Advert track media event", ++sentEventsCount);
                }

                analyticsTracker.sendEventCustomMediaTracking(RewindPlaybackState.getInstance().getUniqueAdID(), mediaName, url, "audio", "ExoPlayer - advert", totalTime, elapsedTime, elapsedTime);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Whole seconds since start_time, using integer division. Example: a start of 1,000,000 and a
     * clock of 1,004,999 give 4. A stored 0 gives 0, and a clock that moved backwards is clamped
     * to 0.
     */
    private long getElapsedSeconds() {
        long startTime = settings.getLong("start_time");
        long endTime = System.currentTimeMillis();
        long duration = 0;
        if (startTime > 0) {
            duration = (endTime - startTime);
            duration /= 1000;
            if (duration < 0) duration = 0;
        }

        return duration;
    }

    /**
     * Switches to a station picked from the list. It collapses the sheet, broadcasts a stop so
     * listeners settle, highlights the row, asks for a refresh with start enabled, and starts the
     * new stream list at index 0.
     */
    void onLiveAudioItemClick(List<Stream> streams, String id) {
        if (adapter == null) return;

        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        RewindPlaybackState rewindPlaybackState = RewindPlaybackState.getInstance();

        // The stop broadcast goes out only while something is playing or paused.
        if (rewindPlaybackState.getStreamState() == RewindPlaybackState.State.PLAYING || rewindPlaybackState.getStreamState() == RewindPlaybackState.State.PAUSED) {
            sendBroadcast(new Intent("com.zalralor.app_104895.service.MediaPlayerService.action.playback.stopped"));
        }

        String checkId;

        // With several streams, the id at index 1 is the highlight key. Otherwise the given id is
        // used.
        if (streams.size() > 1) {
            checkId = streams.get(1).getId();
        } else {
            checkId = id;
        }

        adapter.setSelectedStreamBackground(checkId);
        playbackPresenter.fetchLiveStream(true);

        liveStreamResponses = streams;
        ApplicationUtilsKt.setAudioPlayingScreen(requireContext(), "feedId", "live_stream");
        startPlayback(streams, true, 0);
    }

    /**
     * Moves to the station after the saved one. Example: with three stations and the saved one at
     * index 1, index 2 plays; at index 2 the loop finds no later station and nothing changes.
     */
    void onNextLiveAudioItemClick() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        if (multiStreamResponses == null || multiStreamResponses.isEmpty()) return;

        String savedId = settingsHelper.getSavedStreamId();

        for (int i = 0; i < multiStreamResponses.size(); i++) {
            if (savedId != null && savedId.equals(multiStreamResponses.get(i).getId())) {

                // The last station has no next one, so the loop keeps searching for another entry
                // with the same id.
                if (i + 1 >= multiStreamResponses.size()) //We have reached the limit of the Multistream
                {
                    continue;
                }

                RewindPlaybackState rewindPlaybackState = RewindPlaybackState.getInstance();

                if (rewindPlaybackState.getStreamState() == RewindPlaybackState.State.PLAYING || rewindPlaybackState.getStreamState() == RewindPlaybackState.State.PAUSED) {
                    sendBroadcast(new Intent("com.zalralor.app_104895.service.MediaPlayerService.action.playback.stopped"));
                }

                // Highlights and starts the neighbouring station, refreshing the list without
                // start enabled.
                adapter.setSelectedStreamBackground(multiStreamResponses.get(i + 1).getId());
                playbackPresenter.fetchLiveStream(false);

                liveStreamResponses = multiStreamResponses.get(i + 1).getStreams();
                ApplicationUtilsKt.setAudioPlayingScreen(requireContext(), "feedId", "live_stream");
                startPlayback(multiStreamResponses.get(i + 1).getStreams(), true, 0);
                return;
            }
        }

    }

    /**
     * Mirror of onNextLiveAudioItemClick. The saved station at index 0 has no previous one, so
     * nothing changes.
     */
    void onPrevLiveAudioItemClick() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        if (multiStreamResponses == null || multiStreamResponses.isEmpty()) return;

        String savedId = settingsHelper.getSavedStreamId();

        for (int i = 0; i < multiStreamResponses.size(); i++) {
            if ((savedId != null && savedId.equals(multiStreamResponses.get(i).getId()))) {

                if (i == 0) //We have reached the limit of the Multistream
                {
                    continue;
                }

                RewindPlaybackState rewindPlaybackState = RewindPlaybackState.getInstance();

                if (rewindPlaybackState.getStreamState() == RewindPlaybackState.State.PLAYING || rewindPlaybackState.getStreamState() == RewindPlaybackState.State.PAUSED) {
                    sendBroadcast(new Intent("com.zalralor.app_104895.service.MediaPlayerService.action.playback.stopped"));
                }

                adapter.setSelectedStreamBackground(multiStreamResponses.get(i - 1).getId());
                playbackPresenter.fetchLiveStream(false);

                liveStreamResponses = multiStreamResponses.get(i - 1).getStreams();
                ApplicationUtilsKt.setAudioPlayingScreen(requireContext(), "feedId", "live_stream");
                startPlayback(multiStreamResponses.get(i - 1).getStreams(), true, 0);
                return;
            }
        }
    }

    /**
     * Polls the station list once a minute while the handler is set. After the handler is cleared,
     * an already posted run still executes once and then stops rescheduling.
     */
    private final Runnable fetchLiveStreamRunnable = new Runnable() {
        @Override
        public void run() {
            if (playbackPresenter != null) {
                playbackPresenter.fetchLiveStream(false);
                if (handler != null) {
                    handler.postDelayed(this, MINUTE);
                }
            }
        }
    };


    private final BroadcastReceiver webSocketLiveStreamReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zalralor.app_104895.service.WebSocketService.action.LIVE_STREAM_RECEIVED".equals(intent.getAction())) {
                String liveStreamResponse = intent.getStringExtra("com.zalralor.app_104895.service.WebSocketService.extra.LIVE_STREAM_RESPONSE");

                if (TextUtils.isEmpty(liveStreamResponse)) {
                    return;
                }
                // Gson needs a TypeToken to read a generic List, because the element type is
                // erased at runtime.
                Type type = new TypeToken<List<LiveResponse>>() {
                }.getType();
                // Replaces the stream list with the socket payload. The metadata refresh below is
                // skipped while a podcast or advert plays, so the live title does not overwrite it.
                List<LiveResponse> responses = gson.fromJson(liveStreamResponse, type);
                // setMultiStreamResponses is called before the field is assigned, so its identity
                // check sees the old list and refreshes the rows. A single-station payload only
                // replaces the field.
                if (responses.size() > 1) {
                    setMultiStreamResponses(responses, false);
                }
                multiStreamResponses = responses;


                if (RewindPlaybackState.getInstance().getStreamType() != RewindPlaybackState.StreamType.PODCAST
                        && RewindPlaybackState.getInstance().getStreamType() != RewindPlaybackState.StreamType.ADVERT) {
                    // Uses the saved station, or the first one, and writes its last entry into the
                    // shared state before showing it.
                    List<Stream> streamResponseList = getValidStream(settingsHelper.getSavedStreamId());
                    setPlaybackLiveStreamInformation(setMultiStreamMetaData(streamResponseList, true, streamResponseList.size() - 1));
                }
            }
        }
    };

    /**
     * Starts polling the live stream while the web socket is down and reconnects the socket when it drops.
     */
    private final BroadcastReceiver webSocketConnectionStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zalralor.app_104895.service.WebSocketService.action.CONNECTION_STATUS".equals(intent.getAction())) {
                boolean status = intent.getBooleanExtra("com.zalralor.app_104895.service.WebSocketService.extra.CONNECTION_STATUS", false);
                // Connected means polling stops rescheduling. Disconnected means a reconnect
                // attempt, plus polling that starts after 250 ms unless it is already running.
                if (status) {
                    handler = null;
                } else {
                    startSocketIfEnded();
                    if (handler == null) {
                        handler = new Handler();
                        handler.postDelayed(fetchLiveStreamRunnable, 250);
                    }
                }
            }

        }
    };

    private void startSocketIfEnded() {
        if (!isAdded()) {
            return;
        }

        // Does nothing while the service is unbound. A disconnected socket is asked to reconnect.
        if (mWebSocketService != null) {
            boolean status = mWebSocketService.isSocketConnected();

            if (!status) {
                mWebSocketService.reConnectSocket();
            }
        }
    }

    public void shuffleQueue() {
        // Shuffles in place. currentPlaybackIndex keeps its number, so it now points at whichever
        // item landed there.
        Collections.shuffle(playbackQueueList);
    }

    public void updateQueueList(List<MixContentModel> mixContentModels) {
        // Keeps the caller's list object, so later add, remove and clear calls act on that same
        // list.
        playbackQueueList = mixContentModels;
    }

    public void updatedPlaybackPosition(int i) {
        currentPlaybackIndex = i;
    }

    public List<MixContentModel> getPlaybackQueueList() {
        return playbackQueueList;
    }

    public void startQueue() {
        // Requires a non-empty queue whose first item has at least one content entry. It plays
        // index 0 without changing currentPlaybackIndex.
        boolean isLocalMedia = MixDownloadUtil.isDownloaded(playbackQueueList.get(0));
        Intent notifyItemChangedIntent = new Intent("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED");
        notifyItemChangedIntent.putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID", playbackQueueList.get(0).getMeta().getContent().get(0).getId());
        notifyItemChangedIntent.putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_PLAYING", true);
        sendBroadcast(notifyItemChangedIntent);
        Intent playbackBarVisibility = new Intent("com.zalralor.app_104895.action.UPDATE_PLAYBACK_BAR_VISIBILITY");
        playbackBarVisibility.putExtra("za.co.immedia.alchemy.extra.SHOW_PLAYBACK_BAR", true);
        sendBroadcast(playbackBarVisibility);

        // The id and the MyQueue origin are set before playback, so the label and telemetry refer
        // to this item.
        podcastId = playbackQueueList.get(0).getMeta().getContent().get(0).getId();
        playingItemFragment = TelemetryOrigin.MyQueue.toString();

        List<Stream> streamResponseList = buildStreamResponseList(playbackQueueList.get(0));

        setAudioStreamResponseList(streamResponseList);

        mixTab = new MixedTabSettings();
        mixTab.setFeed(playbackQueueList.get(0).getFeedId());
        mixTab.setTelemetry(playbackQueueList.get(0).getRewindTelemetry());
        // Items without a UI type count as REWIND, which gives the rewind label and the Podcast
        // telemetry origin.
        MixUI mixUI = playbackQueueList.get(0).getUI() != null ? playbackQueueList.get(0).getUI() : MixUI.REWIND;
        mixTab.setUI(mixUI);

        startPlayback(streamResponseList, false, isLocalMedia, 0);
    }

    public int getPlaybackQueueIndex() {
        return currentPlaybackIndex;
    }

    public void clearQueue() {
        // Resets the position together with the contents, so the next step starts from the front.
        playbackQueueList.clear();
        currentPlaybackIndex = 0;
    }

    public void addToQueue(MixContentModel mixContentModel) {
        playbackQueueList.add(mixContentModel);
    }

    public void removeFromQueue(int positionInList) {
        playbackQueueList.remove(positionInList);
    }

    public void playPreviousSongFromQueue() {

        if (!ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(),"queue")) {


            MixContentModel mixContentModel;
            SharedPreferenceManager sharedPreferences = new SharedPreferenceManager(requireContext());

            // Repeat replays the current item. Otherwise the position steps back, and stepping
            // back from index 0 stops playback instead.
            if (sharedPreferences.getBoolean("PLAYLIST_REPEAT")) {
                mixContentModel = playbackQueueList.get(currentPlaybackIndex);
            } else {
                if (currentPlaybackIndex <= 0) {
                    stopPlayback();
                    return;
                }
                currentPlaybackIndex--;
                mixContentModel = playbackQueueList.get(currentPlaybackIndex);

            }
            // The current item is stopped in the bar and then in the service before the new one
            // starts.
            if (isPlaying) {
                stopPlayback();
            }

            if (rewindMediaPlayerService != null) {
                rewindMediaPlayerService.stopPlayback();
            }

            boolean isLocalMedia = MixDownloadUtil.isDownloaded(mixContentModel);

            Intent notifyItemChangedIntent = new Intent("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED");
            notifyItemChangedIntent.putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID", mixContentModel.getMeta().getContent().get(0).getId());
            notifyItemChangedIntent.putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_PLAYING", true);
            sendBroadcast(notifyItemChangedIntent);
            Intent playbackBarVisibility = new Intent("com.zalralor.app_104895.action.UPDATE_PLAYBACK_BAR_VISIBILITY");
            playbackBarVisibility.putExtra("za.co.immedia.alchemy.extra.SHOW_PLAYBACK_BAR", true);
            sendBroadcast(playbackBarVisibility);


            podcastId = mixContentModel.getMeta().getContent().get(0).getId();
            playingItemFragment = TelemetryOrigin.MyQueue.toString();

            List<Stream> streamResponseList = buildStreamResponseList(mixContentModel);

            setAudioStreamResponseList(streamResponseList);

            mixTab = new MixedTabSettings();
            mixTab.setFeed(mixContentModel.getFeedId());
            mixTab.setTelemetry(mixContentModel.getRewindTelemetry());
            MixUI mixUI = mixContentModel.getUI() != null ? mixContentModel.getUI() : MixUI.REWIND;
            mixTab.setUI(mixUI);

            startPlayback(streamResponseList, false, isLocalMedia, 0);
        }
    }

    public void playNextSongFromQueue() {
        if (!ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(),"queue")) {

            MixContentModel mixContentModel;
            SharedPreferenceManager sharedPreferences = new SharedPreferenceManager(requireContext());

            // Repeat replays the current item. Example: with three items, index 1 moves to 2, and
            // index 2 stops playback.
            if (sharedPreferences.getBoolean("PLAYLIST_REPEAT")) {
                mixContentModel = playbackQueueList.get(currentPlaybackIndex);
            } else {
                if (playbackQueueList.size() - 1 <= currentPlaybackIndex) {
                    stopPlayback();
                    return;
                }
                currentPlaybackIndex++;
                mixContentModel = playbackQueueList.get(currentPlaybackIndex);

            }
            if (isPlaying) {
                stopPlayback();
            }

            if (rewindMediaPlayerService != null) {
                rewindMediaPlayerService.stopPlayback();
            }

            boolean isLocalMedia = MixDownloadUtil.isDownloaded(mixContentModel);

            Intent notifyItemChangedIntent = new Intent("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED");
            notifyItemChangedIntent.putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID", mixContentModel.getMeta().getContent().get(0).getId());
            notifyItemChangedIntent.putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_PLAYING", true);
            sendBroadcast(notifyItemChangedIntent);
            Intent playbackBarVisibility = new Intent("com.zalralor.app_104895.action.UPDATE_PLAYBACK_BAR_VISIBILITY");
            playbackBarVisibility.putExtra("za.co.immedia.alchemy.extra.SHOW_PLAYBACK_BAR", true);
            sendBroadcast(playbackBarVisibility);


            podcastId = mixContentModel.getMeta().getContent().get(0).getId();
            playingItemFragment = TelemetryOrigin.MyQueue.toString();

            List<Stream> streamResponseList = buildStreamResponseList(mixContentModel);

            setAudioStreamResponseList(streamResponseList);

            mixTab = new MixedTabSettings();
            mixTab.setFeed(mixContentModel.getFeedId());
            mixTab.setTelemetry(mixContentModel.getRewindTelemetry());
            MixUI mixUI = mixContentModel.getUI() != null ? mixContentModel.getUI() : MixUI.REWIND;
            mixTab.setUI(mixUI);

            startPlayback(streamResponseList, false, isLocalMedia, 0);
        }
    }

    private void playNextSongFromPlayList(){
        // Finds the current item by podcastId in the sorted playlist. Nothing happens if podcastId
        // matches no entry.
        List<MixContentModel> mixContentModels = PlayListUtilsKt.getPlayListSorted(requireContext());

        if (!ApplicationUtilsKt.isAudioNotPlayingFromThisScreen(requireContext(),"playlist")) {
            if (mixContentModels == null || mixContentModels.isEmpty()) {
                stopPlayback();
                return;
            }
            for(int i = 0; i < mixContentModels.size();i++){
                String id = mixContentModels.get(i).getMeta().getContent().get(0).getId();
                if (Objects.equals(id, podcastId)) {
                    MixContentModel mixContentModel;

                    SharedPreferenceManager sharedPreferences = new SharedPreferenceManager(requireContext());

                    // Repeat wins over shuffle. With neither, the next entry plays, and the last
                    // entry stops playback.
                    if (sharedPreferences.getBoolean("PLAYLIST_REPEAT")) {
                        mixContentModel = mixContentModels.get(i);
                    }else if (sharedPreferences.getBoolean("PLAYLIST_SHUFFLE")){
                       // Asks the shuffle helper for the item after podcastId. A null answer ends
                       // the method below without stopping anything.
                       mixContentModel = PlayListUtilsKt.getNextAudioFromShuffleList(requireContext(),podcastId) != null ?PlayListUtilsKt.getNextAudioFromShuffleList(requireContext(),podcastId) : null;
                    }else {
                        if (mixContentModels.size() - 1 <= i) {
                            stopPlayback();
                            return;
                        }
                        mixContentModel = mixContentModels.get(i+1);
                    }

                    if (mixContentModel == null) return;

                    if (isPlaying) {
                        stopPlayback();
                    }

                    if (rewindMediaPlayerService != null) {
                        rewindMediaPlayerService.stopPlayback();
                    }

                    boolean isLocalMedia = MixDownloadUtil.isDownloaded(mixContentModel);

                    Intent notifyItemChangedIntent = new Intent("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED");
                    notifyItemChangedIntent.putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID", mixContentModel.getMeta().getContent().get(0).getId());
                    notifyItemChangedIntent.putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_PLAYING", true);
                    sendBroadcast(notifyItemChangedIntent);
                    Intent playbackBarVisibility = new Intent("com.zalralor.app_104895.action.UPDATE_PLAYBACK_BAR_VISIBILITY");
                    playbackBarVisibility.putExtra("za.co.immedia.alchemy.extra.SHOW_PLAYBACK_BAR", true);
                    sendBroadcast(playbackBarVisibility);


                    podcastId = mixContentModel.getMeta().getContent().get(0).getId();
                    playingItemFragment = TelemetryOrigin.MyPlayList.toString();

                    List<Stream> streamResponseList = buildStreamResponseList(mixContentModel);

                    setAudioStreamResponseList(streamResponseList);

                    mixTab = new MixedTabSettings();
                    mixTab.setFeed(mixContentModel.getFeedId());
                    mixTab.setTelemetry(mixContentModel.getRewindTelemetry());
                    // Unlike the queue methods, no REWIND default is applied, so the item's own UI
                    // value is used as is.
                    mixTab.setUI(mixContentModel.getUI());

                    startPlayback(streamResponseList, false, isLocalMedia, 0);
                    break;
                }
            }
        }

    }


    private final AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int audioFocusChange) {
            // Reacts to audio-focus changes. Loss events stop playback and mark it for a restart,
            // and a gain restarts it when a loss had stopped it.
            switch (audioFocusChange) {

                case AudioManager.AUDIOFOCUS_GAIN:
                    // Resume playback
                    Timber.i("AUDIOFOCUS_GAIN");


                    // Focus is requested again. Only when that succeeds is a pause command built
                    // from the three strings sent and playback restarted.
                    if(Utils.requestAudioFocus(getContext(), this)){
                        Utils.forceMusicStop(getContext(),
                                "com.sec.android.app.music.musicservicecommand",
                                "command",
                                "pause");
                        // A false wasStopped means a loss stopped playback, so the service
                        // restarts from the shared state.
                        if (!wasStopped) {

                            Timber.i("AUDIOFOCUS_GAIN was not stopped");
                            if (rewindMediaPlayerService != null) {
                                rewindMediaPlayerService.startPlayback(RewindPlaybackState.getInstance());
                            }

                        } else {
                            // Three single raise steps undo a lowered volume, shown with the
                            // system volume UI.
                            if (isVolumeLow && audioManager != null) {
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                                isVolumeLow = false;
                            }
                            if (isLossTransient) {
                                Timber.i("AUDIOFOCUS_GAIN isLossTransient");
                            }
                        }
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    //Lost focus for an unbounded amount of time:
                    // stop playback and release focus
                    Timber.i("AUDIOFOCUS_LOSS");


                    // A permanent loss stops playback only when releasing focus succeeds.
                    if (Utils.releaseAudioFocus(getActivity(), onAudioFocusChangeListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        wasStopped = false;
                        isLossTransient = false;
                        stopPlayback();

                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    //Lost focus for a short time, but we have to stop
                    // playback. We don't release the media player because playback
                    // is likely to resume

                    Timber.i("AUDIOFOCUS_LOSS_TRANSIENT");

                    // A short loss stops playback only while it is actually playing, and marks it
                    // for a restart on the next gain.
                    if (RewindPlaybackState.getInstance().getStreamState() != null && RewindPlaybackState.getInstance().getStreamState() == RewindPlaybackState.State.PLAYING) {
                        stopPlayback();
                        wasStopped = false;
                        isLossTransient = true;
                    }

                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lost focus for a short time; playback is stopped as well
                    Timber.i("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

                    // Fetches the AudioManager here so that the volume raise on a later gain has
                    // one to use.
                    if (audioManager == null && getContext() != null) {
                        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    }


                    if (RewindPlaybackState.getInstance().getStreamState() != null && RewindPlaybackState.getInstance().getStreamState() == RewindPlaybackState.State.PLAYING) {
                        stopPlayback();
                        wasStopped = false;
                        isLossTransient = true;
                    }

                    break;
            }//switch
        }
    };


    private final BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // A connectivity change refetches the station list, without starting playback,
                // only while the bar has no title yet and the device is online.
                if (!liveStreamInfoSetup && NetworkUtils.isOnline(getApplicationContext())) {
                    playbackPresenter.fetchLiveStream(false);
                }
            }
        }
    };

    private List<Stream> buildStreamResponseList(MixContentModel mixContentModel) {
        // A download saved under this item's id switches playback to the local file.
        OfflineContent savedContent = OfflineContentDbCache.getInstance().getSingle(mixContentModel.getId());
        boolean isDownloaded = savedContent != null;

        List<Stream> streamResponseList = new ArrayList<>();
        // An active advert goes first, so the item itself sits at index 1. checkForStreamData
        // relies on this to move on after the advert.
        if (MyPlayListFragment.mixAdvert != null && MyPlayListFragment.mixAdvert.getActive() != null && MyPlayListFragment.mixAdvert.getActive()) {
            streamResponseList.add(MixContentUtil.getAdvertStream(MyPlayListFragment.mixAdvert));
        }


        PodcastStreamItem streamItem = new PodcastStreamItem();
        Content content = MixContentUtil.getContent(mixContentModel);

        // An item without content returns an empty list, leaving out even an advert already added.
        if (content == null) {
            return Collections.emptyList();
        }

        streamItem.setTitle(content.getTitle());
        streamItem.setAuthor(content.getAuthor());
        streamItem.setLength(String.valueOf(content.getLength()));
        // Downloads use the decrypted local path with type "Local". Streamed items use the HLS URL
        // with type "HLS". setMultiStreamMetaData reads this HLS field first.
        streamItem.setHlsUrl(isDownloaded ? savedContent.getDecryptedPath() : content.getHlsUrl());
        streamItem.setType(isDownloaded ? "Local" : "HLS");
        streamResponseList.add(streamItem);
        return streamResponseList;

    }



}
