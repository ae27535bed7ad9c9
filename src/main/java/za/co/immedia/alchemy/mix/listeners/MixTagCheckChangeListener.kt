/*
 * Callback that MixTagAdapter calls with a chip's tag and its new state.
 */
package za.co.immedia.alchemy.mix.listeners

/** A tag chip was checked or unchecked. */
fun interface MixTagCheckChangeListener {
    fun onTagCheckChanged(tag: String, isChecked: Boolean)
}
