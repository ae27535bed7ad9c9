/*
 * Turns a list of message options into ListView rows; each row shows the option's label and
 * reports taps through onSelected.
 */
package za.co.immedia.alchemy.ui.chat.bottomsheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/** The options of a message as list rows; a tap hands the option to onSelected. */
class MessageOptionAdapter(
    private val options: List<MessageOption>,
    private val onSelected: (MessageOption) -> Unit,
) : BaseAdapter() {

    override fun getCount() = options.size

    override fun getItem(position: Int) = options[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused when one is given; the cast holds because the root of
        // simple_list_item_1 is a TextView.
        val row = (convertView ?: LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)) as TextView
        val option = options[position]
        row.setText(option.title)
        // Set on every bind, so a reused row reports its new option.
        row.setOnClickListener { onSelected(option) }
        return row
    }
}
