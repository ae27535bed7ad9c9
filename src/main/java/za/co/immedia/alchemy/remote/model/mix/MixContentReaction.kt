package za.co.immedia.alchemy.remote.model.mix

/** A reaction (e.g. a like) to a mixed-content item. */
data class MixContentReaction(var reactionText: String? = null, var mixedFeedReactionId: String? = null)
