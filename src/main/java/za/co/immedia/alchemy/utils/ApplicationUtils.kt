/*
 * Kotlin helpers for view visibility and state, image loading, tints, snackbars, the screen whose
 * audio is playing, and file sizes. Most come twice, as an extension and as a plain function
 * taking the view. The JvmName on one of each pair keeps the two apart in the compiled class,
 * where both would otherwise get the same static signature.
 */
package za.co.immedia.alchemy.utils

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.google.android.material.snackbar.Snackbar
import java.util.Locale
import za.co.immedia.alchemy.GlideApp
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.helperkit.utils.Settings

/** The preference that holds the screen whose audio is playing, read by isAudioNotPlayingFromThisScreen. */
private const val AUDIO_PLAYING_SCREEN_KEY = "feedId"

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

/* The same as plain functions, as some callers write gone(view). */
@JvmName("visibleView")
fun visible(view: View) = view.visible()

@JvmName("goneView")
fun gone(view: View) = view.gone()

@JvmName("enableView")
fun enable(view: View) = view.enable()

@JvmName("disableView")
fun disable(view: View) = view.disable()

/** Loads the image at the url into the view; a null url clears it. */
fun loadImage(view: ImageView, url: String?) {
    // Glide ties the request to the view, so a later load into the same view replaces this one.
    GlideApp.with(view).load(url).into(view)
}

@JvmName("loadImageInto")
fun ImageView.loadImage(url: String?) {
    loadImage(this, url)
}

/** Tints the view's image with a colour resource. */
fun setColorTint(view: ImageView, @ColorRes colorRes: Int) {
    // The colour resolves against the view's context and applies to every state.
    ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(ContextCompat.getColor(view.context, colorRes)))
}

@JvmName("setColorTintOf")
fun ImageView.setColorTint(@ColorRes colorRes: Int) {
    setColorTint(this, colorRes)
}

fun showSnackBar(activity: Activity, message: String) {
    // The snackbar hangs off the activity's content view; requireViewById throws if there is none.
    Snackbar.make(ActivityCompat.requireViewById<View>(activity, android.R.id.content), message, Snackbar.LENGTH_SHORT).show()
}

/** Stores which screen started the audio that plays now (key "feedId"). */
fun setAudioPlayingScreen(context: Context, key: String, value: String) {
    Settings(context).setString(key, value)
}

/** True unless the audio that plays now was started from the given screen. */
fun isAudioNotPlayingFromThisScreen(context: Context, screen: String): Boolean {
    // Kotlin's != compares by equality, not identity.
    return Settings(context).getString(AUDIO_PLAYING_SCREEN_KEY) != screen
}

/** The size of the item's first medium in MB with one decimal ("12.5"), or "" when the size isn't known. */
fun fileSizeInMBString(model: MixContentModel): String {
    // A missing link anywhere from meta to the first content's size also gives "".
    val bytes = model.meta?.content?.firstOrNull()?.fileSize ?: return ""
    // Locale.US keeps the dot as the separator: 13107200 bytes / 1048576 gives "12.5", and a size
    // of 0 or less gives "".
    return if (bytes <= 0) "" else String.format(Locale.US, "%.1f", bytes / (1024.0 * 1024.0))
}
