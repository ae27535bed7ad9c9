/*
 * Extension that shows or hides a view depending on whether the item's id is in the offline cache.
 */
package za.co.immedia.alchemy.mix.ui.holders

import android.view.View
import za.co.immedia.alchemy.dlc.database.OfflineContentDbCache
import za.co.immedia.alchemy.remote.model.mix.MixContentModel

/** Shows this download indicator only when the item is in the offline cache. */
fun View.setupDownloadIndicator(model: MixContentModel) {
    visibility = if (OfflineContentDbCache.getInstance().contains(model.id)) View.VISIBLE else View.GONE
}
