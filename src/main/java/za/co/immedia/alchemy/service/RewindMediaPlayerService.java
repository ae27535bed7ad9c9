/*
 * Runs media playback as an Android service that drives the shared RewindMediaPlayerJ player and
 * keeps a single notification in step with it. Play and Pause requests come from notification
 * buttons through onStartCommand, from bound clients through the binder, and from player callbacks
 * through the listener methods. Each path ends in buildNotification, and most also send a
 * broadcast so other parts of the app learn that playback started, paused, resumed or ended. A
 * connectivity receiver pauses non-local playback when the network drops and starts a five-minute
 * timer. If the network returns before the timer runs out, playback restarts or resumes from the
 * shared state. When the timer runs out, playback is stopped and the notification is removed.
 */
package za.co.immedia.alchemy.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import timber.log.Timber;

import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.rewind.RewindMediaPlayerJ;
import za.co.immedia.alchemy.rewind.listeners.RewindPlayerStateListener;
import za.co.immedia.alchemy.rewind.model.RewindPlaybackState;
import za.co.immedia.alchemy.ui.home.HomeActivity;
import za.co.immedia.helperkit.utils.FabrikConnectivityManager;
import za.co.immedia.helperkit.utils.NetworkUtils;

public class RewindMediaPlayerService extends Service implements RewindPlayerStateListener {


