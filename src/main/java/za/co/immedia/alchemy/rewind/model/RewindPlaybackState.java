/*
 * Holds one process-wide snapshot of what is being played: its stream type and state, its
 * positions and duration, and the titles, artists and URLs for podcasts, adverts, billboards,
 * video and live streams. Callers fetch the shared object through getInstance and read or write
 * fields through plain getters and setters; nothing here checks that the fields agree with one
 * another. setInstanceNull drops the shared reference, so the next getInstance builds a fresh
 * object with new random IDs and default fields. The exception is isLocalMedia, which is static
 * and keeps its value across that reset.
 */
package za.co.immedia.alchemy.rewind.model;

import android.text.TextUtils;

import java.util.UUID;

public class RewindPlaybackState {

    private long duration;
    private long contentPosition;
    private long contentBufferedPosition;
    private State streamState;
    private StreamType streamType;
    private boolean isLiveStream;
    private String playbackID;

    private String advertTitle;
    private String advertUrl;
    private String billboardUrl;
    private String localUrl;
    private String advertArtist;
    private long playbackPosition;
    private String podcastTitle;
    private String podcastUrl;
    private String podcastArtist;
    private String liveStreamURL;
    /**
     * Every new instance starts with its own random podcast and advert IDs, so two snapshots
     * created one after the other never share IDs unless a setter copies one across.
     */
    private String uniquePodcastID = UUID.randomUUID().toString();
    private String uniqueAdID = UUID.randomUUID().toString();
    private String videoUrl;
    boolean playWhenReady;
    private boolean onlyLiveStream;
    private boolean containsAd;
    /**
     * Static, so one value is shared by all instances and is not cleared when setInstanceNull
     * forces a new instance.
     */
    private static boolean isLocalMedia;
    private String createdAt;

    int currentWindow;

    /**
     * The check only rejects a call made while a shared instance already exists; getInstance calls
     * this constructor only after seeing the field as null under the class lock.
     */
    private RewindPlaybackState() {
        // Refuse a second instance; callers must go through getInstance().
        if(instance != null){
            throw new RuntimeException("Use getInstance() instead!");
        }
    }

    /**
     * Instance of this class
     */
    private static volatile RewindPlaybackState instance = null;

    /**
     *
     * @return Fetch current state instance.
     */
    public static RewindPlaybackState getInstance() {
        // Double-checked locking: the volatile field lets a thread that sees a non-null value also
        // see its fully built fields, and copying it into a local keeps the common path to a
        // single volatile read.
        RewindPlaybackState current = instance;
        if(current == null){
            synchronized (RewindPlaybackState.class){
                // Read again under the lock because another thread may have created the instance
                // between the first check and acquiring the lock; without this, two objects could
                // be created.
                current = instance;
                if(current == null){
                    current = new RewindPlaybackState();
                    instance = current;
                }
            }
        }
        return current;
    }

    public enum State {
        PLAYING,
        PAUSED,
        STOPPED,
        RESUMED,
        DEFAULT
    }

    public enum StreamType {
        AUDIO,
        PODCAST,
        LIVESTREAM,
        ADVERT,
        VIDEO,
        BILLBOARD,
        TODAY,
        ICE
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isOnlyLiveStream() {
        return onlyLiveStream;
    }

    public void setOnlyLiveStream(boolean onlyLiveStream) {
        this.onlyLiveStream = onlyLiveStream;
    }

    public boolean isLiveStream() {
        return isLiveStream;
    }

    public void setIsLiveStream(boolean isLiveStream) {
        this.isLiveStream = isLiveStream;
    }

    /**
     * Only the static reference is cleared; code still holding the old object keeps reading and
     * writing it, while the next getInstance returns a new one.
     */
    public void setInstanceNull() {
        instance = null;
    }

    public boolean containsAdvert() {
        return containsAd;
    }

    public long getContentPosition() {
        return contentPosition;
    }

