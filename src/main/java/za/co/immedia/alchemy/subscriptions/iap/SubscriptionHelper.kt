/*
 * Keeps one process-wide answer to whether the user is subscribed, refreshed by checkSubscription.
 * Each check builds its own SubscriptionProcessor and asks for active subscriptions once
 * connected. The first outcome becomes both the stored answer and the callback's value.
 */
package za.co.immedia.alchemy.subscriptions.iap

import android.app.Activity

/**
 * Whether the user holds an active subscription, as Google Play billing answers it through
 * [SubscriptionProcessor]. Until billing says otherwise the answer is no: premium content stays locked.
 */
class SubscriptionHelper private constructor() {

    /** The answer of the last check; false before any check has answered. */
    fun isSubscribed(): Boolean = subscribed

    fun interface Callback {
        fun onResult(isSubscribed: Boolean)
    }

    companion object {
        private val instance = SubscriptionHelper()

        /**
         * Volatile so a read from any thread sees the last answer written.
         */
        @Volatile
        private var subscribed = false

        @JvmStatic
        fun getInstance(activity: Activity): SubscriptionHelper = instance

        /**
         * Connects to billing, asks for the user's active subscriptions and answers once, on the main
         * thread. The connection is closed again after the answer.
         */
        @JvmStatic
        fun checkSubscription(activity: Activity, callback: Callback) {
            // lateinit because the listener below refers to the processor before it is assigned;
            // its callbacks only come after initialize().
            lateinit var processor: SubscriptionProcessor
            var answered = false
            fun answer(isSubscribed: Boolean) {
                // Only the first outcome counts: a disconnect after the subscriptions loaded, for
                // example, changes nothing.
                if (answered) return
                answered = true
                subscribed = isSubscribed
                processor.stop()
                callback.onResult(isSubscribed)
            }
            processor = SubscriptionProcessor(activity, object : SubscriptionProcessor.Listener() {
                override fun onConnected() = processor.checkActiveSubscriptions()

                override fun onDisconnected() = answer(false)

                override fun onActiveSubscriptionsLoaded(activeSubscription: List<ActiveSubscription>) =
                    answer(activeSubscription.isNotEmpty())

                override fun onActiveSubscriptionsLoadFailed() = answer(false)
            })
            processor.initialize()
        }
    }
}
