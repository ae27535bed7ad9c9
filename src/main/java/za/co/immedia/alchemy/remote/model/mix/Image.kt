package za.co.immedia.alchemy.remote.model.mix

import java.io.Serializable

/** An image in its thumbnail and original sizes. */
data class Image(var thumbnail: String? = null, var original: String? = null) : Serializable
