/*
 * Shows a full-screen bottom sheet that asks the user to confirm cancelling a subscription.
 * Callers chain the Builder setters and then call show(), which passes the collected Params to
 * newInstance. newInstance copies the expiry date and product id into the arguments bundle and
 * sets cancelable directly on the fragment. Once the view exists, the message shows the expiry
 * date. Back only dismisses the sheet, while Cancel dismisses it and then opens a Play Store
 * subscriptions URL built from the product id.
 */
package za.co.immedia.alchemy.subscriptions.ui.bottomsheets

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.BottomSheetCancelSubscriptionBinding
import za.co.immedia.alchemy.ui.bottomsheets.FullScreenBottomSheetFragmentDialog

class CancelSubscriptionBottomSheet : FullScreenBottomSheetFragmentDialog() {
    private lateinit var binding: BottomSheetCancelSubscriptionBinding
    /**
     * Read from the arguments bundle that newInstance fills, so a fragment re-created by the
     * system keeps them.
     */
    private val params: Params?
        get() = arguments?.let {
            Params().apply { expiryDate = it.getString(EXPIRY_DATE); productId = it.getString(PRODUCT_ID) }
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setupHeight is called from the show listener, so it acts on a dialog that is already
        // showing rather than at creation time.
        val dialog = object : BottomSheetDialog(requireContext()) {}
        dialog.setOnShowListener { setupHeight(dialog) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is inflated unattached because the fragment manager attaches it. binding is
        // lateinit and is valid only from here on, which is why onViewCreated can read it.
        binding = BottomSheetCancelSubscriptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing expiry date is formatted into the message as an empty string.
        binding.message.text = getString(
            R.string.cancel_subscription_message,
            params?.expiryDate ?: ""
        )

        binding.buttonBack.setOnClickListener {
            dismiss()
        }

        binding.buttonCancel.setOnClickListener {
            // The sheet is dismissed before the product id is checked, so with a null id it closes
            // and nothing is opened.
            dismiss()
            // Opens the Play Store subscription management page for this product
            val url = String.format(
                "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                params?.productId ?: return@setOnClickListener, "com.zalralor.app_104895"
            )
            // For a product id "abc", the sku query parameter becomes abc, and the package
            // parameter always takes the fixed value above.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }
    }

    /**
     * Params carries values from the Builder to newInstance. The getter above never restores
     * cancelable from the bundle, so a Params rebuilt there keeps it false.
     */
    class Params {
        var expiryDate: String? = null
        var cancelable: Boolean = false
        var productId: String? = null
    }

    /**
     * The Builder keeps one Params, so each call to show() creates a new fragment from whatever
     * values are set at that moment.
     */
    class Builder(private val activity: AppCompatActivity) {
        private val params = Params()

        fun setProductId(productId: String?): Builder {
            params.productId = productId
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            params.cancelable = cancelable
            return this
        }

        fun setExpiryDate(expiryDate: String): Builder {
            params.expiryDate = expiryDate
            return this
        }

        fun show() {
            newInstance(params).show(activity.supportFragmentManager, TAG)
        }
    }

    companion object {
        fun newBuilder(activity: AppCompatActivity): Builder {
            return Builder(activity)
        }

        private fun newInstance(params: Params): CancelSubscriptionBottomSheet {
            val fragment = CancelSubscriptionBottomSheet()
            fragment.arguments = Bundle().apply {
                putString(EXPIRY_DATE, params.expiryDate)
                putString(PRODUCT_ID, params.productId)
            }
            // cancelable is applied to the fragment here rather than stored in the arguments
            // bundle.
            fragment.isCancelable = params.cancelable
            return fragment
        }

        /**
         * show() uses this tag when adding the fragment to the manager.
         */
        const val TAG = "CancelSubscriptionBottomSheet"
        private const val EXPIRY_DATE = "expiry_date"
        private const val PRODUCT_ID = "product_id"
    }
}
