package za.co.immedia.alchemy.remote.model.mix

import java.io.Serializable

/** A category of a mixed-content feed. */
data class CategoriesDataModel(var id: String = "", var name: String? = null, var feedId: String? = null) : Serializable
