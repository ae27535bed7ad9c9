/*
 * Injects ChatThreadActivity with ChatThreadModule's presenter and subscription, with the app-wide
 * objects coming through AlchemyComponent.
 */
package za.co.immedia.alchemy.di.interfaces;

import dagger.Component;
import za.co.immedia.alchemy.di.AlchemyModule;
import za.co.immedia.alchemy.di.ChatThreadModule;
import za.co.immedia.alchemy.ui.chat.information.ChatThreadActivity;

@Component(dependencies = AlchemyComponent.class, modules = {AlchemyModule.class, ChatThreadModule.class})
public interface ChatThreadComponent {

    void inject(ChatThreadActivity activity);
}
