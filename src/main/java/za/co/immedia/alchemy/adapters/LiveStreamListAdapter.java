/*
 * Shows one row per live station and keeps a single selection, given either as a station id or as
 * the id of one of its streams. A tap stores the station id through SettingsHelper, marks the row
 * and passes the station's streams and id to the listener. Each bind works out the mark again from
 * selectedId, and the station's last stream supplies the title.
 */
package za.co.immedia.alchemy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.rewind.model.LiveResponse;
import za.co.immedia.alchemy.rewind.model.Stream;
import za.co.immedia.alchemy.utils.settings.SettingsHelper;

/**
 * The live stations: each row its name and what is on air (its live stream's title). Tapping one
 * saves it as the chosen station and hands its streams to the listener; the chosen row is marked.
 */
public class LiveStreamListAdapter extends RecyclerView.Adapter<LiveStreamListAdapter.ViewHolder> {

    public interface StreamClickedListener {
        void onStreamClicked(List<Stream> streams, String id);
    }

    private List<LiveResponse> responses;
    private StreamClickedListener listener;
    /**
     * Either a station id or a stream id; null marks no row.
     */
    private String selectedId;

    public LiveStreamListAdapter(List<LiveResponse> responses) {
        this.responses = responses;
    }

    public void setResponses(List<LiveResponse> responses) {
        this.responses = responses;
        notifyDataSetChanged();
    }

    public void setStreamClickedListener(StreamClickedListener listener) {
        this.listener = listener;
    }

    /** Marks the station with this id, or the one holding a stream with this id. */
    public void setSelectedStreamBackground(String id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_live_stream, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveResponse response = responses.get(position);
        Stream live = liveStream(response);
        holder.name.setText(response.getName());
        holder.title.setText(live != null && live.getMetadata() != null ? live.getMetadata().getTitle() : null);
        // A selectedId equal to the id of a station's second stream still marks that station.
        boolean selected = selectedId != null && (selectedId.equals(response.getId()) || holds(response, selectedId));
        // Colour 0 is fully transparent, which clears a mark a recycled row may carry.
        holder.itemView.setBackgroundColor(selected ? ContextCompat.getColor(holder.itemView.getContext(), R.color.playingPodcastBackground) : 0);
        holder.itemView.setOnClickListener(v -> {
            // The choice is saved before the redraw and the listener call, and it is always the
            // station id, even when the selection was set from a stream id.
            new SettingsHelper(v.getContext(), new Gson()).setSelectedStream(response.getId());
            setSelectedStreamBackground(response.getId());
            if (listener != null) {
                // With no listener set, the tap still saves and marks the station.
                listener.onStreamClicked(response.getStreams(), response.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return responses == null ? 0 : responses.size();
    }

    /** The station's live stream: its last one (a pre-roll advert comes first). */
    private static Stream liveStream(LiveResponse response) {
        List<Stream> streams = response.getStreams();
        // A null or empty stream list gives no live stream, so the title is left empty.
        return streams == null || streams.isEmpty() ? null : streams.get(streams.size() - 1);
    }

    private static boolean holds(LiveResponse response, String streamId) {
        if (response.getStreams() != null) {
            for (Stream stream : response.getStreams()) {
                // Comparing from the given id means a stream with a null id simply doesn't match.
                if (streamId.equals(stream.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.live_stream_name);
            title = itemView.findViewById(R.id.live_stream_title);
        }
    }
}
