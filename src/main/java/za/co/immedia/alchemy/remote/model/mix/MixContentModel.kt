package za.co.immedia.alchemy.remote.model.mix

import java.io.Serializable
import za.co.immedia.alchemy.mix.model.MixUI
import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel

/**
 * An item of a mixed-content feed as the server sends it (audio, video, e-book, web file). Every property has a
 * default, so it can be built with no arguments or with named ones. playing, expanded and UI (the layout of the tab it
 * was played from) are the app's own state.
 */
data class MixContentModel(
    var id: String = "",
    var contentType: String? = null,
    var meta: Meta? = null,
    var publishedAt: String? = null,
    var createdAt: String? = null,
    var featured: Boolean = false,
    var premium: Boolean = false,
    var sponsored: Boolean = false,
    var liked: Boolean = false,
    var playing: Boolean = false,
    var expanded: Boolean = false,
    var liveBroadcastStatus: Int = 0,
    var imageAspect: Int = 0,
    var feedId: String = "",
    var rewindTelemetry: Boolean = false,
    var summary: String? = null,
    var blurb: String? = null,
    var artist: String? = null,
    var albumn: String? = null,
    var albumnYear: String? = null,
    var publisherName: String? = null,
    var publisherMixedFeedCategory: List<MixFeedMenuModel.Segment>? = null,
    var UI: MixUI? = null
) : Serializable
