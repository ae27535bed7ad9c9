/*
 * Reads the image URLs and texts from intent extras and shows each URL as a full-screen page
 * loaded by Glide. An overlay's text and share target are kept in step with the selected page.
 * Saving is a menu item that hands the current URL to ChatAttachmentSaver and reports the outcome
 * in a toast; sharing sends the URL itself as plain text.
 */
package za.co.immedia.alchemy.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.models.chat.Attachment
import za.co.immedia.alchemy.utils.ChatAttachmentSaver
import za.co.immedia.alchemy.widgets.CustomImageOverlayView

/**
 * Pages through images (the extra ...PHOTO_URLS) under their title, subtitle and description; they can be saved and
 * shared unless ...ENABLE_SAVE / ...ENABLE_SHARE say no.
 */
class ImagePagerActivity : AppCompatActivity(), CustomImageOverlayView.ImagePreviewListener {

    private lateinit var urls: List<String>
    private lateinit var pager: ViewPager2
    private var enableSave = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_pager)
        // Null entries are dropped, and a missing extra gives no pages.
        urls = intent.getStringArrayExtra("$EXTRA.PHOTO_URLS").orEmpty().filterNotNull()
        enableSave = intent.getBooleanExtra("$EXTRA.ENABLE_SAVE", true)
        val title = intent.getStringExtra("$EXTRA.TITLE")
        setTitle(title)
        supportActionBar?.subtitle = intent.getStringExtra("$EXTRA.SUBTITLE")
        val overlay = findViewById<CustomImageOverlayView>(R.id.image_pager_overlay)
        overlay.setImagePreviewListener(this)
        overlay.setShareEnabled(intent.getBooleanExtra("$EXTRA.ENABLE_SHARE", true))
        pager = findViewById(R.id.image_pager)
        // Each page is a bare ImageView, so onBindViewHolder can cast itemView to it.
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = urls.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Glide loads into the recycled view, replacing whatever image it held.
                Glide.with(holder.itemView).load(urls[position]).into(holder.itemView as ImageView)
            }
        }
        val description = intent.getStringExtra("$EXTRA.DESCRIPTION")
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // getOrNull leaves the overlay a null URL if the position is past the list.
            override fun onPageSelected(position: Int) = overlay.setImage(title, description, urls.getOrNull(position))
        })
        // Fills the overlay for the first page right away; an empty list gives it a null URL.
        overlay.setImage(title, description, urls.firstOrNull())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item exists only when saving is allowed and there is an image, so
        // urls[pager.currentItem] below has something to index.
        if (enableSave && urls.isNotEmpty()) menu.add(0, MENU_SAVE, 0, R.string.image_viewer_save)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != MENU_SAVE) return super.onOptionsItemSelected(item)
        // The saver takes an Attachment, so the URL is wrapped in one as its value.
        val attachment = Attachment().apply { messageAttachmentValue = urls[pager.currentItem] }
        ChatAttachmentSaver.save(applicationContext, attachment, object : ChatAttachmentSaver.Listener {
            override fun onStart() {}
            override fun onSuccess(attachment: Attachment?) =
                Toast.makeText(this@ImagePagerActivity, R.string.image_viewer_saved, Toast.LENGTH_SHORT).show()

            // Every error, whatever its cause, shows the same message.
            override fun onError(attachment: Attachment?, dueToPermissions: Boolean) =
                Toast.makeText(this@ImagePagerActivity, R.string.error_saving_attachment_no_name, Toast.LENGTH_SHORT).show()
        })
        return true
    }

    override fun onClickShare(imageUrl: String) {
        // Shares the URL as text, not the image file, through the system chooser.
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, imageUrl), getString(R.string.image_viewer_share)))
    }

    override fun onClickBack() = finish()

    companion object {
        private const val EXTRA = "za.co.immedia.alchemy.extra"
        private const val MENU_SAVE = 1
    }
}
