/*
 * A playlist's id, title and list of mix items, held as plain getters and setters.
 */
package za.co.immedia.alchemy.dlc.database.entities;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.alchemy.remote.model.mix.MixContentModel;

/** One of the user's playlists. Id 1 is the default playlist, which can't be deleted. */
public class PlayListEntity {

    private int playListId;
    private String title;
    /**
     * Starts empty, so a new playlist lists no items instead of null; the setter can still store
     * null.
     */
    private List<MixContentModel> mixContentModelList = new ArrayList<>();

    public int getPlayListId() {
        return playListId;
    }

    public void setPlayListId(int playListId) {
        this.playListId = playListId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MixContentModel> getMixContentModelList() {
        return mixContentModelList;
    }

    public void setMixContentModelList(List<MixContentModel> mixContentModelList) {
        this.mixContentModelList = mixContentModelList;
    }

    @Override
    public String toString() {
        // Prints as its title, which is null until set.
        return title;
    }
}
