/*
 * Inflates every list-item binding in one Robolectric run with the app theme applied, so theme
 * attributes in the layouts resolve. Building the list alone fails the test if any binding cannot
 * find a view it expects; the loop then checks the starting state of one view.
 */
package za.co.immedia.alchemy

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import za.co.immedia.alchemy.databinding.*

/** Each hand-written binding inflates its own layout; bind() throws on a view the layout lacks or types otherwise. */
@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    @Test
    fun everyBindingFindsItsViews() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // Each inflate call binds at once, so a failing binding throws here, before the loop runs.
        val bindings: List<ViewBinding> = listOf(
            ListItemMixAudioBinding.inflate(inflater), ListItemMixAudioFeaturedBinding.inflate(inflater),
            ListItemMixAudioRewindBinding.inflate(inflater), ListItemMixAudioRewindFeaturedBinding.inflate(inflater),
            ListItemMixAudioRewindWithImageBinding.inflate(inflater), ListItemMixThumbnailBinding.inflate(inflater),
            OnDemandAudioChildItemBinding.inflate(inflater), OnDemandAudioChildItemViewAllBinding.inflate(inflater),
            OnDemandAudioFeaturedChildItemBinding.inflate(inflater), OnDemandAudioSplitRowItemBinding.inflate(inflater),
            OnDemandAudioTodayViewAllBinding.inflate(inflater))
        // Only layouts that contain download_view are checked; ?.let skips the rest.
        for (binding in bindings) {
            // the download bar of a mix row starts hidden until a download runs
            binding.root.findViewById<View>(R.id.download_view)?.let { assertTrue(it.visibility == View.GONE) }
        }
    }
}
