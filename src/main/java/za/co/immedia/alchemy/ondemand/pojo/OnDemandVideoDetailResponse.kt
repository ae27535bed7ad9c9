package za.co.immedia.alchemy.ondemand.pojo

import za.co.immedia.alchemy.remote.model.mix.MixContentModel

/** A page of a feed's items, filtered by tag or category. */
data class OnDemandVideoDetailResponse(
    var items: List<MixContentModel> = emptyList(),
    var page: Int = 0,
    var pageSize: Int = 0,
    var totalCount: Int = 0
)
