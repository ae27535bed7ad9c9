package za.co.immedia.alchemy.ui.chat.information

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.android.exoplayer2.Player
import com.google.android.gms.maps.OnMapReadyCallback
import java.util.ArrayList
import java.util.Locale
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.databinding.ActivityChatThreadBinding
import za.co.immedia.alchemy.models.chat.Attachment
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.enums.AttachmentType
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView
import za.co.immedia.alchemy.ui.home.MessageEvent
import za.co.immedia.alchemy.viewholder.chat.ProfileHelper

/**
 * The activity itself receives Handler, map-ready and ExoPlayer callbacks as well as adapter and
 * reaction events.
 */
class ChatThreadActivity : BaseActivity(), ChatThreadView,
    ChatThreadAdapter.ChatInteractionInterface, ReactionAdapterK.ReactionSelectedListener, Handler.Callback, OnMapReadyCallback,
    Player.Listener {

    private var binding: ActivityChatThreadBinding? = null
    
    var chatItem: ChatItemResponse? = null
    /**
     * Starts true. Only the video branch sets it to false.
     */
    private var isCollapsed: Boolean = true
    private var message: MessageEvent? = null
    /**
     * Image attachments of the parent message, rebuilt on each bind.
     */
    private val attachmentsList = ArrayList<Attachment>()

    // Binds the parent message header: sender details, avatar, and the view and
    // click / long-press handlers for the type of its first attachment.
    private fun initUsername(chatItemResponse: ChatItemResponse) {
        val avatarViewHelper = ProfileHelper(
            binding!!.parentChat.usernameLayout.avatarImageView as ImageView,
            binding!!.parentChat.usernameLayout.avatarTextView
        )

        // These header fields are set before the attachment branch, so every message type shows
        // them.
        setUsername(chatItemResponse.sender.username, chatItemResponse.message)
        isTrustedUser(chatItemResponse.sender.trustedSender)
        isChatPinned(chatItemResponse.isPinned)
        setTimeText(chatItemResponse.createdAt)
        initReactions(chatItemResponse)

        binding!!.parentChat.usernameLayout.avatarParentLayout.visibility = View.VISIBLE
        // TextUtils.isEmpty is true for null as well as "". In either case the avatar falls back
        // to text built from the username.
        if (!TextUtils.isEmpty(chatItemResponse.sender.profileImage.thumbnail)) {
            avatarViewHelper.setAvatarForImage(
                chatItemResponse.sender.profileImage.thumbnail,
                binding!!.parentChat.usernameLayout.avatarImageView.context,
                binding!!.parentChat.usernameLayout.profileAvatarLoadingIndicator
            )
        } else {
            avatarViewHelper.setAvatarForText(
                chatItemResponse.sender.username,
                binding!!.parentChat.usernameLayout.avatarTextView.context, false
            )
        }

        // A null or empty list takes the plain-text path below.
        if(chatItemResponse.attachments != null && chatItemResponse.attachments.size > 0) {
            // Hidden for every attachment type. Only the video branch shows it again.
            binding!!.parentChat.tvMessage.visibility = View.GONE
            // Only the first attachment's type picks the branch, lowercased with the default
            // locale. A type that matches no branch binds no attachment view or click handlers
            // here.
            when (val attachmentType = chatItemResponse.attachments[0].messageAttachmentType.lowercase(Locale.getDefault())) {
                "image" ->           {
                    // Cleared so that binding again does not keep images from an earlier call.
                    // Only "image" attachments are kept: [image, gif, image] yields two entries,
                    // and the more-images indicator is shown.
                    attachmentsList.clear()
                    for (i in 0 until chatItemResponse.attachments.size){
                        if((chatItemResponse.attachments[i] as Attachment).messageAttachmentType
                                .lowercase(Locale.getDefault()) == "image") {
                            attachmentsList.add(chatItemResponse.attachments[i])
                        }
                    }
                    binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idMoreImageView.visibility =
                        if (attachmentsList.size > 1) View.VISIBLE else View.GONE

                    binding!!.parentChat.headerImageMessageLayout.root.setOnClickListener{
                        onMessageClick(chatItemResponse, attachmentType)
                    }


                    // The thumbnail has its own listener, so a tap on it opens the image viewer
                    // instead of reaching the layout's onMessageClick. getImageUriList() is called
                    // at tap time, not at bind time.
                    binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idListItemThumbnailImageView.setOnClickListener{
                        showImageView(
                            chatItemResponse.sender.username,
                            chatItemResponse.message,
                            getImageUriList(),
                            chatItemResponse.direction,
                            chatItemResponse.updatedAt
                        )
                    }

                    // Returning true consumes the long press, so no click is delivered after it.
                    binding!!.parentChat.root.setOnLongClickListener{
                        onAttachmentLongPress(chatItemResponse,
                            1)
                        true
                    }


                    val imageUri = chatItemResponse.attachments[0].thumbnail
                    setThumbnail(imageUri)

                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerImageMessageLayout.listItemChatMessageTextView)
                }
                "location" -> {

                    binding!!.parentChat.headerLocationMessageLayout.root.visibility = View.VISIBLE

                    val mapUrl = (chatItemResponse.attachments[0] as Attachment).messageAttachmentValue

                    setLocationPreviewLayout(mapUrl)


                    // Reads the activity's chatItem, not the parameter, so chatItem must be
                    // non-null when the long press happens.
                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItem!!,
                            8)
                        true
                    }
                }
                "file" -> {
                    setFileName(chatItemResponse.attachments[0].originalFileName)

                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerFileMessageLayout.listItemChatMessageTextView)

                    // The fallback name is written into the attachment after setFileName has
                    // already run, so it reaches showFileView on click but not the name set just
                    // above.
                    if (chatItemResponse.attachments[0].originalFileName == null || chatItemResponse.attachments[0].originalFileName.isEmpty()) {
                        chatItemResponse.attachments[0].originalFileName = getString(R.string.default_file_name)
                    }

                    binding!!.parentChat.root.setOnClickListener {
                        showFileView((chatItemResponse.attachments[0] as Attachment).messageAttachmentValue,
                            (chatItemResponse.attachments[0] as Attachment).originalFileName)
                    }

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            1)
                        true
                    }
                }
                "stream" -> {

                    setStreamView(chatItemResponse)

                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerStreamMessageLayout.listItemChatMessageTextView)

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            3)
                        true
                    }
                }
                "contactcard" -> {
                    binding!!.parentChat.contactCardLayout.visibility = View.VISIBLE
                    setContactDetails(chatItemResponse)

                    binding!!.parentChat.root.setOnClickListener{
                        onContactCardClick(chatItemResponse)
                    }

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItem!!,
                            2)
                        true
                    }
                }
                "gif" -> {
                    binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idListItemVideoPlay.visibility = View.VISIBLE
                    val videoUrl = (chatItemResponse.attachments[0] as Attachment).messageAttachmentValue
                    val imageUri = chatItemResponse.attachments[0].thumbnail
                    setThumbnail(imageUri)

                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerImageMessageLayout.listItemChatMessageTextView)

                    binding!!.parentChat.headerImageMessageLayout.root.setOnClickListener{
                        onMessageClick(chatItemResponse,
                            attachmentType)
                    }

                    // The thumbnail area plays the GIF URL captured at bind time. Taps elsewhere
                    // in the header go to onMessageClick.
                    binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.root.setOnClickListener {
                        showVideoView(videoUrl, AttachmentType.GIF)
                    }

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            1)
                        true
                    }
                }
                "audio" -> {
                    setAudioView(chatItemResponse)

                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerAudioMessageLayout.listItemChatMessageTextView)

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            3)
                        true
                    }
                    binding!!.parentChat.headerImageMessageLayout.root.setOnClickListener{
                        onMessageClick(chatItemResponse,
                            attachmentType)
                    }
                }
                "video" -> {
                    // Video starts expanded. The message text hidden above is shown again,
                    // isCollapsed is cleared, and the chevron points up to match.
                    binding!!.parentChat.tvMessage.visibility = View.VISIBLE
                    binding!!.parentChat.exoplayerView.visibility = View.VISIBLE
                    binding!!.parentChat.usernameLayout.listItemChatUsernameTextView.visibility = View.VISIBLE
                    binding!!.parentChat.usernameLayout.tvHeaderMessage.visibility = View.GONE
                    isCollapsed = false
                    binding?.parentChat?.arrowButton?.setImageResource(R.drawable.ic_chevron_up)

                    // A null or empty URL shows a toast and leaves the player uninitialised. The
                    // caption and long press are still bound below.
                    if(!TextUtils.isEmpty((chatItemResponse.attachments[0] as Attachment).messageAttachmentValue)) {
                        val videoUrl =
                            (chatItemResponse.attachments[0] as Attachment).messageAttachmentValue

                        initializePlayer(videoUrl)
                    } else {
                        Toast.makeText(
                            applicationContext,
                            R.string.invalid_video_url,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.tvMessage)

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            2)
                        true
                    }
                }
                "url", "link" -> {
                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerUrlPreviewLayout.listItemChatMessageTextView)

                    // The URL comes from chatItem, so chatItem must be set before this branch
                    // runs.
                    val urlPath = (chatItem!!.attachments[0] as Attachment).messageAttachmentValue
                    setUrlPreviewLayout(urlPath)
                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            8)
                        true
                    }
                }
                "youtube" ->
                {
                    binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idListItemVideoPlay.visibility = View.VISIBLE
                    val videoUrl = (chatItemResponse.attachments[0] as Attachment).messageAttachmentValue
                    // Turns off automatic link detection on the caption, so links in the text are
                    // not made clickable. A tap on the layout opens showVideoLinkView instead.
                    binding!!.parentChat.headerImageMessageLayout.listItemChatMessageTextView.autoLinkMask = 0
                    val imageUri = chatItemResponse.attachments[0].thumbnail
                    setThumbnail(imageUri)
                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerImageMessageLayout.listItemChatMessageTextView)

                    binding!!.parentChat.headerImageMessageLayout.root.setOnClickListener {
                        showVideoLinkView(videoUrl)
                    }

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            2)
                        true
                    }
                }
                "videolink" -> {
                    binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idListItemVideoPlay.visibility = View.VISIBLE
                    val videoUrl = (chatItemResponse.attachments[0] as Attachment).messageAttachmentValue
                    // Same as the youtube branch: automatic link detection is off, so the layout
                    // tap opens the video link.
                    binding!!.parentChat.headerImageMessageLayout.listItemChatMessageTextView.autoLinkMask = 0
                    val imageUri = chatItemResponse.attachments[0].thumbnail
                    setThumbnail(imageUri)
                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerImageMessageLayout.listItemChatMessageTextView)

                    binding!!.parentChat.headerImageMessageLayout.root.setOnClickListener {
                        showVideoLinkView(videoUrl)
                    }

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            2)
                        true
                    }
                }
            }
        } else {
            // A message with no attachments is shown as plain text, and a tap reports it as
            // ChatUtils.TYPE_MESSAGE.
            setMessageText(chatItemResponse.message, binding!!.parentChat.tvMessage)

            binding!!.parentChat.root.setOnLongClickListener {
                onAttachmentLongPress(chatItem!!,
                    9)
                true
            }

            binding!!.parentChat.root.setOnClickListener {
                onMessageClick(chatItemResponse, ChatUtils.TYPE_MESSAGE)
            }
        }

        binding!!.parentChat.usernameLayout.root.setOnClickListener {
            if(chatItem!!.sender != null) {
                onUsernameLongPress(chatItemResponse.sender)
            }
        }
    }
}
