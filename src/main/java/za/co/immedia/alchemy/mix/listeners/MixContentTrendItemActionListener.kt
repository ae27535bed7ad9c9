/*
 * Callback that MixTrendAdapter calls with the item of the tapped trending card.
 */
package za.co.immedia.alchemy.mix.listeners

import za.co.immedia.alchemy.remote.model.mix.MixContentModel

/** A tap on an item of the trending row. */
fun interface MixContentTrendItemActionListener {
    fun onClickTrendingItem(item: MixContentModel)
}
