package za.co.immedia.alchemy.remote.model.mix

import java.io.Serializable

/**
 * A page of a mixed-content feed: the feed's type and category, its tags, the trending items, the category the
 * request was filtered by, the page's items and how many items the feed holds in all.
 */
data class MixContentModelResult(
    var feed: FeedDataModel? = null,
    var tags: List<String>? = null,
    var trending: List<MixContentModel>? = null,
    var category: CategoriesDataModel? = null,
    var contentFeed: List<MixContentModel>? = null,
    var totalCount: Int? = null
) : Serializable
