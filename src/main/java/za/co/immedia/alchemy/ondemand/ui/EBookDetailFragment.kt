/*
 * newInstance puts the tab and the book into the arguments, onCreate reads them back, and
 * onViewCreated fills the views from the book. A tap on Read runs read, which checks in turn
 * premium status, sign-in, Play services and the subscription. When those checks pass, open
 * launches the book and posts a Viewed telemetry event.
 */
package za.co.immedia.alchemy.ondemand.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.rajat.pdfviewer.PdfViewerActivity
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.models.TelemetryOrigin
import za.co.immedia.alchemy.models.TelemetryOriginAction
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings
import za.co.immedia.alchemy.subscriptions.iap.SubscriptionHelper
import za.co.immedia.alchemy.subscriptions.ui.bottomsheets.SubscriptionPurchaseBottomSheet
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.utils.DocumentFileType
import za.co.immedia.alchemy.utils.loadImage

/**
 * An e-book: cover, title, author and description, and Read, which opens the book (PDFs in the viewer, other
 * files in a custom tab). A premium book opens only for a signed-in user with an active subscription.
 */
class EBookDetailFragment : BaseFragment() {

    /**
     * Set in onCreate from the arguments; reading either field before then throws.
     */
    private lateinit var mixTab: MixedTabSettings
    private lateinit var book: MixContentModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws for a fragment that was not built by newInstance, and the casts
        // expect exactly the types that newInstance stores.
        mixTab = requireArguments().getSerializable(ARG_TAB) as MixedTabSettings
        book = requireArguments().getSerializable(ARG_BOOK) as MixContentModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_ebook_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // content may be null; the author TextView then gets null text, which it shows as empty.
        val content = MixContentUtil.getContent(book)
        view.findViewById<TextView>(R.id.ebook_title).text = MixContentUtil.getTitle(requireContext(), book)
        view.findViewById<TextView>(R.id.ebook_author).text = content?.author
        view.findViewById<TextView>(R.id.ebook_description).text = book.meta?.description
        loadImage(view.findViewById<ImageView>(R.id.ebook_cover), content?.image?.thumbnail)
        view.findViewById<View>(R.id.ebook_read).setOnClickListener { read() }
    }

    private fun read() {
        // Free books open at once, and only premium ones face the checks below. Sign-in is tested
        // before Play services, so a signed-out user sees the login dialog on any device.
        if (!MixContentUtil.isPremiumContent(book)) return open()
        if (MixContentUtil.isNotLoggedIn(requireContext())) {
            MixContentUtil.showLoginDialog(R.string.sign_in_to_view_premium_content, requireActivity())
            return
        }
        // Without Google Play services the tap ends here and shows nothing.
        if (!App.isGooglePlayServicesAvailable()) return
        // The callback receives whether the subscription is active. When it is not, the purchase
        // sheet's builder needs an AppCompatActivity, so the cast throws in any other host.
        SubscriptionHelper.checkSubscription(requireActivity()) { active ->
            if (active) open()
            else SubscriptionPurchaseBottomSheet.newBuilder(requireActivity() as AppCompatActivity).show()
        }
    }

    private fun open() {
        val content = MixContentUtil.getContent(book)
        val url = MixContentUtil.getContentUrl(content)
        // Both the content and its URL are needed. If either is missing, a toast is shown and no
        // telemetry is posted.
        if (url == null || content == null) {
            Toast.makeText(requireContext(), R.string.toast_unable_to_open_content, Toast.LENGTH_SHORT).show()
            return
        }
        // The mime type picks the viewer. A PDF opens in PdfViewerActivity from its URL, and
        // anything else, including a missing mime type, opens in the base activity's custom tab.
        if (content.mimeType != null && DocumentFileType.getType(content.mimeType!!) == DocumentFileType.PDF) {
            startActivity(PdfViewerActivity.launchPdfFromUrl(requireContext(), url, content.title, "", false))
        } else {
            baseActivity.customTabsIntent.launchUrl(requireActivity(), Uri.parse(url))
        }
        // Reached only after a launch was started, so only opened books are counted as Viewed.
        MixContentUtil.postTelemetry(mixTab, TelemetryOriginAction.Viewed, book.id, TelemetryOrigin.MixedContentItem, requireActivity())
    }

    companion object {
        private const val ARG_TAB = "MIX_TAB_SETTING"
        private const val ARG_BOOK = "EBOOK"

        @JvmStatic
        fun newInstance(mixTab: MixedTabSettings, book: MixContentModel): Fragment = EBookDetailFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_TAB, mixTab)
                putSerializable(ARG_BOOK, book)
            }
        }
    }
}
