/*
 * Injects PlaybackFragment with PlaybackModule's presenter, analytics helper and subscription,
 * plus AlchemyComponent's objects.
 */
package za.co.immedia.alchemy.di.interfaces;

import dagger.Component;
import za.co.immedia.alchemy.di.AlchemyModule;
import za.co.immedia.alchemy.di.PlaybackModule;
import za.co.immedia.alchemy.ui.playback.PlaybackFragment;

@Component(dependencies = AlchemyComponent.class, modules = {AlchemyModule.class, PlaybackModule.class})
public interface PlaybackComponent {

    void inject(PlaybackFragment playbackFragment);
}
