/*
 * Holds a two-level tree of children whose inner level carries the content item. Every class is
 * Serializable, so the whole tree can travel in a Bundle.
 */
package za.co.immedia.alchemy.ondemand.pojo

import java.io.Serializable
import za.co.immedia.alchemy.remote.model.mix.MixContentModel

/** The on-demand home list: groups of children, each holding items. */
data class OnDemandVideoHomeList(var children: List<Children> = emptyList()) : Serializable {
    data class Children(var id: String = "", var title: String? = null, var children: List<Children_2> = emptyList()) : Serializable {
        /**
         * item is nullable, so an entry may carry only an id and a title.
         */
        data class Children_2(var id: String = "", var title: String? = null, var item: MixContentModel? = null) : Serializable
    }
}
