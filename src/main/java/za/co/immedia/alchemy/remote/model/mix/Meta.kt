package za.co.immedia.alchemy.remote.model.mix

import java.io.Serializable

/** The description, tags and media of a mixed-content item. */
data class Meta(
    var content: List<Content>? = null,
    var description: String? = null,
    var tags: List<String>? = null
) : Serializable
