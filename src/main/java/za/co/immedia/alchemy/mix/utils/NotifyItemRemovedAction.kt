/*
 * Callback that redraws the feed row holding the model, then broadcasts the id of the model's
 * first content entry so other components learn of the removal.
 */
package za.co.immedia.alchemy.mix.utils

import android.content.Intent
import za.co.immedia.alchemy.mix.ui.adapters.MixFeedAdapter
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.ui.base.BaseActivity

/**
 * Refreshes the changed item in the feed and broadcasts that the item was removed.
 */
internal class NotifyItemRemovedAction(
        private val feedAdapter: MixFeedAdapter,
        private val feedContentList: List<MixContentModel>,
        private val model: MixContentModel,
        private val activity: BaseActivity) : () -> Unit {

    override fun invoke() {
        feedAdapter.notifyItemChanged(feedContentList.indexOf(model))

        val intent = Intent("com.zalralor.app_104895.action.NOTIFY_ITEM_REMOVED")
        // Throws if meta or content is null or empty; the row is then already refreshed but
        // nothing is broadcast.
        intent.putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID", model.meta!!.content!![0].id)
        activity.sendBroadcast(intent)
    }
}
