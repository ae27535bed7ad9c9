/*
 * Builds its layout in code: a title, a status line, a column of product buttons and a 'not now'
 * button. Once the view exists it opens a billing connection, asks for the products, and replaces
 * the loading text with one button per product. A disconnect or a failed load shows an unavailable
 * message instead. The connection lives as long as the view and is stopped with it.
 */
package za.co.immedia.alchemy.subscriptions.ui.bottomsheets

import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.ProductDetails
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.subscriptions.iap.SubscriptionProcessor
import za.co.immedia.alchemy.subscriptions.iap.exceptions.NoSubscriptionsException
import za.co.immedia.alchemy.ui.listeners.OnDismissDialogListener

/**
 * Offers the tenant's subscriptions for premium content: the products Google Play billing knows,
 * each with a button that starts its purchase. A purchase closes the sheet; the listener is told
 * whenever it closes, and asks SubscriptionHelper again whether the user is now subscribed.
 */
class SubscriptionPurchaseBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set only through the Builder, before the sheet is shown.
     */
    private var onDismissDialogListener: OnDismissDialogListener? = null
    /**
     * Null outside the view's lifetime, so callbacks that arrive later reach no processor.
     */
    private var processor: SubscriptionProcessor? = null
    private lateinit var products: LinearLayout
    private lateinit var status: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // 16dp in pixels, e.g. 32 on a screen of density 2.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(context).apply {
            setText(R.string.subscription_title)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        })
        status = TextView(context).apply { setText(R.string.subscription_loading) }
        root.addView(status)
        products = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(products)
        root.addView(Button(context).apply {
            setText(R.string.subscription_not_now)
            setOnClickListener { dismiss() }
        })
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        processor = SubscriptionProcessor(requireActivity(), object : SubscriptionProcessor.Listener() {
            override fun onConnected() {
                processor?.retrieveSubscriptions()
            }

            override fun onDisconnected() = unavailable()

            override fun onAvailableSubscriptionsLoaded(skuDetails: List<ProductDetails>) {
                // Billing may answer after the sheet has closed; its views must not be touched
                // then.
                if (!isAdded) return
                status.setText(R.string.subscription_message)
                // Cleared first so a second answer replaces the buttons rather than adding to
                // them.
                products.removeAllViews()
                for (product in skuDetails) {
                    // The price shown is the first pricing phase of the first offer; a product
                    // without offers gets an empty price.
                    val price = product.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
                    products.addView(Button(requireContext()).apply {
                        text = getString(R.string.subscription_subscribe, product.name, price ?: "")
                        setOnClickListener { processor?.launchBillingFlow(product) }
                    })
                }
            }

            override fun onAvailableSubscriptionsLoadFailed(cause: NoSubscriptionsException) = unavailable()

            override fun onPurchaseResult(purchaseResult: Boolean) {
                // A false result leaves the sheet open.
                if (purchaseResult && isAdded) dismiss()
            }
        })
        processor?.initialize()
    }

    private fun unavailable() {
        // Replaces the loading or product message; product buttons already shown stay.
        if (isAdded) status.setText(R.string.subscription_unavailable)
    }

    override fun onDestroyView() {
        // Ends the connection together with the view that shows its results.
        processor?.stop()
        processor = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs however the sheet closed: by 'not now', after a purchase, or when the user
        // dismisses it.
        onDismissDialogListener?.onDismiss()
    }

    /**
     * Creates the sheet up front so its listener can be set before show() adds it under TAG.
     */
    class Builder(private val activity: AppCompatActivity) {
        private val sheet = SubscriptionPurchaseBottomSheet()

        fun setOnDismissDialogListener(listener: OnDismissDialogListener): Builder {
            sheet.onDismissDialogListener = listener
            return this
        }

        fun show(): SubscriptionPurchaseBottomSheet {
            sheet.show(activity.supportFragmentManager, TAG)
            return sheet
        }
    }

    companion object {
        const val TAG = "SubscriptionPurchaseBottomSheet"

        @JvmStatic
        fun newBuilder(activity: AppCompatActivity): Builder = Builder(activity)
    }
}
