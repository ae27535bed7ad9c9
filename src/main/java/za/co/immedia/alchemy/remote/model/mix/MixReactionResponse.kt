package za.co.immedia.alchemy.remote.model.mix

/** A stored reaction to a mixed-content item, with how many reacted to it. */
data class MixReactionResponse(var id: String? = null, var mixedFeedItemId: String? = null, var reactionText: String? = null, var count: Int = 0)
