/*
 * Checks SubscriptionHelper's answer when billing holds no purchase. It also checks that
 * CancelSubscriptionBottomSheet opens the store's subscription page for its product, including
 * after the activity is re-created. Sheets are shown through their builder, and the main looper is
 * idled so the fragment is added before its view is read.
 */
package za.co.immedia.alchemy.subscriptions

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import android.widget.TextView
import android.os.Looper
import android.view.View
import org.robolectric.Shadows.shadowOf
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.subscriptions.ui.bottomsheets.CancelSubscriptionBottomSheet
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
        // Collects every answer, so a second call of the callback would show up as a second entry.
        val answers = ArrayList<Boolean>()
        SubscriptionHelper.checkSubscription(activity) { answers.add(it) }
        StandIn.await { answers.isNotEmpty() }
        // Exactly one answer, and it is false.
        assertEquals(listOf(false), answers)
        assertFalse(SubscriptionHelper.getInstance(activity).isSubscribed())
    }

    @Test
    fun cancelSheetOpensThisAppsStorePage() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The product id is what the store link's sku parameter must carry.
        CancelSubscriptionBottomSheet.newBuilder(activity).setProductId("premium_monthly").show()
        // Runs the pending fragment transaction so findFragmentByTag finds the sheet.
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.findFragmentByTag(CancelSubscriptionBottomSheet.TAG)!!.requireView()
            .findViewById<View>(R.id.button_cancel).performClick()
        // The expected intent data carries both the product id and the app's package name.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=premium_monthly&package=com.zalralor.app_104895",
            shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun cancelSheetKeepsItsDateAndProductWhenTheSystemRecreatesIt() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Also sets an expiry date, which the sheet must show in its message.
        CancelSubscriptionBottomSheet.newBuilder(controller.get()).setProductId("premium_monthly").setExpiryDate("31 Dec 2026").show()
        shadowOf(Looper.getMainLooper()).idle()
        // Unlike the sheets that hold callbacks, this one must survive re-creation with its
        // values, so it is looked up again in the new activity.
        val activity = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(CancelSubscriptionBottomSheet.TAG)!!.requireView()
        assertTrue(sheet.findViewById<TextView>(R.id.message).text.contains("31 Dec 2026"))
        sheet.findViewById<View>(R.id.button_cancel).performClick()
        // The product id still reaches the store link after re-creation.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.contains("sku=premium_monthly"))
    }
}
