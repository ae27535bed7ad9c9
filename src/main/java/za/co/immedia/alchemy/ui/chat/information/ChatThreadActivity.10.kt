package za.co.immedia.alchemy.ui.chat.information

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.exoplayer2.Player
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import javax.inject.Inject
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.databinding.ActivityChatThreadBinding
import za.co.immedia.alchemy.databinding.BottomSheetMessageOptionsBinding
import za.co.immedia.alchemy.dlc.database.MessageDbCache
import za.co.immedia.alchemy.models.chat.Attachment
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.enums.AttachmentType
import za.co.immedia.alchemy.models.chat.enums.ChatDirection
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.chat.ForwardActivity
import za.co.immedia.alchemy.ui.chat.bottomsheet.MessageOption
import za.co.immedia.alchemy.ui.chat.bottomsheet.MessageOptionAdapter
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionOption
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView
import za.co.immedia.alchemy.ui.contentmoderation.ReportContentDialog
import za.co.immedia.alchemy.ui.contentmoderation.customviews.CmMessageBubble
import za.co.immedia.alchemy.ui.home.MessageEvent
import za.co.immedia.alchemy.utils.TenantConfig

class ChatThreadActivity : BaseActivity(), ChatThreadView,
    ChatThreadAdapter.ChatInteractionInterface,
    ReactionAdapterK.ReactionSelectedListener, Handler.Callback, OnMapReadyCallback, Player.Listener {

  private var binding: ActivityChatThreadBinding? = null
  private var bottomSheetDialog: BottomSheetDialog? = null
  private var mChatAdapter: ChatThreadAdapter? = null

  @Inject lateinit var mChatPresenter: ChatThreadPresenter
  private var shouldUpdateThread = false
  private var mChatItems: MutableList<ChatItemResponse> = mutableListOf()
  private var nextPageNo: String? = ""
  private var previousPageNo: String? = ""
  private val mReadOnly = false
  var message: MessageEvent? = null

  private fun checkHeaders() {
    // This works on a copy of the adapter's list. The "Today" header is added only when no header
    // with that text exists, ignoring case.
    mChatItems = mChatAdapter?.chatItems?.toMutableList() ?: mutableListOf()
    var hasHeader = false
    for (item in mChatItems) {
      if (item.isHeader &&
          item.headerText.equals("Today", ignoreCase = true)) {
        hasHeader = true
        break
      }
    }

    if (!hasHeader) {
      mChatAdapter!!.addItem(mChatAdapter!!.getHeaderItem("Today"))
    }
  }

  override fun deleteMessage(deleteMessage: ChatItemResponse) {
    MessageDbCache.getInstance().deleteMessageById(deleteMessage.id)
    mChatAdapter!!.deleteItem(deleteMessage)
    // After the deletion, a header left at position 0 is removed too.
    if (mChatAdapter!!.chatItems[0].type == "Header") {
      mChatAdapter!!.deleteItem(mChatAdapter!!.chatItems[0])
      mChatAdapter!!.notifyItemRemoved(0)
    }
    // Marks the thread as changed by this screen.
    shouldUpdateThread = true
  }

  override fun updateChatItemsList(chatItem: ChatItemResponse) {
    mChatItems = mChatAdapter?.chatItems?.toMutableList()!!
    MessageDbCache().updateMessage(chatItem, chatItem.id)

    for (item in mChatItems) {
      // Ids match ignoring case. Every matching item is replaced, not only the first one.
      if (item.id != null && item.id.equals(chatItem.id, ignoreCase = true)) {
        val index = mChatItems.indexOf(item)
        mChatItems[index] = chatItem

        mChatAdapter?.updateChatItems(index, chatItem)
      }
    }
  }

  override fun updateChatItem(chatId: String) {
    mChatItems = mChatAdapter?.chatItems?.toMutableList()!!
    for (item in mChatItems) {
      if (item.id != null && item.id.equals(chatId, ignoreCase = true)) {
        val index = mChatItems.indexOf(item)
        mChatAdapter!!.notifyItemChanged(index)
      }
    }
  }

  /**
   * Either page value may be null.
   */
  override fun setPaginationValues(nextPage: String?, previousPage: String?) {
    previousPageNo = previousPage
    nextPageNo = nextPage
  }

  override fun getStringExtra(extraSharedImage: String): String {
    // The extra must be present. A missing one throws NullPointerException.
    return intent.getStringExtra(extraSharedImage)!!
  }

  override fun getChatTextMessage(): String {
    return binding?.activityChatMessageEditText?.text.toString()
  }

  override fun initMessageOptions(chatItemResponse: ChatItemResponse) {
    val options: MutableList<MessageOption> = ArrayList()
    var attachmentOption: Attachment? = null

    // Only messages this user sent can be deleted. Reporting is limited to inbound messages below.
    if (ChatDirection.OUTBOUND == chatItemResponse.direction) {
      options.add(MessageOption.DELETE)
    }

    if (!mReadOnly) {
      options.add(MessageOption.REPLY)
    }

    if (chatItemResponse.isStarred) {
      options.add(MessageOption.UNSTAR)
    } else {
      options.add(MessageOption.STAR)
    }

    // Forwarding is offered only for messages without attachments.
    if (chatItemResponse.attachments.isEmpty()) {
      options.add(MessageOption.FORWARD)
    } else {
      // Only the first attachment decides the save and share options, even when a message carries
      // several. The click handler below reuses this same attachment.
      attachmentOption = chatItemResponse.attachments[0]
      when (attachmentOption?.attachmentType) {
        AttachmentType.GIF -> {
          options.add(MessageOption.SAVE_GIF)
          options.add(MessageOption.SHARE_GIF)
        }
        AttachmentType.VIDEO -> {
          options.add(MessageOption.SAVE_VIDEO)
          options.add(MessageOption.SHARE_VIDEO)
        }
        AttachmentType.IMAGE -> {
          options.add(MessageOption.SAVE_IMAGE)
          options.add(MessageOption.SHARE_IMAGE)
        }
        AttachmentType.AUDIO -> {
          options.add(MessageOption.SAVE_AUDIO)
          options.add(MessageOption.SHARE_AUDIO)
        }
        AttachmentType.FILE -> {
          options.add(MessageOption.SAVE_FILE)
          options.add(MessageOption.SHARE_FILE)
        }
        else -> {}
      }
    }

    if (!TextUtils.isEmpty(chatItemResponse.message)) {
      options.add(MessageOption.COPY_TEXT)
    }

    if (ChatDirection.INBOUND == chatItemResponse.direction) {
      options.add(MessageOption.REPORT)
      // Untrusted senders can also be blocked. Any inbound sender can be reported.
      if (!chatItemResponse.sender.trustedSender) {
        options.add(MessageOption.BLOCK_USER)
        options.add(MessageOption.REPORT_USER)
      } else {
        options.add(MessageOption.REPORT_USER)
      }
    }

    val optionsBinding = BottomSheetMessageOptionsBinding.inflate(layoutInflater)
    val optionsBottomSheetDialogView = optionsBinding.root
    setupOptionsBottomSheetDialog(optionsBottomSheetDialogView)
    setupOptionsBottomSheetReactions(optionsBinding, chatItemResponse)

    val adapter =
        MessageOptionAdapter(options) {
          // The sheet closes before any chosen action runs, so dialogs opened below don't stack on
          // top of it.
          bottomSheetDialog!!.dismiss()
          when (it) {
            MessageOption.FORWARD -> {
              analyticsTracker.sendEventChatForward(chatItemResponse.id)
              // A forward with blank text does nothing beyond the analytics event.
              if (!TextUtils.isEmpty(chatItemResponse.message)) {
                val iIntent = Intent(this, ForwardActivity::class.java)
                // Trimming every char up to ' ' removes leading and trailing spaces and control
                // characters, not only spaces.
                iIntent.putExtra(Intent.EXTRA_TEXT, chatItemResponse.message.trim { c -> c <= ' ' })
                iIntent.putExtra(EXTRA_CHAT_PARENT_ID, chatItemResponse.groupId)
                startActivity(iIntent)
              }
            }
            MessageOption.DELETE -> {
              analyticsTracker.sendEventChatDelete(chatItemResponse.id)
              showDeleteMessageDialog(chatItemResponse)
            }
            MessageOption.COPY_TEXT -> copyText(chatItemResponse.message)
            MessageOption.STAR, MessageOption.UNSTAR -> starMessage(chatItemResponse)
            MessageOption.REPORT -> {
              ReportContentDialog(this, chatItemResponse, null, ReportDialogListener(this)).show()
            }
            MessageOption.BLOCK_USER -> {
              showCmBlockDialog(chatItemResponse)
            }
            MessageOption.REPORT_USER -> {
              ReportContentDialog(
                      this,
                      null,
                      chatItemResponse.sender,
                      ReportUserDialogListener(this, chatItemResponse))
                  .show()
            }
            MessageOption.SHARE_GIF,
            MessageOption.SHARE_VIDEO,
            MessageOption.SHARE_IMAGE,
            MessageOption.SHARE_AUDIO,
            MessageOption.SHARE_FILE -> {
              saveAttachment(attachmentOption, true)
            }
            MessageOption.SAVE_GIF,
            MessageOption.SAVE_VIDEO,
            MessageOption.SAVE_IMAGE,
            MessageOption.SAVE_AUDIO,
            MessageOption.SAVE_FILE -> {
              saveAttachment(attachmentOption, false)
            }
            else -> {
              showToast(R.string.please_wait)
            }
          }
        }
    optionsBinding.optionsListView.adapter = adapter
  }

  private fun starMessage(starMessage: ChatItemResponse) {
    MessageDbCache.getInstance().starMessage(starMessage)
    mChatItems = mChatAdapter?.chatItems?.toMutableList() ?: mutableListOf()
    for (item in mChatItems) {
      if (item.id != null && item.id.equals(starMessage.id, ignoreCase = true)) {
        val index = mChatItems.indexOf(item)
        // toMutableList copies only the list, so flipping the flag changes the item the adapter
        // holds.
        item.isStarred = !item.isStarred
        mChatAdapter?.notifyItemChanged(index)
      }
    }
    // Announces the star change with the update_star_message broadcast action.
    sendBroadcast(Intent("update_star_message"))
  }

  private fun setupOptionsBottomSheetReactions(
      binding: BottomSheetMessageOptionsBinding,
      chatItemResponse: ChatItemResponse
  ) {

    // Reaction Preview Options
    val baseReactions = mutableListOf(UTF_THUMBS_UP, UTF_RED_HEART, UTF_TEARS_OF_JOY, UTF_OPEN_MOUTH, UTF_CRYING_FACE, UTF_ANGRY_FACE)
    if (TenantConfig.getHasDislikeReaction()) {
      // Thumbs-down goes in at index 1 so it sits right after thumbs-up. The grid then has seven
      // entries instead of six.
      baseReactions.add(1, UTF_THUMBS_DOWN)
    }

    val reactions = ArrayList<ReactionOption>()
    for (r in baseReactions) {
      // A reaction shows as selected when its code-point string, such as "U+1F44D", equals the
      // message's userReaction, ignoring case.
      val isSelected = r.equals(chatItemResponse.userReaction, ignoreCase = true)
      reactions.add(ReactionOption(r, isSelected))
    }
    val reactAdapter = ReactionAdapterK(reactions, chatItemResponse)

    // The column count equals the number of reactions, so every reaction fits in a single row: six
    // columns, or seven with the dislike reaction.
    binding.reactionsListView.layoutManager = GridLayoutManager(this, baseReactions.size)
    binding.reactionsListView.adapter = reactAdapter
    binding.reactionsListView
        .viewTreeObserver
        .addOnGlobalLayoutListener(ReactionsLayoutListener(binding, this))

    reactAdapter.setReactionListener(this)
  }
  private fun showCmBlockDialog(chatItem: ChatItemResponse?) {
    val dialog = getCmDialog(R.layout.dialog_cm_block)

    // From this menu the block dialog never shows the previously-reported title.
    cmBlock(chatItem, dialog, false)
    dialog.show()
  }

  /**
   * Any layout passed in must contain cm_dismissButton, which closes the dialog.
   */
  private fun getCmDialog(layout: Int): Dialog {
    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(layout)
    val cmDismissButtonActionButton = dialog.findViewById<MaterialButton>(R.id.cm_dismissButton)
    cmDismissButtonActionButton.setOnClickListener { dialog.dismiss() }

    return dialog
  }

  private fun cmBlock(chatItem: ChatItemResponse?, dialog: Dialog, previouslyReported: Boolean) {
    val messageBubble: CmMessageBubble = dialog.findViewById(R.id.cm_report_bubble)
    if (chatItem != null) {
      if (chatItem.message == null) {
        messageBubble.hideMessage()
        // The previously-reported title replaces the report title only when the message has no
        // text.
        if (previouslyReported) {
          val reportType = dialog.findViewById<TextView>(R.id.report_title)
          reportType.text = "The member was previously reported as:"
        }
      } else {
        messageBubble.setMessage(chatItem.message, chatItem.attachments)
      }
      messageBubble.setTrustedStatus(chatItem.sender.trustedSender)

      val senderUsername = chatItem.sender.username
      messageBubble.setUsername(senderUsername, chatItem.sender.profileImage.thumbnail)

      val cmConfirmActionButton = dialog.findViewById<Button>(R.id.cm_confirmActionButton)
      // Confirming closes the dialog first, then blocks by the sender's id and shows the loading
      // indicator.
      cmConfirmActionButton.setOnClickListener {
        dialog.dismiss()
        mChatPresenter.blockUser(chatItem.sender.id)
        showLoadingIndicator()
      }

      messageBubble.layoutParams =
          LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      messageBubble.removeViewAt(1)
    }
    // This runs while the dialog is being set up, not after the block completes.
    hideLoadingIndicator()
  }

  companion object {
    const val EXTRA_CHAT_PARENT_ID = "extra_chat_parent_id"

    private const val UTF_THUMBS_UP = "U+1F44D"
    private const val UTF_THUMBS_DOWN = "U+1F44E"
    private const val UTF_RED_HEART = "U+2764"
    private const val UTF_TEARS_OF_JOY = "U+1F602"
    private const val UTF_OPEN_MOUTH = "U+1F632"
    private const val UTF_CRYING_FACE = "U+1F622"
    private const val UTF_ANGRY_FACE = "U+1F620"
  }
}
