/*
 * Wraps one lazily built ExoPlayer behind a process-wide singleton and mirrors the player into the
 * current RewindPlaybackState. initExoPlayer must run before play. play picks a URL by stream type
 * and prepares it, while pause, resume and stop change the player and the state together and then
 * notify every listener. Player callbacks drive the rest: becoming ready reports the start, the
 * end of a stream asks listeners for a follow-up, an error marks the state stopped, and while
 * playing a main-thread runnable copies progress into the state every second.
 */
package za.co.immedia.alchemy.rewind;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;
import za.co.immedia.alchemy.rewind.listeners.RewindPlayerStateListener;
import za.co.immedia.alchemy.rewind.model.RewindPlaybackState;

/**
 * The app's one player (ExoPlayer). It plays the URL of the current stream type of a
 * {@link RewindPlaybackState}, keeps that state's position, duration and PLAYING/PAUSED/STOPPED in step
 * with the player, and tells its listeners: the media service first, then the screens.
 */
public class RewindMediaPlayerJ {

    /**
     * Made on the first getInstance and never cleared, so the player lives as long as the process.
     */
    private static RewindMediaPlayerJ instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The screens listening, with the screen each was added for. */
    private final Map<RewindPlayerStateListener, String> listeners = new LinkedHashMap<>();
    /**
     * Kept apart from the screens so that all() can always put it first; setting null removes it.
     */
    private RewindPlayerStateListener serviceListener;
    /**
     * Null until initExoPlayer; until then play throws and the other controls do nothing.
     */
    private ExoPlayer exoPlayer;
    /**
     * The state last passed to play. Progress, duration and stream state are written into this
     * same object, so anyone holding it sees the changes.
     */
    private RewindPlaybackState playbackState;
    /** Set by play(); the first ready-and-playing report after it is the start of playback. */
    private boolean startPending;

