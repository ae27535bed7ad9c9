/*
 * Each scroll callback compares the layout manager's item count with the count seen at the last
 * request. It calls the subclass's onLoadMore at most once for each growth of the list.
 */
package za.co.immedia.alchemy.ondemand.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list scrolls to within a few rows of its end: a page per call, counted
 * from 0, again once the list has grown past what was there at the last ask.
 */
abstract class EndlessRecyclerViewScrollListener(private val layoutManager: GridLayoutManager) : RecyclerView.OnScrollListener() {

    /**
     * For example, three columns give a threshold of 15 items, which is five rows.
     */
    private val visibleThreshold = 5 * layoutManager.spanCount
    private var currentPage = 0
    private var previousTotalItemCount = 0
    private var loading = true

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        // A list that has shrunk resets paging to 0; if it is now empty, loading stays on until
        // the first items arrive.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            previousTotalItemCount = totalItemCount
            loading = totalItemCount == 0
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        // Example: 30 items in 3 columns with item 16 last visible gives 16 + 15 = 31 > 30. Page 1
        // is asked for, and no further request is made until the count passes 30.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, view)
            loading = true
        }
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)
}
