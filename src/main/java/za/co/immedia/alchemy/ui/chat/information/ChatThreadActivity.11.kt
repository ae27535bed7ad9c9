package za.co.immedia.alchemy.ui.chat.information

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.exoplayer2.Player
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import javax.inject.Inject
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.databinding.LayoutBottomSheetUserProfileBinding
import za.co.immedia.alchemy.models.chat.Attachment
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.ChatSenderResponse
import za.co.immedia.alchemy.models.chat.enums.AttachmentType
import za.co.immedia.alchemy.models.contentmoderation.ReportContent
import za.co.immedia.alchemy.models.contentmoderation.ReportMember
import za.co.immedia.alchemy.models.contentmoderation.ReportedContent
import za.co.immedia.alchemy.models.contentmoderation.ReportedUser
import za.co.immedia.alchemy.ui.ImagePagerActivity
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.bottomsheets.ProgressBottomSheetDialog
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView
import za.co.immedia.alchemy.ui.components.CustomDialog
import za.co.immedia.alchemy.ui.contentmoderation.ReportContentDialog
import za.co.immedia.alchemy.utils.ChatAttachmentSaver
import za.co.immedia.alchemy.utils.PlayerActivity
import za.co.immedia.alchemy.utils.permissions.PermissionUtils
import za.co.immedia.alchemy.viewholder.chat.ProfileHelper
import za.co.immedia.commonresourcekit.playback.VideoPlayerActivity
import za.co.immedia.commonresourcekit.playback.YouTubeVideoPlaybackActivity
import za.co.immedia.helperkit.helper.DateHelper
import za.co.immedia.helperkit.utils.YouTubeHelper

/**
 * Chat thread screen: forwards user actions to the injected presenter and shows the dialogs,
 * sheets, toasts and viewers it asks for.
 */
