// Stand-in for PdfViewerActivity of Pdf-Viewer (io.github.afreakyelf:Pdf-Viewer; the served 2.x no longer has the launch calls with a directory name that the app uses): shows a PDF's pages, from a file path or a URL, one image per page.
package com.rajat.pdfviewer

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

class PdfViewerActivity : AppCompatActivity() {

    private lateinit var pages: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE)
        pages = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(pages) })
        val path = intent.getStringExtra(EXTRA_PATH)
        val url = intent.getStringExtra(EXTRA_URL)
        if (path != null) show(File(path))
        else if (url != null) thread {
            val file = File(cacheDir, "viewer.pdf")
            runCatching { URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } } }
                .onSuccess { runOnUiThread { show(file) } }
        }
    }

    private fun show(file: File) {
        runCatching {
            PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)).use { renderer ->
                for (i in 0 until renderer.pageCount) renderer.openPage(i).use { page ->
                    val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    pages.addView(ImageView(this).apply { setImageBitmap(bitmap); adjustViewBounds = true })
                }
            }
        }
    }

    companion object {
        private const val EXTRA_URL = "pdf_file_url"
        private const val EXTRA_PATH = "pdf_file_path"
        private const val EXTRA_TITLE = "pdf_file_title"

        /**
         * Here directoryName and enableDownload are ignored. The library uses them for where a
         * downloaded file is saved and for whether its download button shows.
         */
        fun launchPdfFromUrl(context: Context?, pdfUrl: String?, pdfTitle: String?, directoryName: String?, enableDownload: Boolean = true): Intent =
            Intent(context, PdfViewerActivity::class.java).putExtra(EXTRA_URL, pdfUrl).putExtra(EXTRA_TITLE, pdfTitle)

        fun launchPdfFromPath(context: Context?, path: String?, pdfTitle: String?, directoryName: String?, enableDownload: Boolean = true): Intent =
            Intent(context, PdfViewerActivity::class.java).putExtra(EXTRA_PATH, path).putExtra(EXTRA_TITLE, pdfTitle)
    }
}
