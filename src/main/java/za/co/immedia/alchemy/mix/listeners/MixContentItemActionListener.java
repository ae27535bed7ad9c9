/*
 * Callbacks that MixFeedAdapter sends to its screen for taps, options, likes and drags.
 */
package za.co.immedia.alchemy.mix.listeners;

import za.co.immedia.alchemy.mix.ui.holders.MixViewHolder;
import za.co.immedia.alchemy.remote.model.mix.MixContentModel;

/** What a mixed-content row tells its screen. */
public interface MixContentItemActionListener {

    /**
     * The position is the row's adapter position at tap time, and item is the entry at that
     * position then.
     */
    void onClick(int position, MixContentModel item);

    void onClickOptionsButton(MixContentModel item, MixViewHolder viewHolder);

    /** A like (checked) or its removal; false when it can't be done, and the row stays as it was. */
    boolean onReact(MixContentModel item, boolean checked);

    /** A row was dragged from one position to another. */
    void onItemMove(int fromPosition, int toPosition, boolean swipe);
}