class ChatThreadActivity : BaseActivity(), ChatThreadView,
    ChatThreadAdapter.ChatInteractionInterface, ReactionAdapterK.ReactionSelectedListener, Handler.Callback,
    OnMapReadyCallback, Player.Listener {

    /**
     * Injected; every `!!` use below assumes injection ran before any interaction.
     */
    @Inject
    @JvmField
    var mChatPresenter: ChatThreadPresenter? = null

    private var bottomSheetDialog: BottomSheetDialog? = null

    private var userProfileUsername: String? = null
    private var userProfileSheet: LayoutBottomSheetUserProfileBinding? = null

    private fun saveAttachment(attachment: Attachment, shareOnSuccess: Boolean) {
        // Without write permission the save is not started; the request re-enters this method once
        // granted, and the return stops this call from going on.
        if (!PermissionUtils.isGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE") {
                saveAttachment(attachment, shareOnSuccess)
            }
            return
        }

        val dialog = ProgressBottomSheetDialog.newBuilder(this)
            .setTitle(R.string.downloading)
            .setMessage(
                if (shareOnSuccess)
                    R.string.share_file_available_after_download
                else R.string.download_in_progress
            )
            .setOnClickCancelButtonClickListener { ChatAttachmentSaver.cancel(attachment) }
            .build()
        // The progress sheet is shown only in onStart and dismissed on success or error; its
        // cancel button cancels this attachment's save.
        ChatAttachmentSaver.save(applicationContext, attachment,
            object : ChatAttachmentSaver.Listener {
                override fun onStart() {
                    dialog.show(
                        supportFragmentManager,
                        ProgressBottomSheetDialog.TAG
                    )
                }

                override fun onSuccess(attachment: Attachment?) {
                    dialog.dismiss()
                    var view = layoutInflater.inflate(R.layout.custom_toast, null)
                    var toastText: TextView = view.findViewById(R.id.toastTextView)
                    // A null attachment gives an empty toast label.
                    toastText.text = attachment?.name ?: ""
                    var toast = Toast(baseContext)
                    toast.duration = Toast.LENGTH_LONG
                    toast.view = view
                    toast.show()

                    // Sharing needs both the flag and a non-null attachment.
                    if (shareOnSuccess) {
                        attachment?.let { shareAttachment(it) }
                    }
                }

                override fun onError(attachment: Attachment?, dueToPermissions: Boolean) {
                    dialog.dismiss()
                    if (dueToPermissions) {
                        // Once the permission has been denied, a new request is not made; the user
                        // is sent to the settings dialog instead.
                        if (PermissionUtils.hasBeenDenied(
                                this@ChatThreadActivity, "android.permission.WRITE_EXTERNAL_STORAGE"
                            )
                        ) {
                            PermissionUtils.showGoToSettingsDialog(
                                this@ChatThreadActivity,
                                getString(R.string.enable_file_write_permissions_explained)
                            )
                        } else {
                            // Otherwise the permission is asked again and the save retried with
                            // the same share flag.
                            requestPermission(
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                            ) { saveAttachment(attachment!!, shareOnSuccess) }
                        }
                    } else {
                        Toast.makeText(
                            this@ChatThreadActivity,
                            if (TextUtils.isEmpty(attachment?.name))
                                getString(R.string.error_saving_attachment_no_name)
                            else getString(R.string.error_saving_attachment, attachment?.name),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        )
    }

    private fun showDeleteMessageDialog(deleteItem: ChatItemResponse) {
        CustomDialog.newBuilder(this)
            .setTitle(R.string.delete_message_title)
            .setMessage(R.string.delete_message_body)
            .setPositiveButton(R.string.yes) { mChatPresenter!!.deleteMessage(deleteItem) }
            .setNegativeButton(R.string.no) { dialog -> dialog.dismiss() }
            .show()
    }

    private fun copyText(content: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is the app name; the copied content is plain text.
        clipboard.setPrimaryClip(
            ClipData.newPlainText(
                getString(R.string.app_name),
                content
            )
        )
        Toast.makeText(
            applicationContext,
            R.string.toast_copied_to_clipboard,
            Toast.LENGTH_SHORT
        )
            .show()
    }


    /**
     * Show toast being react to a message
     */
    override fun sendReactionToast(reactionCode: String, message: Int) {
        // Stays empty when the code has no "U+" prefix, so the toast then shows only the message.
        var reactionString: String? = ""
        if (reactionCode.contains("U+")) {
            // Worked example: "U+1F600" becomes "0x1F600", the text after 'x' is "1F600", and
            // parsing it as base 16 gives 128512.
            val replacedStr = reactionCode.replace("U+", "0x")
            val replaceStr = replacedStr.substring(replacedStr.indexOf("x") + 1)
            val emojiUnicode = Integer.parseInt(replaceStr, 16)
            // toChars returns two UTF-16 chars for code points above 0xFFFF, such as 128512, so a
            // String is built rather than a single Char.
            reactionString = String(Character.toChars(emojiUnicode))
        }
        val toast: Toast = Toast.makeText(this, getString(message) + reactionString, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
        toast.show()
    }

    /**
     * Show toast when removing reaction
     */
    override fun removeReactionToast(message: Int) {
        val toast: Toast = Toast.makeText(this, getString(message), Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
        toast.show()
    }

    override fun showToast(message: Int) {
        Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show()
    }

    override fun showCmError(message: String?) {
        // A null or empty message shows no dialog.
        if (!message.isNullOrEmpty()) {
            val cmDialog = getCmDialog(R.layout.dialog_cm_failed)
            cmDialog.findViewById<TextView>(R.id.cm_errorMessage).text = message
            cmDialog.findViewById<MaterialButton>(R.id.cm_dismissButton)
                .setOnClickListener { cmDialog.dismiss() }

            // The loading indicator is hidden before the error dialog appears.
            hideLoadingIndicator()
            cmDialog.show()
        }
    }

    override fun showCmSuccess(reportedContent: ReportedContent?, chatItem: ChatItemResponse) {
        val cmDialog = getCmDialog(R.layout.dialog_cm_report_success)
        cmBlock(chatItem, cmDialog, false)
        val reportedCategories = cmDialog.findViewById<TextView>(R.id.cm_report_categories)
        if (reportedContent != null) {
            reportedCategories.text = reportedContent.reportedCategoriesString
        }
        cmDialog.show()
    }

    override fun showCmUserSuccess(reportedUser: ReportedUser?, chatSenderResponse: ChatSenderResponse,
                                   previouslyReported: Boolean) {
        val cmDialog = getCmDialog(R.layout.dialog_cm_report_success)
        // A bare item holding only the sender lets the user report reuse cmBlock, which takes a
        // chat item.
        val chatItem = ChatItemResponse()
        chatItem.sender = chatSenderResponse
        cmBlock(chatItem, cmDialog, previouslyReported)

        val reportedCategories = cmDialog.findViewById<TextView>(R.id.cm_report_categories)
        val reportTitle: TextView = cmDialog.findViewById(R.id.report_title)
        reportTitle.setText(R.string.reported_member_title)
        if (reportedUser != null) {
            for (reportedCategory in reportedUser.reportCategories!!){
                reportedCategories.append(reportedCategory.name + ", ")
            }
        }
        // Trusted senders get no block option after a report.
        if(chatSenderResponse.trustedSender) {
            val reportMemberLayout : LinearLayout = cmDialog.findViewById(R.id.block_member_layout)
            reportMemberLayout.visibility = View.GONE
        }
        cmDialog.show()
    }

    override fun showImageView(
        username: String,
        message: String,
        imageUrlList: ArrayList<String>,
        direction: String,
        time: String
    ) {
        var finalUsername = username
        // Outbound images, matched case-insensitively, are titled with the "you" string instead of
        // the sender name.
        if ("outbound".equals(direction, true)) {
            finalUsername = getString(R.string.you)
        }
        val intent = Intent(this, ImagePagerActivity::class.java)
        intent.putExtra("za.co.immedia.alchemy.extra.TITLE", finalUsername)
        intent.putExtra("za.co.immedia.alchemy.extra.DESCRIPTION", message)
        intent.putExtra("za.co.immedia.alchemy.extra.PHOTO_URLS", imageUrlList.toTypedArray())
        // The subtitle is the time formatted as "dd MMMM yyyy HH:mm".
        intent.putExtra("za.co.immedia.alchemy.extra.SUBTITLE", DateHelper.format(time, "dd MMMM yyyy HH:mm"))
        startActivity(intent)
    }

    override fun showVideoView(videoUrl: String, contentType: AttachmentType) {
        val intent = Intent(this, PlayerActivity::class.java)
        // The player takes a list of URIs, so the single URL is wrapped in a one-element array.
        intent.putExtra(
            "uri_list",
            arrayOf(videoUrl)
        )
        intent.action = "com.google.android.exoplayer.demo.action.VIEW_LIST"
        startActivity(intent)
    }

    override fun showVideoLinkView(videoUrl: String) {
        val intent = Intent(
            this,
            if (YouTubeHelper.isYoutubeUrl(videoUrl)) YouTubeVideoPlaybackActivity::class.java else VideoPlayerActivity::class.java
        )
        intent.putExtra("video_url", videoUrl)
        startActivity(intent)
    }

    override fun showFileView(url: String, fileName: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // NO_HISTORY keeps the external viewer out of the back stack once the user leaves it.
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        val title = "Open File"
        val chooser = Intent.createChooser(intent, title)
        try {
            startActivity(chooser)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this,"No app to open file",Toast.LENGTH_SHORT).show()
        }
    }


    override fun onAttachmentLongPress(chatItemResponse: ChatItemResponse, attachmentType: Int) {
        mChatPresenter!!.copyShareContent(chatItemResponse, attachmentType)
    }

    override fun onUsernameLongPress(chatSenderResponse: ChatSenderResponse) {
        // Stored first because initProfileBottomSheet reads userProfileUsername.
        userProfileUsername = chatSenderResponse.username
        initProfileBottomSheet(chatSenderResponse)
    }

    private fun initProfileBottomSheet(chatSenderResponse: ChatSenderResponse) {
        // A fresh binding is inflated on every long press, so no state carries over from an
        // earlier sheet.
        userProfileSheet = LayoutBottomSheetUserProfileBinding.inflate(LayoutInflater.from(this))

        userProfileSheet?.profileUsernameTextView?.let {
            it.text = userProfileUsername
            it.visibility = View.VISIBLE
        }

        // Trusted senders cannot be blocked from the sheet.
        if (chatSenderResponse.trustedSender) {
            userProfileSheet!!.profileTrustedIconImageView.visibility = View.VISIBLE
            userProfileSheet!!.blockMemberButton.visibility = View.GONE
        } else {
            userProfileSheet!!.blockMemberButton.visibility = View.VISIBLE
            userProfileSheet!!.blockMemberButton.setOnClickListener {
                // The sheet is dismissed before the block or report runs so that it does not stay
                // under the next dialog.
                bottomSheetDialog?.dismiss()
                mChatPresenter!!.blockUser(chatSenderResponse.id)
            }
        }
        userProfileSheet!!.reportMemberButton.setOnClickListener {
            bottomSheetDialog?.dismiss()
            ReportContentDialog(
                this,
                null,
                chatSenderResponse,
                object : ReportContentDialog.DialogListener {
                    override fun onContentReportSubmitted(reportedContent: ReportContent) {
                        mChatPresenter!!.reportContent(reportedContent)
                    }

                    override fun onDismiss() {}
                    override fun onUserReportSubmitted(reportedUser: ReportMember) {
                        mChatPresenter!!.reportUser(reportedUser, chatSenderResponse)
                    }
                }
            ).show()
            userProfileSheet!!.profileTrustedIconImageView.visibility = View.GONE
        }

        userProfileSheet?.let {
            val profileHelper =
                ProfileHelper(
                    it.avatarImageView as ImageView,
                    it.avatarTextView
                )

            // The medium profile image is used when present; otherwise an avatar is drawn from the
            // username.
            if (!TextUtils.isEmpty(chatSenderResponse.profileImage.medium)) {
                profileHelper.setAvatarForProfileImage(
                    chatSenderResponse.profileImage.medium, this@ChatThreadActivity,
                    it.profileAvatarLoadingIndicator
                )
            } else {
                profileHelper.setAvatarForText(chatSenderResponse.username, this, true)
            }

            setupOptionsBottomSheetDialog(it.root)
        }

        // The profile is fetched after the sheet is on screen, so the sheet appears before the
        // data arrives.
        mChatPresenter!!.fetchChatUserProfile(chatSenderResponse.id)
    }

    private fun setupOptionsBottomSheetDialog(contentView: View) {
        // Each call replaces the stored sheet, so later hide and dismiss calls act on the latest
        // one.
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog!!.setContentView(contentView)
        bottomSheetDialog!!.show()
    }

    override fun onTextLongPress(chatItem: ChatItemResponse) {
        // 0 is the type code passed for plain text messages.
        mChatPresenter!!.copyShareContent(chatItem, 0)
    }

    override fun onContactCardClick(chatItemResponse: ChatItemResponse) {
        // Expects at least one attachment; the first one holds the vCard text.
        val vCardStr = chatItemResponse.attachments[0].messageAttachmentValue
        val intent = Intent(this,ContactDetailActivity::class.java)
        intent.putExtra("VCard",vCardStr)
        startActivity(intent)
    }

    /**
     * Reaction API call
     */
    override fun onReactionSelected(chatId: String?,reactionUnicode: String?, userReaction: String?) {
        // Assumes a sheet has already been created; it is hidden, not dismissed.
        bottomSheetDialog!!.hide()
        // Picking the reaction the user already has removes it; any other choice sends the new
        // one.
        if (reactionUnicode != userReaction){
            mChatPresenter!!.sendReaction(chatId, reactionUnicode)
        }else{
            mChatPresenter!!.deleteReaction(chatId)
        }
    }
}
