/*
 * Shows one thread message in a bottom sheet, from arguments that newInstance packs and
 * onCreateView reads back. All the display values travel as bundle arguments rather than fields,
 * so a recreated fragment can rebuild the same view. Only the first image is loaded into the
 * sheet, and tapping it opens ImagePagerActivity with every image URL.
 */
package za.co.immedia.alchemy.ui.chat.information

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.enums.ChatDirection
import za.co.immedia.alchemy.ui.ImagePagerActivity
import za.co.immedia.helperkit.helper.DateHelper

/** A thread's message in full: who sent it and when, its text and its images (a tap opens them). */
class ItemThreadParentBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_thread_parent, container, false)
        val args = requireArguments()
        // The direction is compared with OUTBOUND without regard to letter case. The user's own
        // messages show the "you" string instead of the sender's username.
        val outbound = ChatDirection.OUTBOUND.equals(args.getString(ARG_DIRECTION), true)
        val name = if (outbound) getString(R.string.you) else args.getString(ARG_USERNAME)
        view.findViewById<TextView>(R.id.thread_parent_username).text = name
        // The caller's chosen time is formatted as day, full month name, year and 24-hour time.
        view.findViewById<TextView>(R.id.thread_parent_time).text =
            DateHelper.format(args.getString(ARG_TIME), "dd MMMM yyyy HH:mm")
        view.findViewById<TextView>(R.id.thread_parent_message).text = args.getString(ARG_MESSAGE)
        // A missing image list counts as empty, which leaves the image view as the layout sets it.
        val images = args.getStringArrayList(ARG_IMAGES).orEmpty()
        val image = view.findViewById<ImageView>(R.id.thread_parent_image)
        if (images.isNotEmpty()) {
            image.visibility = View.VISIBLE
            // Glide loads only the first URL, and the load is tied to this fragment's lifecycle.
            Glide.with(this).load(images[0]).into(image)
            image.setOnClickListener {
                // The pager gets the sender label as its title, the message text as its
                // description, and all the URLs as an array.
                startActivity(Intent(requireContext(), ImagePagerActivity::class.java)
                    .putExtra("za.co.immedia.alchemy.extra.TITLE", name)
                    .putExtra("za.co.immedia.alchemy.extra.DESCRIPTION", args.getString(ARG_MESSAGE))
                    .putExtra("za.co.immedia.alchemy.extra.PHOTO_URLS", images.toTypedArray()))
            }
        }
        view.findViewById<Button>(R.id.thread_parent_close).setOnClickListener { dismiss() }
        return view
    }

    companion object {
        private const val ARG_USERNAME = "username"
        private const val ARG_MESSAGE = "message"
        private const val ARG_IMAGES = "images"
        private const val ARG_DIRECTION = "direction"
        private const val ARG_TIME = "time"
        private const val ARG_ITEM = "item"
        private const val ARG_TYPE = "attachment_type"

        /**
         * Sheets should be created here, because onCreateView reads its values with
         * requireArguments, which throws when no arguments were set.
         */
        fun newInstance(
            username: String, message: String, imageUrls: ArrayList<String>, direction: String, time: String,
            item: ChatItemResponse, attachmentType: String,
        ) = ItemThreadParentBottomSheet().apply {
            arguments = Bundle().apply {
                putString(ARG_USERNAME, username)
                putString(ARG_MESSAGE, message)
                putStringArrayList(ARG_IMAGES, imageUrls)
                putString(ARG_DIRECTION, direction)
                putString(ARG_TIME, time)
                putSerializable(ARG_ITEM, item)
                putString(ARG_TYPE, attachmentType)
            }
        }
    }
}
