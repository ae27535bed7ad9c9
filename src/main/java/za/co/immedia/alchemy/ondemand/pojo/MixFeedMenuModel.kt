/*
 * Holds a paged mix feed menu as a three-level tree: the menu carries paging strings, a total
 * count and categories next to its segments, each segment holds child segments, and each child
 * segment holds its children and an optional content item. Every property has a default, so each
 * class can be built with no arguments and filled in afterwards.
 */
package za.co.immedia.alchemy.ondemand.pojo

import java.io.Serializable

import za.co.immedia.alchemy.remote.model.mix.CategoriesDataModel
import za.co.immedia.alchemy.remote.model.mix.MixContentModel

/**
 * As a data class with var properties, its equality and hash code follow the current values, so
 * changing a field after using the object as a hash key breaks lookups.
 */
data class MixFeedMenuModel(
    var feedId: Int = 0,
    var nextPage: String = "",
    var previousPage: String = "",
    var segments: List<Segment> = emptyList(),
    var totalCount: Int = 0,
    var categories: List<CategoriesDataModel> = emptyList()
) : Serializable {
    /**
     * Text fields such as title default to null while others default to empty strings, so only the
     * nullable ones need null checks.
     */
    data class Segment(
        var blurb: String = "",
        var childSegments: List<ChildSegment> = emptyList(),
        var description: String? = null,
        var id: String = "",
        var image: String = "",
        var summary: String? = null,
        var thumbImage: String = "",
        var title: String? = null,
        var totalChildSegemnts: Int = 0,
        var showHeader: Boolean = false,
        var displayType: Int = 0,
        var height: Int = 0,
        var rows: Int = 0,
        var inlineTextField1: String? = null,
        var inlineTextField2: String? = null,
        var imageAspect: Int=0,
        var externalURL: String? = null,
        var externalEmailAddress: String? = null,
        var categoryAction:Int=0,
        var name: String = "",
        var startTime: String = ""

    ) : Serializable {
        /**
         * Declared Serializable like its parents, because serializing the menu walks down into
         * each segment and child segment.
         */
        data class ChildSegment(
            var blurb: String = "",
            var children: List<OnDemandVideoHomeList.Children.Children_2> = emptyList(),
            var description: String? = null,
            var id: String = "",
            var image: String = "",
            var premium: Boolean = false,
            var segmentType: Int = 0,
            var sponsored: Boolean = false,
            var summary: String? = null,
            var thumbImage: String = "",
            var title: String? = null,
            var itemTypeViewAll: Boolean = false,
            var childSegmentCategoryId: String = "",
            var item: MixContentModel? = null,
            var imageAspect: Int=0,
            var externalURL: String? = null,
            var externalEmailAddress: String? = null,
            var categoryAction:Int=0,


            var liveBroadcastStatus:Int=0,
            var liveScheduledStartTime:String?=null,
            var liveScheduledEndTime:String?=null

        ) : Serializable
    }
}
