package za.co.immedia.alchemy.remote.model.mix

import java.io.Serializable

/** One medium of a mixed-content item: its title, author, length in seconds, file size in bytes and where to stream or open it. */
data class Content(
    var id: String? = null,
    var title: String? = null,
    var description: String? = null,
    var mimeType: String? = null,
    var shareUrl: String? = null,
    var eligibleForSharing: Boolean? = null,
    var author: String? = null,
    var length: Int? = null,
    var image: Image? = null,
    var thumbnail: Image? = null,
    var url: String? = null,
    var dashStreamUrl: String? = null,
    var publishedAt: String? = null,
    var hlsUrl: String? = null,
    var fileSize: Long? = null
) : Serializable
