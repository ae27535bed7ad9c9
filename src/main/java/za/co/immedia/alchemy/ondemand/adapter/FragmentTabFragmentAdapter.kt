/*
 * Two parallel lists keep each page's fragment and its tab title at the same index. addFragment
 * must therefore run for every page before the pager counts or builds them.
 */
package za.co.immedia.alchemy.ondemand.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The pages of a ViewPager2 with tabs: each a fragment with its tab's title, in the order added. */
class FragmentTabFragmentAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    /**
     * A position with no added page throws, as the list indexing does.
     */
    fun getTabTitle(position: Int): CharSequence = titles[position]

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
