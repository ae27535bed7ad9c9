/*
 * Defines the string keys used as Intent actions and extras for list updates, playback events,
 * playback control and playback progress. Each key is built by appending a suffix to one shared
 * prefix.
 */
package za.co.immedia.alchemy.utils;

public interface Constants {
    /**
     * Every other constant concatenates this prefix, so changing it changes every action and extra
     * value; senders and receivers reading these constants stay in step.
     */
    String APPLICATION_ID = "com.zalralor.app_104895";
    String REWIND_STATE_OBJECT = APPLICATION_ID + ".Rewind_state_object";
    String ACTION_NOTIFY_ITEM_CHANGED = APPLICATION_ID + ".action.NOTIFY_ITEM_CHANGED";
    String ACTION_NOTIFY_ITEM_REMOVED = APPLICATION_ID + ".action.NOTIFY_ITEM_REMOVED";
    String ACTION_NOTIFY_ITEM_REMOVED_FROM_PLAYLIST = APPLICATION_ID + ".action.NOTIFY_ITEM_REMOVED_FROM_PLAYLIST";
    String ACTION_UPDATE_PLAYBACK_BAR_VISIBILITY = APPLICATION_ID + ".action.UPDATE_PLAYBACK_BAR_VISIBILITY";
    String ACTION_UPDATE_OFFLINE_CONTENT = APPLICATION_ID + ".action.UPDATE_OFFLINE_CONTENT";
    String ACTION_UPDATE_MIX_PLAYING_ITEM_ID = APPLICATION_ID + ".action.UPDATE_MIX_PLAYING_ITEM_ID";

    /**
     * The started/stopped actions and the media-type extra share a service-path suffix, while
     * ACTION_PLAY through ACTION_STOP_AUDIO_PLAYBACK use short suffixes, so the two groups cannot
     * be rebuilt from one pattern.
     */
    String ACTION_START_AUDIO_PLAYBACK = APPLICATION_ID + ".service.MediaPlayerService.action.playback.started";
    String ACTION_STOPPED_AUDIO_PLAYBACK = APPLICATION_ID + ".service.MediaPlayerService.action.playback.stopped";
    String EXTRA_MEDIA_TYPE = APPLICATION_ID + ".service.MediaPlayerService.extra.media.type";
    String ACTION_PLAY = APPLICATION_ID + ".action_play";
    String ACTION_PAUSE_AUDIO_PLAYBACK = APPLICATION_ID + ".action_pause";
    String ACTION_RESUME_AUDIO_PLAYBACK = APPLICATION_ID + ".action_resume";
    String ACTION_STOP_AUDIO_PLAYBACK = APPLICATION_ID + ".action_stop";

    String ACTION_PLAYBACK_PROGRESS = APPLICATION_ID + ".service.MediaPlayerService.action.playback.progress";
    String ACTION_PLAYBACK_ENDED = APPLICATION_ID + ".service.MediaPlayerService.action.playback.ended";
    String ACTION_PLAYING_AUDIO_TITLE_CHANGE = APPLICATION_ID + ".action.ACTION_PLAYING_AUDIO_TITLE_CHANGE";


    /**
     * The value of EXTRA_PLAYBACK_STREAM_TYPE ends in podcast.streamtype, not in a playback.stream
     * form, so receivers should read it through this constant rather than a string rebuilt by
     * hand.
     */
    String EXTRA_PLAYBACK_PROGRESS_URL = APPLICATION_ID + ".service.MediaPlayerService.extra.playback.progress.url";
    String EXTRA_PLAYBACK_ENDED_URL = APPLICATION_ID + ".service.MediaPlayerService.extra.playback.ended.url";
    String EXTRA_PLAYBACK_PROGRESS_POSITION = APPLICATION_ID + ".service.MediaPlayerService.extra.playback.progress.position";
    String EXTRA_PLAYBACK_PROGRESS_DURATION = APPLICATION_ID + ".service.MediaPlayerService.extra.playback.progress.duration";
    String EXTRA_PLAYBACK_PODCAST_ID = APPLICATION_ID + ".service.MediaPlayerService.extra.playback.podcast.id";
    String EXTRA_PLAYBACK_PODCAST_TITLE = APPLICATION_ID + ".service.MediaPlayerService.extra.playback.podcast.title";
    String EXTRA_PLAYBACK_STREAM_TYPE = APPLICATION_ID + ".service.MediaPlayerService.extra.playback.podcast.streamtype";
}
