/*
 * Opens the address in the intent's "news_url" extra in a full-screen WebView with JavaScript on;
 * without the extra the activity shows an empty WebView.
 */
package za.co.immedia.alchemy.viewholder.news

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/** A web page (the extra "news_url") inside the app. */
class NewsDetailWebView : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links loading inside this WebView.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        intent.getStringExtra("news_url")?.let { webView.loadUrl(it) }
    }
}
