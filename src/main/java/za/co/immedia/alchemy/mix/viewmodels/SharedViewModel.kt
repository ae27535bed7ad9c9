/*
 * Holds LiveData that the home activity and its feeds share, and decides in shouldFetch whether a
 * search text needs a new request.
 */
package za.co.immedia.alchemy.mix.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.mix.ui.MixContentDLCFragment
import za.co.immedia.alchemy.ui.home.HomeActivity

/** Shared by HomeActivity and the feeds it shows: the text of the home search and taps on the filter. */
class SharedViewModel : ViewModel() {
    private val _searchText = MutableLiveData<String>()
    private val _onClickFilter = MutableLiveData<Boolean>()

    val searchText: LiveData<String>
        get() = _searchText

    val onClickFilter: LiveData<Boolean>
        get() = _onClickFilter

    fun setSearchText(text: String) {
        // setValue must be called on the main thread.
        _searchText.value = text
    }

    fun clickFilter() {
        // Always true; each call still notifies observers, since LiveData delivers every set.
        _onClickFilter.value = true
    }

    /**
     * True when the text differs from the query the feeds last asked with; it then becomes the activity's
     * search query, which the feeds' requests read. A text delivered again (on resume) asks for nothing.
     * The downloads list filters on its own and stores the query itself, so its check still sees the old one.
     */
    fun shouldFetch(activity: HomeActivity, text: String?): Boolean {
        // Null and surrounding spaces are ignored: "  news " becomes "news".
        val query = text?.trim() ?: ""
        if (query == activity.searchQuery) return false
        // Example: query "news" while the activity's query is "" returns true, and "news" is
        // stored unless the downloads list is shown.
        if (activity.supportFragmentManager.findFragmentById(R.id.frame_container) !is MixContentDLCFragment) activity.searchQuery = query
        return true
    }
}
