/*
 * Injects ChatMessageKtFragment with ChatModule's presenter and subscription, resolving shared
 * objects through AlchemyComponent.
 */
package za.co.immedia.alchemy.di.interfaces;

import dagger.Component;
import za.co.immedia.alchemy.di.AlchemyModule;
import za.co.immedia.alchemy.di.ChatModule;
import za.co.immedia.alchemy.ui.chat.information.ChatMessageKtFragment;

@Component(dependencies = AlchemyComponent.class, modules = {AlchemyModule.class, ChatModule.class})
public interface ChatComponent {

    void inject(ChatMessageKtFragment fragment);
}
