package za.co.immedia.alchemy.ui.chat.information

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatAdapterK
import za.co.immedia.alchemy.databinding.BottomSheetMessageOptionsBinding
import za.co.immedia.alchemy.databinding.FragmentChatBinding
import za.co.immedia.alchemy.databinding.LayoutBottomSheetUserProfileBinding
import za.co.immedia.alchemy.models.chat.Attachment
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.ChatSenderResponse
import za.co.immedia.alchemy.models.user.ChatUserProfile
import za.co.immedia.alchemy.models.user.ProfileKey
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.bottomsheets.ProgressBottomSheetDialog
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionOption
import za.co.immedia.alchemy.ui.chat.interfaces.ChatPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView
import za.co.immedia.alchemy.ui.components.CustomDialog
import za.co.immedia.alchemy.ui.contentmoderation.ReportContentDialog
import za.co.immedia.alchemy.ui.userprofile.UserProfileFieldsAdapter
import za.co.immedia.alchemy.utils.ChatAttachmentSaver
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.utils.permissions.PermissionUtils
import za.co.immedia.alchemy.viewholder.chat.ProfileHelper
import za.co.immedia.alchemy.widgets.CustomImageOverlayView

/**
 * Chat screen fragment that shows message option dialogs, the sender profile bottom sheet and
 * attachment saving, with actions handed to the injected presenter.
 */
