/*
 * Renders a vertical list of segments in which each row holds its own scrolling list of child
 * segments. getItemViewType turns a segment's numeric displayType into an enum ordinal,
 * onCreateViewHolder turns that ordinal back into the enum to pick a layout and holder, and
 * onBindViewHolder branches on the holder's class to build that row's child adapter and layout
 * manager. Child taps are not handled here: each child adapter gets lambdas that add the parent
 * segment, and sometimes the row position, before forwarding to one of the four constructor
 * callbacks. The single mixTab is shared by every row and decides the grid flag sent with child
 * clicks.
 */
package za.co.immedia.alchemy.ondemand.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.mix.model.MixUI
import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel.Segment
import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel.Segment.ChildSegment
import za.co.immedia.alchemy.ondemand.ui.YourMoodViewHolder
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings
import za.co.immedia.alchemy.utils.gone
import za.co.immedia.alchemy.utils.visible

/**
 * The segment list is only read here, and getItemCount takes its size directly, so whoever changes
 * its contents must also notify the adapter.
 */
class OnDemandAudioParentItemAdapter(
    private var mixTab: MixedTabSettings,
    private val itemList: List<Segment>,
    private val childClickListener: (child: ChildSegment, parent: Segment, index: Int, gridView: Boolean) -> Unit,
    private val itemClickListener: (child: ChildSegment, parent: Segment, index: Int, parentIndex: Int) -> Unit,
    private val viewAllClickListener: (child: ChildSegment, parent: Segment, parentIndex: Int) -> Unit,
    private val onOptionClickListener: (child: ChildSegment, parent: Segment, parentIndex: Int) -> Unit,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holder for LATEST rows. It reads the same three view ids from the same layout as
     * TodayViewHolder and SplitRowViewHolder. onBindViewHolder tells these row kinds apart by
     * holder class alone.
     */
    class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentItemTitle: TextView = itemView.findViewById(R.id.parent_item_title)
        val tvViewAll: Button = itemView.findViewById(R.id.tv_view_all)
        val childRecyclerView: RecyclerView = itemView.findViewById(R.id.child_recyclerview)
    }

    /**
     * Holder for TODAY_FEATURED rows. In list_item_featured, the child_recyclerview id must be a
     * DiscreteScrollView, because the typed lookup casts to that class when the holder is built.
     */
    class FeaturedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentItemTitle: TextView = itemView.findViewById(R.id.parent_item_title)
        val tvViewAll: Button = itemView.findViewById(R.id.tv_view_all)
        val scrollView: DiscreteScrollView = itemView.findViewById(R.id.child_recyclerview)
    }

    class TodayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentItemTitle: TextView = itemView.findViewById(R.id.parent_item_title)
        val tvViewAll: Button = itemView.findViewById(R.id.tv_view_all)
        val childRecyclerView: RecyclerView = itemView.findViewById(R.id.child_recyclerview)
    }

    class SplitRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentItemTitle: TextView = itemView.findViewById(R.id.parent_item_title)
        val tvViewAll: Button = itemView.findViewById(R.id.tv_view_all)
        val childRecyclerView: RecyclerView = itemView.findViewById(R.id.child_recyclerview)
    }

    /**
     * viewType is an ordinal returned by getItemViewType, so indexing values() gets the enum back.
     * Because the when is exhaustive, a new enum entry will not compile until it has a branch
     * here.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        return when (OnDemandCategoryType.values()[viewType]) {
            OnDemandCategoryType.LATEST -> {
                ParentViewHolder(
                    layoutInflater.inflate(
                        R.layout.on_demand_parent_item,
                        viewGroup,
                        false
                    )
                )
            }
            OnDemandCategoryType.TODAY_FEATURED -> {
                FeaturedViewHolder(layoutInflater.inflate(R.layout.list_item_featured, viewGroup, false))
            }
            OnDemandCategoryType.SPLIT -> {
                TodayViewHolder(
                    layoutInflater.inflate(
                        R.layout.on_demand_parent_item,
                        viewGroup,
                        false
                    )
                )
            }
            OnDemandCategoryType.SPILT_ROW -> {
                SplitRowViewHolder(
                    layoutInflater.inflate(
                        R.layout.on_demand_parent_item,
                        viewGroup,
                        false
                    )
                )
            }

            // MOSAIC rows use YourMoodViewHolder; binding relies on its title, view-all button and
            // child list.
            OnDemandCategoryType.MOSAIC -> {
                YourMoodViewHolder(
                    layoutInflater.inflate(
                        R.layout.list_item_your_mood,
                        viewGroup,
                        false
                    )
                )
            }
        }
    }

    override fun getItemCount() = itemList.size

    /**
     * displayType numbers do not equal ordinals for every case. For example, 3 maps to MOSAIC
     * (ordinal 4) and 4 maps to SPILT_ROW (ordinal 3). Any unlisted value, including 0, falls back
     * to LATEST.
     */
    override fun getItemViewType(position: Int): Int {
        return when (itemList[position].displayType) {
            1 -> OnDemandCategoryType.TODAY_FEATURED.ordinal
            2 -> OnDemandCategoryType.SPLIT.ordinal
            3 -> OnDemandCategoryType.MOSAIC.ordinal
            4 -> OnDemandCategoryType.SPILT_ROW.ordinal
            else -> OnDemandCategoryType.LATEST.ordinal
        }
    }

    /**
     * Every branch builds a new child adapter and layout manager on each bind, so a recycled
     * holder keeps no child scroll state. The click lambdas capture the position of this bind as
     * the parentIndex they report.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val parentItem = itemList[position]
        if (holder is ParentViewHolder) {
            // The title text is set even when showHeader hides it.
            holder.parentItemTitle.visibility =
                if (parentItem.showHeader) View.VISIBLE else View.GONE
            holder.parentItemTitle.text = parentItem.title
            val context = holder.childRecyclerView.context
            val childLayoutManager =
                LinearLayoutManager(
                    context,
                    RecyclerView.HORIZONTAL,
                    false
                )

            // Setting the prefetch count to the full child count lets the outer list prefetch that
            // many children when this row comes near the screen. With 12 children, all 12 are
            // prefetched.
            childLayoutManager.initialPrefetchItemCount = parentItem.childSegments.size
            // The last argument of childClickListener is true for every tab UI except EBOOK. Row
            // taps go to childClickListener, and play/pause taps go to itemClickListener together
            // with the row position.
            val childItemAdapter = AudioChildAdapter(
                mixTab = mixTab,
                data = parentItem.childSegments as MutableList<ChildSegment>,
                parentItem = parentItem,
                mListener = { child: ChildSegment, index: Int ->
                    childClickListener(child, parentItem, index, mixTab.ui != MixUI.EBOOK)
                },
                playPauseClickListener = { child: ChildSegment, index: Int ->
                    itemClickListener(child, parentItem, index, position)
                },
            )
            // View all appears only when the id does not begin with "0" and there are more than 8
            // children. An id of "12" with 9 children shows it; an id of "05" with 20 children, or
            // "12" with 8, hides it.
            if (!parentItem.id.startsWith("0") && parentItem.childSegments.size > 8){
                holder.tvViewAll.visible()
            }else{
                holder.tvViewAll.gone()
            }
            // The listener is attached whatever the visibility. It always reports the first child
            // and a parentIndex of 0.
            holder.tvViewAll.setOnClickListener {
                viewAllClickListener(parentItem.childSegments[0], parentItem, 0)
            }
            holder.childRecyclerView.apply {
                layoutManager = childLayoutManager
                adapter = childItemAdapter
            }
        } else if (holder is FeaturedViewHolder) {
            holder.parentItemTitle.visibility =
                if (parentItem.showHeader) View.VISIBLE else View.GONE
            holder.parentItemTitle.text = parentItem.title
            // Featured rows always hide View all, so the listener set below cannot fire while the
            // button stays gone.
            holder.tvViewAll.gone()
            holder.tvViewAll.setOnClickListener {
                viewAllClickListener(parentItem.childSegments[0], parentItem, 0)
            }
            // The carousel sends both plain and play/pause taps to itemClickListener with this
            // row's position. For option taps, the child's index from the carousel is passed as
            // the third argument of onOptionClickListener.
            val childItemAdapter = CarouselRVAdapter(
                carouselDataList = parentItem.childSegments as MutableList<ChildSegment>,
                mListener = { it, index ->
                    itemClickListener(it, parentItem, index, position)
                },
                playPauseClickListener = { it, index ->
                    itemClickListener(it, parentItem, index, position)
                },
                onOptionClickListener = { it, index ->
                    onOptionClickListener(it, parentItem, index)
                }
            )

            holder.scrollView.adapter = childItemAdapter
            // The DiscreteScrollView transformer scales items by their distance from the centre.
            // The centred item grows to 1.05 and items farther away shrink toward 0.7.
            holder.scrollView.setItemTransformer(
                ScaleTransformer.Builder()
                    .setMaxScale(1.05f)
                    .setMinScale(0.7f)
                    .build())
        } else if (holder is TodayViewHolder) {
            holder.parentItemTitle.visibility =
                if (parentItem.showHeader) View.VISIBLE else View.GONE
            holder.parentItemTitle.text = parentItem.title
            val context = holder.itemView.context
            // In a horizontal grid the span count is the number of rows. One child gives a single
            // row; five children give two rows filled column by column, so three columns.
            val spanCount = if (parentItem.childSegments.size > 1){
                2
            }else{
                1
            }
            val childLayoutManager =
                GridLayoutManager(
                    context,
                    spanCount,
                    GridLayoutManager.HORIZONTAL,
                    false
                )

            childLayoutManager.initialPrefetchItemCount = parentItem.childSegments.size
            val childItemAdapter = AudioChildAdapter(
                mixTab = mixTab,
                data = parentItem.childSegments as MutableList<ChildSegment>,
                parentItem = parentItem,
                mListener = { child: ChildSegment, index: Int ->
                    childClickListener(child, parentItem, index, mixTab.ui != MixUI.EBOOK)
                },
                playPauseClickListener = { child: ChildSegment, index: Int ->
                    itemClickListener(child, parentItem, index, position)
                },
            )
            // This uses the same View all rule as LATEST rows: an id not starting with "0" and
            // more than 8 children.
            if (!parentItem.id.startsWith("0") && parentItem.childSegments.size > 8){
                holder.tvViewAll.visible()
            }else{
                holder.tvViewAll.gone()
            }
            holder.tvViewAll.setOnClickListener {
                viewAllClickListener(parentItem.childSegments[0], parentItem, 0)
            }

            holder.childRecyclerView.apply {
                this.layoutManager = childLayoutManager
                adapter = childItemAdapter
            }
        } else if (holder is SplitRowViewHolder) {
            holder.parentItemTitle.visibility =
                if (parentItem.showHeader) View.VISIBLE else View.GONE
            holder.parentItemTitle.text = parentItem.title
            val context = holder.itemView.context
            val spanCount = if (parentItem.childSegments.size > 1){
                2
            }else{
                1
            }
            val childLayoutManager =
                GridLayoutManager(
                    context,
                    spanCount,
                    GridLayoutManager.HORIZONTAL,
                    false
                )

            childLayoutManager.initialPrefetchItemCount = parentItem.childSegments.size
            val childItemAdapter = AudioChildAdapter(
                mixTab = mixTab,
                data = parentItem.childSegments as MutableList<ChildSegment>,
                parentItem = parentItem,
                mListener = { child: ChildSegment, index: Int ->
                    childClickListener(child, parentItem, index, mixTab.ui != MixUI.EBOOK)
                },
                playPauseClickListener = { child: ChildSegment, index: Int ->
                    itemClickListener(child, parentItem, index, position)
                },
            )
            // The visibility rule matches the other rows, but the click handler below differs.
            if (!parentItem.id.startsWith("0") && parentItem.childSegments.size > 8){
                holder.tvViewAll.visible()
            }else{
                holder.tvViewAll.gone()
            }
            // On split rows, View all goes to childClickListener, not viewAllClickListener. It
            // passes the first child, index 0 and the EBOOK-based grid flag, just as a tap on that
            // first child would.
            holder.tvViewAll.setOnClickListener {
                childClickListener(parentItem.childSegments[0], parentItem, 0, mixTab.ui != MixUI.EBOOK)
            }

            holder.childRecyclerView.apply {
                this.layoutManager = childLayoutManager
                adapter = childItemAdapter
            }
        }else if (holder is YourMoodViewHolder){
            holder.parentItemTitle.visibility =
                if (parentItem.showHeader) View.VISIBLE else View.GONE
            holder.parentItemTitle.text = parentItem.title
            // Mosaic rows always hide View all, as featured rows do.
            holder.tvViewAll.gone()
            holder.tvViewAll.setOnClickListener {
                viewAllClickListener(parentItem.childSegments[0], parentItem, 0)
            }

            holder.childRecyclerView.run {
                // With no orientation given, this grid is vertical with 2 columns. Mosaic tiles
                // therefore grow downward in pairs, unlike the horizontal grids of split rows.
                layoutManager = GridLayoutManager(holder.itemView.context, 2)
                val childItemAdapter = AudioChildAdapter(
                    mixTab = mixTab,
                    data = parentItem.childSegments as MutableList<ChildSegment>,
                    parentItem = parentItem,
                    mListener = { child: ChildSegment, index: Int ->
                        childClickListener(child, parentItem, index, mixTab.ui != MixUI.EBOOK)
                    },
                    playPauseClickListener = { child: ChildSegment, index: Int ->
                        itemClickListener(child, parentItem, index, position)
                    },
                )
                adapter = childItemAdapter
            }
        }
    }

    /**
     * The ordinals serve as the RecyclerView view types in both directions, so reordering entries
     * stays consistent. The displayType mapping in getItemViewType must still name the right
     * entries.
     */
    enum class OnDemandCategoryType {
        LATEST,
        TODAY_FEATURED,
        SPLIT,
        SPILT_ROW,
        MOSAIC
    }
}
