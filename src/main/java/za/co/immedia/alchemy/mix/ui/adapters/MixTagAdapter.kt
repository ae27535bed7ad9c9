/*
 * Binds a list of strings to checkable Chips and keeps at most one selected position. A tap
 * computes the new state from checkedByDefault and the selected position, stores it through
 * setSelectedTagPosition, which rebinds every chip, and then tells the listener.
 */
package za.co.immedia.alchemy.mix.ui.adapters

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import za.co.immedia.alchemy.mix.listeners.MixTagCheckChangeListener

/**
 * A row of tag chips. With checkedByDefault every chip shows checked (an active filter: a tap unchecks it);
 * otherwise only the chip at the selected position does, and a tap checks it or, when checked, unchecks it.
 */
class MixTagAdapter(
    private val tags: ArrayList<String>,
    private val checkedByDefault: Boolean,
    private val listener: MixTagCheckChangeListener
) : RecyclerView.Adapter<MixTagAdapter.TagViewHolder>() {

    /**
     * -1 means no chip is selected.
     */
    private var selectedTagPosition = -1

    class TagViewHolder(val chip: Chip) : RecyclerView.ViewHolder(chip)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val chip = Chip(parent.context)
        chip.isCheckable = true
        /**
         * Layout margins are in pixels, so 8 is not scaled for screen density.
         */
        chip.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { marginStart = 8; marginEnd = 8 }
        return TagViewHolder(chip)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val tag = tags[position]
        holder.chip.text = tag
        holder.chip.isChecked = checkedByDefault || position == selectedTagPosition
        holder.chip.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            // Example without checkedByDefault and with 2 selected: tapping chip 2 gives false and
            // clears the selection; tapping chip 3 gives true and selects 3. With checkedByDefault
            // the result is always false and the selection stays -1, so every chip rebinds as
            // checked.
            val checked = !checkedByDefault && index != selectedTagPosition
            // The rebind this triggers resets the chip's own toggle to the stored state.
            setSelectedTagPosition(if (checked) index else -1)
            listener.onTagCheckChanged(tags[index], checked)
        }
    }

    override fun getItemCount() = tags.size

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedTagPosition(position: Int) {
        selectedTagPosition = position
        notifyDataSetChanged()
    }
}
