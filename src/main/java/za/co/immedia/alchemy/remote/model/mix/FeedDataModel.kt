package za.co.immedia.alchemy.remote.model.mix

import java.io.Serializable

/** The feed a page of mixed content belongs to: who may see it, and its own category. */
data class FeedDataModel(var mixedFeedType: String = MixedFeedType.Public.toString(), var mixedFeedCategoryId: String? = null) : Serializable {

    /** Registered feeds are for signed-in users only. */
    enum class MixedFeedType { Public, Registered }
}
