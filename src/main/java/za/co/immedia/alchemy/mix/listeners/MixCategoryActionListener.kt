/*
 * Callbacks of MixCategoriesBottomSheet: the list it fetched from the server, and the picked
 * category's name (empty when it has none) and id.
 */
package za.co.immedia.alchemy.mix.listeners

import za.co.immedia.alchemy.remote.model.mix.CategoriesDataModel

/** Answers of the categories sheet: the categories it loaded, and the one the user picked. */
interface MixCategoryActionListener {
    fun onCategoriesRetrieved(categories: List<CategoriesDataModel>)
    fun onCategorySelected(name: String, id: String)
}