class ChatMessageKtFragment : BaseFragment(), ChatView, ChatAdapterK.ChatInteractionInterface,
    CustomImageOverlayView.ImagePreviewListener, ReactionAdapterK.ReactionSelectedListener {

    private var binding: FragmentChatBinding? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    @Inject
    var mChatPresenter: ChatPresenter? = null
    private var userProfileSheet: LayoutBottomSheetUserProfileBinding? = null
    private var userProfileUsername: String? = null

    private fun saveAttachment(attachment: Attachment, shareOnSuccess: Boolean) {
        // Without write permission nothing is saved yet; once the permission is granted, the same
        // call is repeated with the same arguments.
        if (!PermissionUtils.isGranted(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE") {
                saveAttachment(attachment, shareOnSuccess)
            }
            return
        }
        // Cancelling the progress sheet cancels the download for this attachment through
        // ChatAttachmentSaver.
        val progressDialog = ProgressBottomSheetDialog.newBuilder(activity)
            .setTitle(R.string.downloading)
            .setMessage(if (shareOnSuccess) R.string.share_file_available_after_download else R.string.download_in_progress)
            .setOnClickCancelButtonClickListener { ChatAttachmentSaver.cancel(attachment) }
            .build()
        ChatAttachmentSaver.save(
            applicationContext,
            attachment,
            SaveAttachmentListener(progressDialog, this, shareOnSuccess)
        )
    }

    override fun setChatUserProfile(chatUserProfile: ChatUserProfile) {
        addProfileFields(chatUserProfile)
    }

    /**
     * Builds a new profile sheet on each call; userProfileUsername is shown exactly as it was last
     * set.
     */
    private fun initProfileBottomSheet(chatSenderResponse: ChatSenderResponse) {
        userProfileSheet =
            LayoutBottomSheetUserProfileBinding.inflate(LayoutInflater.from(context))
        userProfileSheet?.profileUsernameTextView?.text = userProfileUsername
        userProfileSheet?.profileUsernameTextView?.visibility = View.VISIBLE
        // Trusted senders get the trusted badge and cannot be blocked from this sheet.
        if (chatSenderResponse.trustedSender) {
            userProfileSheet?.profileTrustedIconImageView?.visibility = View.VISIBLE
            userProfileSheet?.blockMemberButton?.visibility = View.GONE
        } else {
            userProfileSheet?.blockMemberButton?.visibility = View.VISIBLE
            userProfileSheet?.blockMemberButton?.setOnClickListener {
                // The sheet is dismissed before the block request or the report dialog, so it does
                // not stay open behind them.
                bottomSheetDialog?.dismiss()
                mChatPresenter?.blockUser(chatSenderResponse.id)
            }
        }
        userProfileSheet?.reportMemberButton?.setOnClickListener {
            bottomSheetDialog?.dismiss()
            ReportContentDialog(
                requireContext(),
                null,
                chatSenderResponse,
                InitProfileReportListener(this@ChatMessageKtFragment, chatSenderResponse)
            ).show()
            userProfileSheet?.profileTrustedIconImageView?.visibility = View.GONE
        }
        val profileImageViewHelper = ProfileHelper(userProfileSheet?.avatarImageView,
            userProfileSheet!!.avatarTextView)

        // A non-empty medium image is loaded as the avatar; otherwise the avatar is drawn from the
        // username.
        if (!TextUtils.isEmpty(chatSenderResponse.profileImage.medium)) {
            profileImageViewHelper.setAvatarForProfileImage(
                chatSenderResponse.profileImage.medium,
                context,
                userProfileSheet!!.profileAvatarLoadingIndicator
            )
        } else {
            profileImageViewHelper.setAvatarForText(chatSenderResponse.username, context, true)
        }

        setupOptionsBottomSheetDialog(userProfileSheet!!.root)
        // The sheet is assigned before the fetch, so addProfileFields can fill it when
        // setChatUserProfile delivers the result.
        mChatPresenter?.fetchChatUserProfile(chatSenderResponse.id)
    }

    private fun setupOptionsBottomSheetDialog(contentView: View) {
        // Each call replaces the stored dialog, so later dismiss() calls reach only the newest
        // sheet.
        bottomSheetDialog = BottomSheetDialog(requireActivity())
        bottomSheetDialog!!.setContentView(contentView)
        bottomSheetDialog!!.show()
    }

    private fun setupOptionsBottomSheetReactions(
        binding: BottomSheetMessageOptionsBinding,
        chatItemResponse: ChatItemResponse
    ) {
        val emojiList: MutableList<String> = mutableListOf(
            "U+1F44D",
            "U+2764",
            "U+1F602",
            "U+1F632",
            "U+1F622",
            "U+1F620")
        // The extra reaction is inserted at index 1, directly after the first entry, giving seven
        // options instead of six.
        if (TenantConfig.getHasDislikeReaction()) {
            emojiList.add(1, "U+1F44E")
        }
        val reactionList = ArrayList<ReactionOption>()
        for (emoji in emojiList) {
            reactionList.add(
                ReactionOption(
                    emoji,
                    emoji.equals(chatItemResponse.userReaction, ignoreCase = true)
                )
            )
        }

        val reactionAdapter =
            ReactionAdapterK(
                reactionList,
                chatItemResponse
            )
        // One span per emoji keeps every reaction on a single row: 6 columns, or 7 with the extra
        // reaction.
        binding.reactionsListView.layoutManager =
            GridLayoutManager(activity, emojiList.size)
        binding.reactionsListView.adapter = reactionAdapter

        binding.reactionsListView.viewTreeObserver.addOnGlobalLayoutListener(
            ReactionsLayoutListener(
                binding,
                this
            )
        )
        reactionAdapter.setReactionListener(this@ChatMessageKtFragment)
    }

    private fun addProfileFields(chatUserProfile: ChatUserProfile) {
        // Profile data that arrives when no sheet exists is dropped.
        if (userProfileSheet != null) {
            // With no profile keys the whole list is hidden, including the Full Name entry.
            if (chatUserProfile.profileKeys.size > 0) {
                userProfileSheet!!.profileFieldsRecyclerView.visibility = View.VISIBLE

                val profileFields = ArrayList<ProfileKey>()
                // Full Name is listed first, and only when it differs from the username, ignoring
                // case.
                if (!userProfileUsername.equals(chatUserProfile.fullName, ignoreCase = true)) {
                    profileFields.add(
                        ProfileKey(
                            "Full Name",
                            chatUserProfile.fullName,
                            "Text"
                        )
                    )
                }

                // These entries are the same objects held in chatUserProfile.profileKeys, so
                // reformatting a date below also changes the value there.
                profileFields.addAll(chatUserProfile.profileKeys)
                for (i in 0 until profileFields.size) {
                    if (profileFields[i].fieldtype.equals("Date", true)) {
                        var date: Date? = null
                        val originalDate = profileFields[i].value
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        val dateFormatb = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                        val dateFormatDisplay = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
                        // Short values are parsed with the slash format, longer ones with the dash format
                        try {
                            // "2021/03/05" has 10 characters and uses the slash pattern.
                            // parse(String) reads only a leading match, so a longer value such as
                            // "2021-03-05T10:00:00" is read as its date part.
                            date = if (originalDate.length < 12) {
                                dateFormatb.parse(originalDate)
                            } else {
                                dateFormat.parse(originalDate)
                            }
                        } catch (e: ParseException) {
                            // A value that fails to parse stays as it was.
                            e.printStackTrace()
                        }

                        if (date != null) {
                            // For example, 5 March 2021 is shown as "05 Mar 2021" in an English
                            // locale.
                            profileFields[i].value = dateFormatDisplay.format(date)
                        }
                    }

                }

                userProfileSheet!!.profileFieldsRecyclerView.layoutManager =
                    LinearLayoutManager(context)
                val adapter = UserProfileFieldsAdapter(profileFields, requireContext())
                userProfileSheet!!.profileFieldsRecyclerView.adapter = adapter
                userProfileSheet!!.profileFieldsRecyclerView.addItemDecoration(
                    DividerItemDecoration(userProfileSheet!!.profileFieldsRecyclerView.context,
                        DividerItemDecoration.VERTICAL)
                )
            } else {
                userProfileSheet!!.profileFieldsRecyclerView.visibility = View.GONE
            }
        }
    }

    private fun showDeleteMessageDialog(deleteItem: ChatItemResponse) {
        CustomDialog.newBuilder(activity)
            .setTitle(R.string.delete_message_title)
            .setMessage(R.string.delete_message_body)
            .setPositiveButton(R.string.yes) { mChatPresenter!!.deleteMessage(deleteItem) }
            .setNegativeButton(R.string.no) { it.dismiss() }
            .show()
    }

    private fun showPinMessageDialog(pinItem: ChatItemResponse) {
        CustomDialog.newBuilder(activity)
            .setTitle(
                if (pinItem.isPinned) R.string.unpin_message_title
                else R.string.pin_message_title
            )
            .setMessage(
                if (pinItem.isPinned) R.string.unpin_message_body
                else R.string.pin_message_body
            )
            .setPositiveButton(R.string.yes) { mChatPresenter!!.pinMessage(pinItem) }
            .setNegativeButton(R.string.no) { it.dismiss() }
            .show()
    }

    private fun showLockUnlockMessageDialog(item: ChatItemResponse) {
        CustomDialog.newBuilder(activity)
            .setTitle(
                if (item.isLocked) R.string.unlock_message_title
                else R.string.lock_message_title
            )
            .setMessage(
                if (item.isLocked) R.string.unlock_message_body
                else R.string.lock_message_body
            )
            .setPositiveButton(R.string.yes) { mChatPresenter!!.lockMessage(item) }
            .setNegativeButton(R.string.no) { it.dismiss() }
            .show()
    }

    private fun showAttachmentAndAudioButtons() {
        // INVISIBLE rather than GONE keeps the send button's space, so the other buttons do not
        // shift.
        binding?.activityChatButtonSend?.visibility = View.INVISIBLE
        binding?.idAndroidButtonRecord?.visibility = View.VISIBLE
        binding?.idCameraChatButton?.visibility = View.VISIBLE
        binding?.attachButton?.visibility = View.VISIBLE
    }

    private fun copyText(content: String) {
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is the app name, and the copied content is stored as plain text.
        val clip = ClipData.newPlainText(getString(R.string.app_name), content)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(applicationContext, R.string.toast_copied_to_clipboard, Toast.LENGTH_SHORT)
            .show()
    }
}