    /**
     * Returned from onBind so bound clients can call getService and reach this service's public
     * methods directly.
     */
    private final MediaPlayerServiceBinder mediaPlayerServiceBinder = new MediaPlayerServiceBinder();
    /**
     * Set by setRewindPlaybackState or startPlayback; it may be a different object from the shared
     * RewindPlaybackState instance, which the connectivity receiver reads instead.
     */
    private RewindPlaybackState playbackState;
    private NetworkStateChangeBroadcastReceiver networkStateChangeReceiver;
    /**
     * 5 × 60 × 1000 = 300000 ms, that is, five minutes of lost connectivity before playback is
     * stopped for good.
     */
    private static final int NETWORK_STATE_COUNT_DOWN_TIMER = 5 * 60 * 1000;
    private CountDownTimer countDownTimer;
    /**
     * Set to true only in the timer's onFinish, and no shown code sets it back to false. After
     * that, reconnecting no longer restarts playback in this service instance.
     */
    private boolean isCountDownOver = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Registers this service as the player's listener, so the onStart/onStop/onPause/onResume
        // callbacks below rebuild the notification when the player changes state on its own.
        RewindMediaPlayerJ.getInstance().setPlayerStateListenerService(this);
        networkStateChangeReceiver = new NetworkStateChangeBroadcastReceiver();
        // From API 33 registerReceiver accepts an export flag; older releases use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(networkStateChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
        }else{
            registerReceiver(networkStateChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Check for internet connectivity
        if (RewindPlaybackState.getInstance().isLocalMedia() || NetworkUtils.isOnline(getApplicationContext())) {
            processOnStartCommandIntent(intent);
        }

        // START_NOT_STICKY means the system does not recreate the service by itself after killing
        // it.
        return START_NOT_STICKY;
    }

    private void processOnStartCommandIntent(Intent intent) {

        // Receive action from notification button.

        if (intent == null || intent.getAction() == null) {
            NotificationCompat.Action playAction = createAction(android.R.drawable.ic_media_play, "Play", "com.zalralor.app_104895.action_play");
            buildNotification(playAction, false);
            return;
        }

        String action = intent.getAction();

        // Start playing, or resume if a position is already set
        if ("com.zalralor.app_104895.action_play".equals(action)) {

            // A position above zero means a pause left something to continue, so the player
            // resumes. Otherwise the shared state is marked PLAYING and playback starts from
            // scratch. If playbackState is null, neither branch runs, but the notification below
            // still switches to Pause.
            if (playbackState != null && playbackState.getPlaybackPosition() > 0) {
                resumePlayback();
            } else if (playbackState != null) {
                RewindPlaybackState.getInstance().setStreamState(RewindPlaybackState.State.PLAYING);
                startPlayback(playbackState);
            }

            NotificationCompat.Action pauseAction = createAction(android.R.drawable.ic_media_pause, "Pause", "com.zalralor.app_104895.action_pause");

            buildNotification(pauseAction, true);

        }
        // Pause playing stream; a live stream is stopped instead
        else if ("com.zalralor.app_104895.action_pause".equals(action)) {
            if (playbackState != null) {
                // A live stream cannot meaningfully be paused, so it is stopped instead;
                // stopPlayback also resets the position to 0, so the next Play goes through
                // startPlayback rather than resumePlayback.
                if (playbackState.getStreamType() == RewindPlaybackState.StreamType.LIVESTREAM) {
                    stopPlayback();
                } else {
                    pausePlayback();
                }
                NotificationCompat.Action playAction = createAction(android.R.drawable.ic_media_play, "Play", "com.zalralor.app_104895.action_play");

                buildNotification(playAction, false);
            }
        }
    }

    /**
     * Must be called before a Play notification action can start anything, since the handler above
     * does nothing to the player while this field is null.
     */
    public void setRewindPlaybackState(RewindPlaybackState playbackState){
        this.playbackState = playbackState;
    }
    /**
     * Broadcasts that playback ended or was stopped.
     *
     * @param url
     * @param playbackSwitched
     */
    public void broadcastPlaybackEnded(String url, boolean playbackSwitched) {
        Intent intent;
        // true sends the "stopped" action and false sends the "ended" action; the URL extra is
        // attached in both cases.
        if(playbackSwitched){
            intent = new Intent("com.zalralor.app_104895.service.MediaPlayerService.action.playback.stopped");
        }
        else{
            intent = new Intent("com.zalralor.app_104895.service.MediaPlayerService.action.playback.ended");
        }
        intent.putExtra("com.zalralor.app_104895.service.MediaPlayerService.extra.playback.ended.url", url);
        sendBroadcast(intent);
    }

    private void broadcastPlaybackStarted() {
        Intent intent = new Intent("com.zalralor.app_104895.service.MediaPlayerService.action.playback.started");
        if(playbackState != null){
            // The enum goes in as a Serializable extra, so receivers must read it back with the
            // Serializable accessor.
            intent.putExtra("com.zalralor.app_104895.service.MediaPlayerService.extra.playback.podcast.streamtype", playbackState.getStreamType());
            intent.putExtra("com.zalralor.app_104895.service.MediaPlayerService.extra.playback.podcast.id", playbackState.getPlaybackID());
            intent.putExtra("REQUEST_AUDIO_FOCUS", true);
            // Only sent when a state exists; with a null state there is no "started" broadcast.
            sendBroadcast(intent);
        }
    }

    private void broadcastPlaybackPaused() {
        // Uses the same action string as the Pause notification button, but it is delivered by
        // sendBroadcast, not to this service.
        Intent intent = new Intent("com.zalralor.app_104895.action_pause");
        if(playbackState != null){
            intent.putExtra("com.zalralor.app_104895.service.MediaPlayerService.extra.playback.podcast.streamtype", playbackState.getStreamType());
        }else{
            // With no state, the stream-type extra carries a State value (PAUSED) instead of a
            // StreamType, so receivers must handle either enum under this key.
            intent.putExtra("com.zalralor.app_104895.service.MediaPlayerService.extra.playback.podcast.streamtype", RewindPlaybackState.State.PAUSED);
        }
        sendBroadcast(intent);
    }

    private void broadcastPlaybackResumed() {
        Intent intent = new Intent("com.zalralor.app_104895.action_resume");
        // Without a state, no "resumed" broadcast is sent at all.
        if (playbackState != null) {
            intent.putExtra("com.zalralor.app_104895.service.MediaPlayerService.extra.playback.podcast.streamtype", playbackState.getStreamType());
            intent.putExtra("com.zalralor.app_104895.service.MediaPlayerService.extra.playback.podcast.id", playbackState.getPlaybackID());
            sendBroadcast(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mediaPlayerServiceBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded and nulled so that a second onDestroy does not try to unregister an already
        // unregistered receiver.
        if (networkStateChangeReceiver != null) {
            unregisterReceiver(networkStateChangeReceiver);
            networkStateChangeReceiver = null;
        }
        // Also stops the shared player, so destroying the service ends playback.
        removeNotification();
    }

    public void stopPlayback() {
        if (playbackState != null) {
            // Resetting to 0 makes the next Play action take the startPlayback branch instead of
            // the resume branch.
            playbackState.setPlaybackPosition(0);
        }

        RewindMediaPlayerJ.getInstance().stop();

        NotificationCompat.Action playAction = createAction(android.R.drawable.ic_media_play, "Play", "com.zalralor.app_104895.action_play");
        buildNotification(playAction, false);

        broadcastPlaybackPaused();
    }

    public void pausePlayback() {

        // The playback position is not changed here, so a later Play action resumes only if
        // something else has stored a position above zero.
        RewindMediaPlayerJ.getInstance().pause();

        NotificationCompat.Action playAction = createAction(android.R.drawable.ic_media_play, "Play", "com.zalralor.app_104895.action_play");
            buildNotification(playAction, false);

        broadcastPlaybackPaused();
    }

    public void startPlayback(RewindPlaybackState playbackState){
        this.playbackState = playbackState;
        // The player is initialised on every start, before play, so the player is set up before
        // play runs even when this is the first call.
        RewindMediaPlayerJ.getInstance().initExoPlayer(getApplicationContext());
        RewindMediaPlayerJ.getInstance().play(playbackState);

        NotificationCompat.Action pauseAction = createAction(android.R.drawable.ic_media_pause, "Pause", "com.zalralor.app_104895.action_pause");
        buildNotification(pauseAction, true);
        broadcastPlaybackStarted();
        Timber.d("Service Start Playback");
    }

    public void resumePlayback(){
        RewindMediaPlayerJ.getInstance().resume();

        NotificationCompat.Action pauseAction = createAction(android.R.drawable.ic_media_pause, "Pause", "com.zalralor.app_104895.action_pause");
        buildNotification(pauseAction, true);

        broadcastPlaybackResumed();
    }


    /**
     * Picks the title and text from the stream type. For example, PODCAST with title "X" gives the
     * rewind string and "X", and with an empty title gives the rewind string and "". ADVERT does
     * the same with the advert title. ICE and LIVESTREAM use the artist as the title and the
     * podcast title as the text, with "" for empty values. Any other type gives null for both. A
     * null state or null type gives the app name and the "playing" string.
     */
    private void buildNotification(NotificationCompat.Action action, boolean foreground) {
        String bodyText = "";
        String headerText;

        if(playbackState != null && playbackState.getStreamType() != null) {
            switch (playbackState.getStreamType()) {

                case PODCAST:
                    headerText = getString(R.string.rewind);
                    if (playbackState != null) {
                        if (!TextUtils.isEmpty(playbackState.getPodcastTitle())) {
                            bodyText = playbackState.getPodcastTitle();
                        }
                    }
                    break;

                case ADVERT:
                    headerText = getString(R.string.advert);
                    if (playbackState != null) {
                        if (!TextUtils.isEmpty(playbackState.getAdvertTitle())) {
                            bodyText = playbackState.getAdvertTitle();
                        }
                    }
                    break;

                case ICE:
                case LIVESTREAM:
                    bodyText = null;
                    headerText = null;

                    // The artist is the title, the podcast title the text
                    if(playbackState != null){
                        bodyText = TextUtils.isEmpty(playbackState.getPodcastTitle()) ? "" : playbackState.getPodcastTitle();
                        headerText = TextUtils.isEmpty(playbackState.getPodcastArtist()) ? "" : playbackState.getPodcastArtist();
                    }

                    break;

                default:
                    headerText = null;
                    bodyText = null;
                    break;
            }
        }else{
            headerText = getString(R.string.app_name);
            bodyText = getString(R.string.playing);
        }

        // Build a notification
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "DEFAULT_CHANNEL")
                        .setSmallIcon(R.drawable.ic_notification) // App Icon
                        .setContentTitle(headerText)
                        .setContentText(bodyText)
                        .setOnlyAlertOnce(true)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setChannelId("DEFAULT_CHANNEL").setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            // This sets what happens when user clicks on message
            Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
            PendingIntent contentIntent;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                contentIntent = PendingIntent.getActivity(getApplicationContext(),
                        0 /* no requestCode */,
                        notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            }else{
                contentIntent = PendingIntent.getActivity(getApplicationContext(),
                        0 /* no requestCode */,
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(contentIntent);


            builder.addAction(action);


        // Notification channel for android 8 notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create a notification channel
            CharSequence channelName = "Fabrik-Push-Notifications";
            // Creating a channel with an existing ID updates its name and description, so the
            // channel description follows the latest body text; on this path it can be null.
            String channelDescription = bodyText;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("DEFAULT_CHANNEL", channelName, importance);
            notificationChannel.setDescription(channelDescription);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        // Notify; anything but a "Play" action keeps the service in the foreground
        if (String.valueOf(action.getTitle()).equalsIgnoreCase("Play")) {
            if (notificationManager != null) {
                notificationManager.notify(233, builder.build());
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above the media-playback foreground service type is passed
                // explicitly.
                startForeground(233, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(233, builder.build());
            }
        }
    }

    private NotificationCompat.Action createAction(int icon, String title, String intentAction) {
        Intent serviceIntent = new Intent(getApplicationContext(), RewindMediaPlayerService.class);
        serviceIntent.setAction(intentAction);

        PendingIntent pendingIntent;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Play and Pause both use request code 0, but their intents differ in action, so each
            // button gets its own PendingIntent.
            pendingIntent = PendingIntent.getService(getApplicationContext(), 0, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getService(getApplicationContext(), 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationCompat.Action.Builder builder = new NotificationCompat.Action.Builder(icon, title, pendingIntent);
        return builder.build();

    }

    @Override
    public boolean checkForStreamData(RewindPlaybackState.StreamType streamType) {
        return false;
    }

    /**
     * We remove the notification ourselves, we don't wait for onDestroy event
     * if user destroys app from Recent List.
     * @param rootIntent
     */

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Stops the player and clears notifications when the app is swiped away, without waiting
        // for onDestroy.
        removeNotification();
    }

    public void removeNotification(){
        RewindMediaPlayerJ.getInstance().stop();
        NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(NOTIFICATION_SERVICE);
        // cancelAll clears every notification this app has posted, not only ID 233.
        notificationManager.cancelAll();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // From API 26 only foreground status is dropped and the notification removed; below
            // that the service stops itself instead.
            stopForeground(true);
        }else{
            stopSelf();
        }
    }

    @Override
    public void onPlaybackError() {

    }

    @Override
    public void onStartPlayback() {
        NotificationCompat.Action pauseAction = createAction(android.R.drawable.ic_media_pause, "Pause", "com.zalralor.app_104895.action_pause");
        buildNotification(pauseAction, true);
    }

    @Override
    public void onStopPlayback() {
        NotificationCompat.Action playAction = createAction(android.R.drawable.ic_media_play, "Play", "com.zalralor.app_104895.action_play");
        buildNotification(playAction, false);
    }

    @Override
    public void onResumePlayback() {
        NotificationCompat.Action pauseAction = createAction(android.R.drawable.ic_media_pause, "Pause", "com.zalralor.app_104895.action_pause");
        buildNotification(pauseAction, true);
    }

    @Override
    public void onPausePlayback() {
        NotificationCompat.Action playAction = createAction(android.R.drawable.ic_media_play, "Play", "com.zalralor.app_104895.action_play");
        buildNotification(playAction, false);
    }

    /**
     * Exposes the running service so a bound client can call startPlayback, pausePlayback,
     * setRewindPlaybackState and the other public methods.
     */
    public class MediaPlayerServiceBinder extends Binder{
        public RewindMediaPlayerService getService(){
            return RewindMediaPlayerService.this;
        }
    }

    public class NetworkStateChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // For a local file, we continue as the internet connectivity is not needed.
            if (!RewindPlaybackState.getInstance().isLocalMedia() && !FabrikConnectivityManager.isNetworkAvailable(context)) {
                Toast.makeText(getApplicationContext(), R.string.network_connectivity_error, Toast.LENGTH_SHORT).show();
                NotificationCompat.Action playAction = createAction(android.R.drawable.ic_media_play, "Play", "com.zalralor.app_104895.action_play");
                buildNotification(playAction, false);
                // pausePlayback rebuilds the same Play notification and sends the paused
                // broadcast. The timer is then restarted, so repeated disconnects push the
                // five-minute deadline back.
                pausePlayback();
                countDownNetworkState();
            } else {
                // Reconnect only acts while a stream state exists and the timer has not expired.
                // STOPPED does nothing, PAUSED resumes, and any other state (PLAYING, RESUMED,
                // DEFAULT) restarts from the shared instance. The pending timer is cancelled
                // whenever a non-null state is seen, including STOPPED.
                if (RewindPlaybackState.getInstance().getStreamState() != null && !isCountDownOver) {
                    if(RewindPlaybackState.getInstance().getStreamState() != RewindPlaybackState.State.STOPPED){
                        if(RewindPlaybackState.getInstance().getStreamState() == RewindPlaybackState.State.PAUSED){
                            resumePlayback();
                        }else{
                            startPlayback(RewindPlaybackState.getInstance());
                        }
                    }
                    if(countDownTimer!= null){
                        countDownTimer.cancel();
                    }
                }
            }
        }

    }

    private void countDownNetworkState() {
        // The previous timer is cancelled first so that at most one countdown is ever pending.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every minute with nothing done on a tick; only the finish at 300000 ms matters.
        countDownTimer = new CountDownTimer(NETWORK_STATE_COUNT_DOWN_TIMER, 1000 * 60) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Set before stopping so that a connectivity broadcast arriving afterwards does
                // not restart playback.
                isCountDownOver = true;
                stopPlayback();
                removeNotification();
            }
        }.start();
    }
}
