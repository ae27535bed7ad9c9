/*
 * Callback contract that delivers either a list of MixContentModel items or a failure as a
 * Throwable.
 */
package za.co.immedia.alchemy.ui.home.listeners;

import java.util.List;

import za.co.immedia.alchemy.remote.model.mix.MixContentModel;

public interface GetLiveVideoStreamOnFinishedListener {

  void onSuccess(List<MixContentModel> data);

  void onError(Throwable e);
}