    public void setContentPosition(long contentPosition) {
        this.contentPosition = contentPosition;
    }

    public long getContentBufferedPosition() {
        return contentBufferedPosition;
    }

    public void setContentBufferedPosition(long contentBufferedPosition) {
        this.contentBufferedPosition = contentBufferedPosition;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPlaybackID() {
        return playbackID;
    }

    public void setPlaybackID(String playbackID) {
        this.playbackID = playbackID;
    }

    public long getPlaybackPosition() {
        return playbackPosition;
    }

    public void setPlaybackPosition(long playbackPosition) {
        this.playbackPosition = playbackPosition;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public void setStreamType(StreamType streamType) {
        this.streamType = streamType;
    }

    public State getStreamState() {
        return streamState;
    }

    public void setStreamState(State streamState) {
        this.streamState = streamState;
    }

    public String getAdvertTitle() {
        return advertTitle;
    }

    public void setAdvertTitle(String advertTitle) {
        this.advertTitle = advertTitle;
    }

    public String getLiveStreamURL() {
        return liveStreamURL;
    }

    public void setLiveStreamURL(String liveStreamURL) {
        this.liveStreamURL = liveStreamURL;
    }

    public String getAdvertUrl() {
        return advertUrl;
    }

    public void setAdvertUrl(String advertUrl) {
        this.advertUrl = advertUrl;
    }


    public String getAdvertArtist() {
        return advertArtist;
    }

    public void setAdvertArtist(String advertArtist) {
        this.advertArtist = advertArtist;
    }


    public String getPodcastTitle() {
        return podcastTitle;
    }

    public void setPodcastTitle(String podcastTitle) {
        this.podcastTitle = podcastTitle;
    }

    public String getPodcastUrl() {
        return podcastUrl;
    }

    public void setPodcastUrl(String podcastUrl) {
        this.podcastUrl = podcastUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPodcastArtist() {
        return podcastArtist;
    }

    public void setPodcastArtist(String podcastArtist) {
        this.podcastArtist = podcastArtist;
    }

    public String getUniquePodcastID() {
        // TextUtils.isEmpty is true for both null and "", so after setUniquePodcastID(null) the
        // next read creates and stores a new UUID, and later reads return that same value.
        if(TextUtils.isEmpty(uniquePodcastID)){
            uniquePodcastID = UUID.randomUUID().toString();
        }
        return uniquePodcastID;
    }

    public void setUniquePodcastID(String uniquePodcastID) {
        this.uniquePodcastID = uniquePodcastID;
    }

    public String getUniqueAdID() {
        return uniqueAdID;
    }

    public void setUniqueAdID(String uniqueAdID) {
        this.uniqueAdID = uniqueAdID;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public int getCurrentWindow() {
        return currentWindow;
    }

    public void setCurrentWindow(int currentWindow) {
        this.currentWindow = currentWindow;
    }


    public void setContainsAdvert(boolean containsAdd) {
        this.containsAd = containsAdd;
    }

    public boolean isLocalMedia() {
        return isLocalMedia;
    }

    public void setLocalMedia(boolean isLocalMedia) {
        // Writes the static field, so the flag changes for every instance, not just this one.
        RewindPlaybackState.isLocalMedia = isLocalMedia;
    }

    public String getLocalURL() {
        return localUrl;
    }

    public void setLocalURL(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getBillboardUrl() {
        return billboardUrl;
    }

    public void setBillboardUrl(String billboardUrl) {
        this.billboardUrl = billboardUrl;
    }

    /**
     * @return Returns True if the shared instance's stream type is a podcast or an advert.
     */
    public boolean isPodcastOrAdvertStreamType() {
        // Reads the shared instance rather than this object, and is false when its stream type is
        // null or any type other than PODCAST and ADVERT.
        return RewindPlaybackState.getInstance().getStreamType() == StreamType.PODCAST || RewindPlaybackState.getInstance().getStreamType() == StreamType.ADVERT;
    }
}