    /**
     * Copies progress into the state now, and again every second only while the player is playing.
     */
    private final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            savePosition();
            if (exoPlayer != null && exoPlayer.isPlaying()) {
                // The runnable posts itself again one second later; once playback stops the chain
                // ends, and onIsPlayingChanged removes any pending run.
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // The start is reported once per play(): the player must be ready, still meant to
            // play, and not yet reported. Rebuffering later returns to READY, but startPending is
            // false by then, so no second onStartPlayback follows.
            if (state == Player.STATE_READY && startPending && exoPlayer.getPlayWhenReady()) {
                startPending = false;
                // ExoPlayer knows the duration once it is ready, so saving before notifying lets
                // listeners read it from the state.
                savePosition();
                for (RewindPlayerStateListener listener : all()) {
                    listener.onStartPlayback();
                }
            } else if (state == Player.STATE_ENDED) {
                onStreamEnded();
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // Removing first keeps a single updater chain running, even when playing toggles
            // quickly.
            handler.removeCallbacks(positionUpdater);
            if (isPlaying) {
                handler.post(positionUpdater);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            Timber.e(error, "Playback failed");
            // A failed attempt is never reported later as started.
            startPending = false;
            if (playbackState != null) {
                // The player itself is left untouched; only the state is marked stopped, and the
                // listeners decide what follows.
                playbackState.setStreamState(RewindPlaybackState.State.STOPPED);
            }
            for (RewindPlayerStateListener listener : all()) {
                listener.onPlaybackError();
            }
        }
    };

    private RewindMediaPlayerJ() {
    }

    /**
     * The lock stops two threads from each creating an instance; none of the other methods lock.
     */
    public static synchronized RewindMediaPlayerJ getInstance() {
        if (instance == null) {
            instance = new RewindMediaPlayerJ();
        }
        return instance;
    }

    /** The media service: told before every screen. */
    public void setPlayerStateListenerService(RewindPlayerStateListener listener) {
        serviceListener = listener;
    }

    public void addPodcastPlayerStateListener(RewindPlayerStateListener listener) {
        // Adds the listener with no screen and no immediate state report.
        addPodcastPlayerStateListener(listener, "", false);
    }

    /**
     * Adds a screen's listener (once; adding it again only changes its screen). With notifyState the
     * listener is told at once whether something plays or is paused.
     */
    public void addPodcastPlayerStateListener(RewindPlayerStateListener listener, String screen, boolean notifyState) {
        // Keyed by the listener, so adding it twice keeps one entry, and the LinkedHashMap keeps
        // its first place in the notify order.
        listeners.put(listener, screen);
        // A STOPPED state, or no state yet, tells the new listener nothing.
        if (notifyState && playbackState != null) {
            if (playbackState.getStreamState() == RewindPlaybackState.State.PLAYING) {
                listener.onStartPlayback();
            } else if (playbackState.getStreamState() == RewindPlaybackState.State.PAUSED) {
                listener.onPausePlayback();
            }
        }
    }

    public void removePodcastPlayerStateListener(RewindPlayerStateListener listener) {
        listeners.remove(listener);
    }

    public void initExoPlayer(Context context) {
        // Built only once, with the application context, so a screen's context passed here is not
        // held by the singleton.
        if (exoPlayer == null) {
            exoPlayer = new ExoPlayer.Builder(context.getApplicationContext()).build();
            exoPlayer.addListener(playerListener);
        }
    }

    /** The player, or null before initExoPlayer. */
    public Player getExoPlayer() {
        return exoPlayer;
    }

    public boolean isPlaying() {
        // Buffering counts as playing here. playWhenReady with the player BUFFERING or READY gives
        // true, unlike ExoPlayer's own isPlaying, which needs READY.
        return exoPlayer != null && exoPlayer.getPlayWhenReady()
                && exoPlayer.getPlaybackState() != Player.STATE_IDLE && exoPlayer.getPlaybackState() != Player.STATE_ENDED;
    }

    /** Plays the state's stream: the advert, podcast, live, video or billboard URL by its stream type. */
    public void play(RewindPlaybackState state) {
        if (exoPlayer == null) {
            throw new IllegalStateException("initExoPlayer first");
        }
        // The state is adopted before the URL check, so even a failed play leaves it as the
        // current state for the error report and for later calls.
        playbackState = state;
        String url = urlOf(state);
        // With no URL the previous stream stops, and the failure takes the player-error path:
        // listeners get onPlaybackError, the state becomes STOPPED, and no start is ever reported.
        if (TextUtils.isEmpty(url)) {
            exoPlayer.stop();
            handler.removeCallbacks(positionUpdater);
            playerListener.onPlayerError(new PlaybackException("No stream URL", null, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS));
            return;
        }
        startPending = true;
        state.setStreamState(RewindPlaybackState.State.PLAYING);
        state.setPlayWhenReady(true);
        exoPlayer.setMediaItem(MediaItem.fromUri(url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url)));
        // Only PODCAST resumes from a saved position. AUDIO and TODAY share the podcast URL but
        // always start from the beginning, and a position of 0 needs no seek.
        if (state.getStreamType() == RewindPlaybackState.StreamType.PODCAST && state.getPlaybackPosition() > 0) {
            exoPlayer.seekTo(state.getPlaybackPosition());
        }
        // playWhenReady is set before prepare, so playback begins as soon as enough is buffered,
        // and the READY handler finds getPlayWhenReady() true.
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.prepare();
    }

    public void pause() {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.pause();
        // Saving after the pause keeps the position where playback actually halted.
        savePosition();
        if (playbackState != null) {
            playbackState.setStreamState(RewindPlaybackState.State.PAUSED);
            playbackState.setPlayWhenReady(false);
        }
        for (RewindPlayerStateListener listener : all()) {
            listener.onPausePlayback();
        }
    }

