/*
 * Shows a web page in a full-screen bottom sheet. It is set up through Builder, which writes the
 * title, url, listener and flags into one sheet and shows it under TAG. onCreateView loads the url
 * into a WebView with JavaScript enabled and keeps that view in webView. The dialog's key listener
 * reads that field to step back through the page's history. The title, url and both flags go into
 * the saved state and come back in onCreate, so a recreated sheet shows the same page.
 */
package za.co.immedia.alchemy.ui.bottomsheets

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import androidx.core.view.ViewCompat
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.ui.listeners.OnDialogBackPressListener

/**
 * A web page in a full-screen sheet under a title. Back goes back in the page's history first;
 * once there is none, the listener is told and the sheet closes.
 */
class WebViewBottomSheet : FullScreenBottomSheetFragmentDialog() {

    private var title: String? = null
    private var url: String? = null
    private var onBackPressListener: OnDialogBackPressListener? = null
    /** Keeps the given title instead of showing the page's own. */
    private var persistTitle = false
    /**
     * Whether the user may drag the sheet; it is applied when the dialog is shown.
     */
    private var draggable = true
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE)
            url = savedInstanceState.getString(KEY_URL)
            persistTitle = savedInstanceState.getBoolean(KEY_PERSIST_TITLE)
            // Defaults to true, as the field does.
            draggable = savedInstanceState.getBoolean(KEY_DRAGGABLE, true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_TITLE, title)
        outState.putString(KEY_URL, url)
        outState.putBoolean(KEY_PERSIST_TITLE, persistTitle)
        outState.putBoolean(KEY_DRAGGABLE, draggable)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // setupHeight looks up the sheet's view and does nothing if the view is absent, so it and
        // the drag flag are applied only once the dialog is shown.
        dialog.setOnShowListener {
            setupHeight(dialog)
            dialog.behavior.isDraggable = draggable
        }
        // Only the release of the back key is acted on; the press returns false so the dialog
        // still sees it. If the page has history, the release is consumed and the page goes back.
        // Otherwise the listener is told, and returning false lets the dialog's own back handling
        // close the sheet.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP) return@setOnKeyListener false
            val page = webView
            if (page != null && page.canGoBack()) {
                page.goBack()
                true
            } else {
                onBackPressListener?.onBackPressed()
                false
            }
        }
        return dialog
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_web_view, container, false)
        val titleView = ViewCompat.requireViewById<TextView>(view, R.id.webViewTitle)
        titleView.text = title
        val page = ViewCompat.requireViewById<WebView>(view, R.id.webView)
        page.settings.javaScriptEnabled = true
        page.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // A page without a title leaves the current text in place, so an untitled page
                // keeps the title that came from the Builder.
                if (!persistTitle && !view.title.isNullOrEmpty()) titleView.text = view.title
            }
        }
        url?.let { page.loadUrl(it) }
        webView = page
        return view
    }

    override fun onDestroyView() {
        // Cleared together with the view. The dialog's key listener can outlive the view, so with
        // this field null it no longer steers a destroyed WebView and falls through to closing the
        // sheet.
        webView = null
        super.onDestroyView()
    }

    class Builder(private val activity: FragmentActivity) {
        private val sheet = WebViewBottomSheet()

        fun setTitle(title: String?): Builder {
            sheet.title = title
            return this
        }

        fun setUrl(url: String?): Builder {
            sheet.url = url
            return this
        }

        fun setOnBackPressListener(listener: OnDialogBackPressListener?): Builder {
            sheet.onBackPressListener = listener
            return this
        }

        fun setPersistTitle(persistTitle: Boolean): Builder {
            sheet.persistTitle = persistTitle
            return this
        }

        fun setDraggable(draggable: Boolean): Builder {
            sheet.draggable = draggable
            return this
        }

        fun show(): WebViewBottomSheet {
            sheet.show(activity.supportFragmentManager, TAG)
            return sheet
        }
    }

    companion object {
        const val TAG = "WebViewBottomSheet"
        private const val KEY_TITLE = "title"
        private const val KEY_URL = "url"
        private const val KEY_PERSIST_TITLE = "persistTitle"
        private const val KEY_DRAGGABLE = "draggable"

        @JvmStatic
        fun newBuilder(activity: FragmentActivity): Builder = Builder(activity)
    }
}
