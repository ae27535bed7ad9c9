/*
 * Turns each line of a string-array resource into a Tab with its MixedTabSettings, and chooses the
 * fragment a tab opens. fragmentFor checks the network every time it runs, so the same tab opens a
 * different screen once the device is offline.
 */
package za.co.immedia.alchemy.mix

import android.content.Context
import androidx.fragment.app.Fragment
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.mix.model.MixUI
import za.co.immedia.alchemy.mix.ui.MixContentDLCFragment
import za.co.immedia.alchemy.mix.ui.MixContentFragment
import za.co.immedia.alchemy.ondemand.ui.OnDemandAudioListFragment
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings
import za.co.immedia.helperkit.utils.NetworkUtils

/**
 * The tenant's mixed-content tabs, from the string-array mix_tabs: "title|feed|second feed|UI|trending|pre-roll|downloads"
 * (no UI: the plain mixed feed, its rows by content type).
 * Without a network a tab that allows downloads lists what was downloaded from it (MixContentDLCFragment). Otherwise an
 * on-demand or e-book tab with a second feed lists that feed's segments (OnDemandAudioListFragment), and any other
 * tab its feed's items (MixContentFragment).
 */
object MixTabs {

    class Tab(val title: String, val settings: MixedTabSettings)

    @JvmStatic
    fun load(context: Context): List<Tab> = context.resources.getStringArray(R.array.mix_tabs).map { line ->
        val part = line.split('|')
        Tab(part[0], MixedTabSettings().apply {
            feed = part[1]
            secondFeed = part[2].ifEmpty { null }
            // The field must match a MixUI constant name exactly, or valueOf throws
            // IllegalArgumentException; an empty field means no layout.
            setUI(part[3].ifEmpty { null }?.let { MixUI.valueOf(it) })
            // toBoolean gives true only for "true" in any letter case; anything else, including an
            // empty field, is false.
            trending = part[4].toBoolean()
            preRoll = part[5].toBoolean()
            downloads = part[6].toBoolean()
            telemetry = true
        })
    }

    @JvmStatic
    fun fragmentFor(context: Context, tab: MixedTabSettings): Fragment =
        if (tab.downloads && !NetworkUtils.isOnline(context)) MixContentDLCFragment.newInstance(tab, true)
        else if (tab.secondFeed != null && (tab.getUI() == MixUI.ONDEMAND || tab.getUI() == MixUI.ONDEMAND_TODAY || tab.getUI() == MixUI.EBOOK))
            OnDemandAudioListFragment.newInstance(tab)
        else MixContentFragment.newInstance(tab)
}
