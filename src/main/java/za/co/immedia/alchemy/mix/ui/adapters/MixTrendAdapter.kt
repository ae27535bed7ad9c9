/*
 * Binds trending items to cards inflated from list_item_mix_trend, showing the first content
 * entry's title and thumbnail; the list is read by reference, and no method here changes it.
 */
package za.co.immedia.alchemy.mix.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.mix.listeners.MixContentTrendItemActionListener
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.utils.loadImage

/** The trending row: a card per item with its thumbnail and title; a tap goes to the listener. */
class MixTrendAdapter(
    private val items: ArrayList<MixContentModel>,
    private val listener: MixContentTrendItemActionListener
) : RecyclerView.Adapter<MixTrendAdapter.TrendViewHolder>() {

    class TrendViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder and reused on each bind.
         */
        val thumbnail: ImageView = view.findViewById(R.id.trend_thumbnail)
        val title: TextView = view.findViewById(R.id.trend_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TrendViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_mix_trend, parent, false))

    override fun onBindViewHolder(holder: TrendViewHolder, position: Int) {
        val item = items[position]
        // Only the first entry of meta.content is shown; with no meta or an empty list, the title
        // is cleared and loadImage is given null.
        val content = item.meta?.content?.firstOrNull()
        holder.title.text = content?.title
        loadImage(holder.thumbnail, content?.image?.thumbnail)
        // The click captures this bind's item; a rebind replaces the listener.
        holder.itemView.setOnClickListener { listener.onClickTrendingItem(item) }
    }

    override fun getItemCount() = items.size
}
