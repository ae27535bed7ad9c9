package za.co.immedia.alchemy;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** Makes Glide's annotation processor generate {@code za.co.immedia.alchemy.GlideApp}. */
@GlideModule
public final class AlchemyGlideModule extends AppGlideModule {
}
