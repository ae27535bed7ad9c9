/*
 * Builds one ExoPlayer in onCreate, attaches it to the layout's PlayerView, starts the given URL,
 * and frees the player in onDestroy; the player field links the two calls.
 */
package za.co.immedia.commonresourcekit.playback

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView
import za.co.immedia.alchemy.R

/** Plays the video at the extra "video_url" (a file or an HLS/progressive stream), under its title if given. */
class VideoPlayerActivity : AppCompatActivity() {

    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        // The title extra is optional; without it the activity keeps its default title.
        intent.getStringExtra("za.co.immedia.alchemy.extra.VIDEO_TITLE")?.let { title = it }
        val url = intent.getStringExtra("video_url")
        // Returning here keeps a finishing activity from building a player; the field then stays
        // null and onDestroy skips the release.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        player = ExoPlayer.Builder(this).build().also { exo ->
            findViewById<PlayerView>(R.id.player_view).player = exo
            exo.setMediaItem(MediaItem.fromUri(url))
            exo.prepare()
            // Playback starts by itself once prepare has buffered enough.
            exo.playWhenReady = true
        }
    }

    override fun onDestroy() {
        player?.release()
        // Clearing the field drops the released player so no later code reaches it.
        player = null
        super.onDestroy()
    }
}
