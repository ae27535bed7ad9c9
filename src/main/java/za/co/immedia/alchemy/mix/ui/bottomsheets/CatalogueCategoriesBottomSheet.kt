/*
 * Category sheet that never fetches, so an empty list shows only the title.
 */
package za.co.immedia.alchemy.mix.ui.bottomsheets

import androidx.fragment.app.FragmentActivity

/** The categories of an on-demand catalogue, as its menu lists them; it loads none of its own. */
class CatalogueCategoriesBottomSheet : MixCategoriesBottomSheet() {

    override val loadsWhenEmpty = false

    companion object {
        /**
         * The Builder wraps this subclass's instance.
         */
        @JvmStatic
        fun newBuilder(activity: FragmentActivity?): Builder = Builder(activity, CatalogueCategoriesBottomSheet())
    }
}
