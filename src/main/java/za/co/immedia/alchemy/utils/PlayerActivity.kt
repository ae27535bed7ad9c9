/*
 * Full-screen ExoPlayer screen. onCreate reads the url list from the intent, builds one player for
 * the activity and queues every url; onDestroy releases that player.
 */
package za.co.immedia.alchemy.utils

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView
import za.co.immedia.alchemy.R

/** Plays the media of the extra "uri_list" (an array of urls, action ...VIEW_LIST) one after the other. */
class PlayerActivity : AppCompatActivity() {

    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        // An absent extra becomes an empty list and null entries are dropped, so an intent without
        // urls ends the activity before any player exists.
        val uris = intent.getStringArrayExtra("uri_list").orEmpty().filterNotNull()
        if (uris.isEmpty()) {
            finish()
            return
        }
        player = ExoPlayer.Builder(this).build().also { exo ->
            findViewById<PlayerView>(R.id.player_view).player = exo
            exo.setMediaItems(uris.map { MediaItem.fromUri(it) })
            exo.prepare()
            exo.playWhenReady = true
        }
    }

    override fun onDestroy() {
        // The null check covers the early finish, when no player was built.
        player?.release()
        player = null
        super.onDestroy()
    }
}