    /** Goes on from where it paused; a player stopped meanwhile (e.g. offline) loads the stream again. */
    public void resume() {
        // Needs an earlier play(); resume never chooses a stream by itself.
        if (exoPlayer == null || playbackState == null) {
            return;
        }
        playbackState.setStreamState(RewindPlaybackState.State.PLAYING);
        playbackState.setPlayWhenReady(true);
        // After a stop or an error the player is IDLE but still holds its media item, so prepare
        // loads it again; in other states play alone continues.
        if (exoPlayer.getPlaybackState() == Player.STATE_IDLE) {
            exoPlayer.prepare();
        }
        // startPending is not set here, so listeners hear onResumePlayback rather than
        // onStartPlayback.
        exoPlayer.play();
        for (RewindPlayerStateListener listener : all()) {
            listener.onResumePlayback();
        }
    }

    public void stop() {
        if (exoPlayer == null) {
            return;
        }
        // Read before the state is reset, so listeners hear onStopPlayback only if something was
        // playing or paused; stopping twice tells them once.
        boolean wasActive = playbackState != null && playbackState.getStreamState() != RewindPlaybackState.State.STOPPED;
        startPending = false;
        exoPlayer.stop();
        handler.removeCallbacks(positionUpdater);
        if (playbackState != null) {
            playbackState.setStreamState(RewindPlaybackState.State.STOPPED);
            playbackState.setPlayWhenReady(false);
            // Resetting to 0 makes a later play of the same podcast start from the beginning,
            // since play seeks only for a position above 0.
            playbackState.setPlaybackPosition(0);
            playbackState.setContentPosition(0);
        }
        if (wasActive) {
            for (RewindPlayerStateListener listener : all()) {
                listener.onStopPlayback();
            }
        }
    }

    /** The stream played to its end: the first listener that starts what follows wins, else playback stops. */
    private void onStreamEnded() {
        handler.removeCallbacks(positionUpdater);
        if (playbackState == null) {
            return;
        }
        RewindPlaybackState.StreamType type = playbackState.getStreamType();
        // The state is marked STOPPED before listeners are asked, so a listener that starts the
        // next stream with play() overwrites it.
        playbackState.setStreamState(RewindPlaybackState.State.STOPPED);
        playbackState.setPlaybackPosition(0);
        for (RewindPlayerStateListener listener : all()) {
            // The service is asked before the screens, so it gets the first chance to take over; a
            // null type skips to the stop reports.
            if (type != null && listener.checkForStreamData(type)) {
                return;
            }
        }
        // No listener took over, so every listener, the service included, is told playback
        // stopped. stop() is not called here, so the player keeps its ended item.
        for (RewindPlayerStateListener listener : all()) {
            listener.onStopPlayback();
        }
    }

    private void savePosition() {
        if (exoPlayer == null || playbackState == null) {
            return;
        }
        // getDuration returns a negative C.TIME_UNSET while the duration is unknown, and that is
        // stored as 0.
        long duration = exoPlayer.getDuration();
        playbackState.setDuration(duration < 0 ? 0 : duration);
        playbackState.setContentPosition(exoPlayer.getContentPosition());
        playbackState.setContentBufferedPosition(exoPlayer.getContentBufferedPosition());
        playbackState.setPlaybackPosition(exoPlayer.getCurrentPosition());
        playbackState.setCurrentWindow(exoPlayer.getCurrentMediaItemIndex());
    }

    /**
     * Returns null for a null type, which play treats as a missing URL. PODCAST, AUDIO and TODAY
     * share the podcast URL, and any type not listed uses the live stream URL.
     */
    private static String urlOf(RewindPlaybackState state) {
        if (state.getStreamType() == null) {
            return null;
        }
        switch (state.getStreamType()) {
            case ADVERT:
                return state.getAdvertUrl();
            case PODCAST:
            case AUDIO:
            case TODAY:
                return state.getPodcastUrl();
            case VIDEO:
                return state.getVideoUrl();
            case BILLBOARD:
                return state.getBillboardUrl();
            default:
                return state.getLiveStreamURL();
        }
    }

    /** The service, then the screens; a copy, as listeners add and remove themselves while told. */
    private List<RewindPlayerStateListener> all() {
        List<RewindPlayerStateListener> all = new ArrayList<>();
        if (serviceListener != null) {
            all.add(serviceListener);
        }
        all.addAll(listeners.keySet());
        return all;
    }
}
