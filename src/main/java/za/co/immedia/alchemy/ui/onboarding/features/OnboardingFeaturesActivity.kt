/*
 * Shows a fixed string array from resources as the list, with no network call; one string serves
 * as both title and empty label.
 */
package za.co.immedia.alchemy.ui.onboarding.features

import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.ui.contentmoderation.ListScreenActivity

/** The app overview: what the app offers, one feature a line. */
class OnboardingFeaturesActivity : ListScreenActivity(R.string.title_app_overview, R.string.title_app_overview) {

    override fun load() {
        show(resources.getStringArray(R.array.onboarding_features).toList())
    }
}
