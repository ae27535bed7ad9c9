package za.co.immedia.alchemy.di.interfaces;

import android.content.Context;

import dagger.Component;
import za.co.immedia.alchemy.di.AlchemyModule;

@Component(modules = AlchemyModule.class)
public interface AlchemyComponent {

    Context context();
}
