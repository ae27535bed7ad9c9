/*
 * Switches one avatar slot between a picture and initials. Each setter shows its own view and
 * hides the other, so the last call decides what shows. Either view may be null, and a setter
 * whose view is null returns without touching anything.
 */
package za.co.immedia.alchemy.viewholder.chat

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import za.co.immedia.alchemy.R
import java.util.Locale

/** Shows a member's avatar: their picture in the image view, or their initials in the text view. */
class ProfileHelper(private val imageView: ImageView?, private val textView: TextView?) {

    /** The picture at url, with the loading view shown until it is there. */
    fun setAvatarForImage(url: String?, context: Context?, loadingView: View?) {
        val image = imageView ?: return
        if (context == null) return
        textView?.visibility = View.GONE
        image.visibility = View.VISIBLE
        loadingView?.visibility = View.VISIBLE
        // The image is cropped to a circle, and the placeholder shows until the picture arrives.
        Glide.with(context).load(url).circleCrop().placeholder(R.drawable.bg_chat_group_placeholder)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    loadingView?.visibility = View.GONE
                    // Returning false lets Glide go on to set the result or error on the view;
                    // here only the loading view is hidden.
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    loadingView?.visibility = View.GONE
                    return false
                }
            }).into(image)
    }

    /** A profile's larger picture (same as setAvatarForImage). */
    fun setAvatarForProfileImage(url: String?, context: Context?, loadingView: View?) =
        setAvatarForImage(url, context, loadingView)

    /** The initials of the name (up to two); withBackground puts them on the placeholder colour. */
    fun setAvatarForText(name: String?, context: Context?, withBackground: Boolean) {
        val text = textView ?: return
        imageView?.visibility = View.GONE
        text.visibility = View.VISIBLE
        // Traced: "  mary ann  smith " splits on runs of whitespace into mary, ann and smith, and
        // the first two give "MA". A null or blank name gives empty text.
        text.text = name.orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.substring(0, 1).uppercase(Locale.getDefault()) }
        // Without withBackground, the view keeps whatever background it already had.
        if (withBackground) text.setBackgroundResource(R.drawable.bg_chat_group_placeholder)
    }
}
