/*
 * Turns the "video_url" extra into a video id with videoId and loads the embed page for that id,
 * with autoplay requested, in a WebView with JavaScript on. A missing URL or one with no
 * recognisable id ends the activity before any view is set.
 */
package za.co.immedia.commonresourcekit.playback

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/** Plays the YouTube video at the extra "video_url" in YouTube's embedded player. */
class YouTubeVideoPlaybackActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("video_url")
        val id = url?.let { videoId(it) }
        if (id == null) {
            finish()
            return
        }
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = WebChromeClient()
        setContentView(webView)
        webView.loadUrl("https://www.youtube.com/embed/$id?autoplay=1")
    }

    companion object {
        /** The video id of a youtube.com/watch?v=, youtu.be/, /embed/ or /shorts/ url. */
        fun videoId(url: String): String? {
            val uri = Uri.parse(url)
            uri.getQueryParameter("v")?.let { return it }
            val segments = uri.pathSegments
            return when {
                uri.host?.contains("youtu.be") == true -> segments.firstOrNull()
                // For ".../embed/abc123" the segments are embed and abc123, so the second is
                // returned; "live" and "v" prefixes are accepted too, and a lone "/embed" gives
                // null.
                segments.size >= 2 && segments[0] in listOf("embed", "shorts", "live", "v") -> segments[1]
                else -> null
            }
        }
    }
}
