/*
 * Shows the stations passed to newInstance in a RecyclerView and hands a tap to the
 * PlaybackFragment found by its tag, which plays it.
 */
package za.co.immedia.alchemy.ui.playback

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.LiveStreamListAdapter
import za.co.immedia.alchemy.rewind.model.LiveResponse

/** The expanded player's Live tab: the stations; tapping one plays it in the player bar. */
class LiveStreamListFragment : Fragment(R.layout.fragment_live_stream_list) {

    /**
     * Set by newInstance before the view is created; onViewCreated reads it once to build the
     * adapter.
     */
    private var responses: List<LiveResponse> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = LiveStreamListAdapter(responses)
        adapter.setStreamClickedListener { streams, id ->
            (requireActivity().supportFragmentManager.findFragmentByTag(PlaybackFragment.TAG) as PlaybackFragment?)
                ?.onLiveAudioItemClick(streams, id)
        }
        view.findViewById<RecyclerView>(R.id.live_stream_list)!!.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    companion object {
        fun newInstance(responses: List<LiveResponse>): Fragment = LiveStreamListFragment().apply { this.responses = responses }
    }
}
