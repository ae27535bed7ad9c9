package za.co.immedia.alchemy.subscriptions

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import za.co.immedia.alchemy.StandIn
import za.co.immedia.alchemy.subscriptions.iap.SubscriptionHelper
import za.co.immedia.alchemy.ui.home.HomeActivity

@RunWith(RobolectricTestRunner::class)
class SubscriptionHelperTest {

    /** The server lists an active product, but billing holds no purchase of it: premium stays locked. */
    @Test
    fun checkAnswersNotSubscribedWithoutAPurchase() {
        StandIn.connect()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val answers = ArrayList<Boolean>()
        SubscriptionHelper.checkSubscription(activity) { answers.add(it) }
        StandIn.await { answers.isNotEmpty() }
        assertEquals(listOf(false), answers)
        assertFalse(SubscriptionHelper.getInstance(activity).isSubscribed())
    }
}
