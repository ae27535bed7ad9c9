package za.co.immedia.alchemy.ui.chat.information

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.AsyncTask
import android.os.SystemClock
import android.provider.MediaStore
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.iceteck.silicompressorr.SiliCompressor
import java.io.Serializable
import java.net.URISyntaxException
import java.util.ArrayList
import java.util.Locale
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatAdapterK
import za.co.immedia.alchemy.databinding.FragmentChatBinding
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.ChatSenderResponse
import za.co.immedia.alchemy.models.chat.enums.AttachmentType
import za.co.immedia.alchemy.service.WebSocketService
import za.co.immedia.alchemy.ui.ImagePagerActivity
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView
import za.co.immedia.alchemy.ui.contentmoderation.customviews.CmMessageBubble
import za.co.immedia.alchemy.utils.FileHelper
import za.co.immedia.alchemy.utils.PlayerActivity
import za.co.immedia.alchemy.widgets.CustomImageOverlayView
import za.co.immedia.commonresourcekit.playback.VideoPlayerActivity
import za.co.immedia.commonresourcekit.playback.YouTubeVideoPlaybackActivity
import za.co.immedia.helperkit.helper.DateHelper
import za.co.immedia.helperkit.utils.YouTubeHelper

class ChatMessageKtFragment : BaseFragment(), ChatView, ChatAdapterK.ChatInteractionInterface,
    CustomImageOverlayView.ImagePreviewListener,
    ReactionAdapterK.ReactionSelectedListener {

    companion object {
        val FILE_PERMISSIONS_ARRAY =
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    }

    @Inject
    lateinit var mChatPresenter: ChatPresenter

    @Inject
    lateinit var fileHelper: FileHelper

    private var mGroupId: String? = null

    private var binding: FragmentChatBinding? = null

    private var activity: Activity? = null

    private var mChatAdapter: ChatAdapterK? = null

    private var mWebSocketService: WebSocketService? = null

    private var userProfileUsername: String? = null

    private var startTime = 0L

    private fun showCmBlockDialog(chatItem: ChatItemResponse?) {
        val dialog = getCmDialog(R.layout.dialog_cm_block)
        cmBlock(chatItem, dialog, false)
        dialog.show()
    }
    private fun cmBlock(chatItem: ChatItemResponse?, dialog: Dialog, previouslyReported: Boolean) {
        val bubble = dialog.findViewById<CmMessageBubble>(R.id.cm_report_bubble)
        chatItem?.let {
            if (it.message == null) {
                bubble.hideMessage()
                // The "previously reported" title is applied only when there is no message text.
                // showCmBlockDialog always passes false.
                if (previouslyReported)
                    dialog.findViewById<TextView>(R.id.report_title).text = "The member was previously reported as:"
            } else
                bubble.setMessage(it.message, it.attachments)
            bubble.setTrustedStatus(it.sender.trustedSender)
            bubble.setUsername(it.sender.username, it.sender.profileImage.thumbnail)

            // The dialog is dismissed before the block request is sent. The loading indicator then
            // stays up until something else hides it.
            dialog.findViewById<Button>(R.id.cm_confirmActionButton).setOnClickListener { _ ->
                dialog.dismiss()
                mChatPresenter.blockUser(it.sender.id)
                showLoadingIndicator()
            }
            bubble.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            // Assumes the bubble has at least two children and drops the one at index 1, so a
            // change to the bubble's child order changes what disappears here.
            bubble.removeViewAt(1)
        }
        // Runs even when chatItem is null, in which case the dialog is shown with nothing filled
        // in.
        hideLoadingIndicator()
    }



    override fun showImageView(
        username: String,
        message: String,
        imageUrlList: ArrayList<String>,
        direction: String,
        time: String,
    ) {

        var  xoname = username
        // Outbound messages are titled with the localised "you" string instead of the sender name.
        if(direction.equals("outbound", ignoreCase = true)) {
            xoname = getString(R.string.you);
        } else {
            xoname = username;
        }

        val intent = Intent(getActivity(), ImagePagerActivity::class.java);
        intent.putExtra("za.co.immedia.alchemy.extra.TITLE", xoname);
        intent.putExtra("za.co.immedia.alchemy.extra.DESCRIPTION", message);
        intent.putExtra("za.co.immedia.alchemy.extra.PHOTO_URLS", imageUrlList.toTypedArray<String>());
        intent.putExtra("za.co.immedia.alchemy.extra.SUBTITLE", DateHelper.format(time, "dd MMMM yyyy HH:mm"));
        startActivity(intent);
    }

    override fun showVideoLinkView(videoUrl: String) {
        // YouTube URLs open the YouTube player. Every other URL opens the generic video player.
        val clazz: Class<*> = if (YouTubeHelper.isYoutubeUrl(videoUrl)) {
            YouTubeVideoPlaybackActivity::class.java
        } else {
            VideoPlayerActivity::class.java
        }
        val intent = Intent(getActivity(), clazz)
        intent.putExtra("video_url", videoUrl)
        startActivity(intent)
    }

    override fun showFileView(url: String, fileName: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // NO_HISTORY keeps the opened viewer out of the back stack.
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        val chooser = Intent.createChooser(intent, "Open File")
        // The chooser throws ActivityNotFoundException when no app can handle the URL, and a toast
        // is shown instead.
        try {
            startActivity(chooser)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, "No app to open file", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onAttachmentLongPress(chatItemResponse: ChatItemResponse, attachmentType: Int) {
        mChatPresenter.copyShareContent(chatItemResponse, attachmentType)
    }

    override fun onUsernameLongPress(chatSenderResponse: ChatSenderResponse) {
        userProfileUsername = chatSenderResponse.username
        initProfileBottomSheet(chatSenderResponse)
    }

    override fun onTextLongPress(chatItem: ChatItemResponse) {
      // Attachment type 0 is passed for a plain text message.
      mChatPresenter.copyShareContent(chatItem, 0)
    }

    override fun onStreamPlay(chatItem: ChatItemResponse) {
    }

    override fun stopAudioMessage(chatItem: ChatItemResponse) {

    }

    override fun onThreadReplyClick(chatItem: ChatItemResponse) {
        val intent = Intent(getActivity(), ChatThreadActivity::class.java)
        intent.putExtra("za.co.immedia.alchemy.extra.CHAT_MESSAGE", chatItem as Serializable)
        startActivity(intent)
    }

    override fun onReplyClick(chatItem: ChatItemResponse) {

        val adapter = mChatAdapter
        // Nothing to search when the adapter or its list is missing or empty.
        if(adapter==null ||adapter.chatItems==null||adapter.chatItems.size==0){
            return
        }

        var positionToScroll = -1

        // Linear scan for the first loaded item whose id matches the replied-to parent. Items not
        // yet loaded give the "not found" toast.
        for (i in 0 until mChatAdapter!!.chatItems.size) {
            if (mChatAdapter!!.chatItems[i].id ==  chatItem.parentMessage.id) {
                positionToScroll = i
                break
            }
        }

        if (positionToScroll != -1) {
            val pos = positionToScroll
            // Posting defers the scroll until after pending layout. Binding is read again inside
            // because the view may be destroyed by then.
            binding!!.recyclerView.post(Runnable {
                val binding= binding
                if (binding != null) {
                    binding.recyclerView?.scrollToPosition(pos)
                }
            })
        } else {

            Toast.makeText(getApplicationContext(), "Message not found", Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun showVideoView(videoUrl: String, contentType: AttachmentType) {
        val `in` = Intent(getContext(), PlayerActivity::class.java)
        // PlayerActivity receives a one-element "uri_list" array.
        `in`.putExtra("uri_list", arrayOf(videoUrl))
        `in`.action = "com.google.android.exoplayer.demo.action.VIEW_LIST"
        startActivity(`in`)
    }

    override fun showToast(message: String, length: Int) {
    }

    override fun onClickBack() {
     }

    override fun finishActivity() {
 }
    private fun startSocketIfEnded() {
        if (isAdded) {
            // A local copy allows the null check. Reconnecting happens only while the fragment is
            // added and the socket reports disconnected.
            val justWebSocketService = mWebSocketService

            if (justWebSocketService != null && !justWebSocketService.isSocketConnected) {
                mWebSocketService!!.reConnectSocket()
            }
        }
    }

    override fun onContactCardClick(chatItemResponse: ChatItemResponse) {
        Timber.d("On Contact Card Click");
        // Only the first attachment is read for the vCard. An empty attachment list throws here.
        val attachment = chatItemResponse.attachments[0]
         var vCard = attachment.messageAttachmentValue;
         val intent = Intent(activity,ContactDetailActivity::class.java)
        intent.putExtra("VCard",vCard)
        startActivity(intent)
    }

    inner class MyTimerTask : TimerTask() {
        override fun run() {

            // Elapsed time counts from startTime on the uptime clock, which does not advance
            // during deep sleep, and is added to timeSwapBuff.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime
            updatedTime = timeSwapBuff + timeInMilliseconds
            // Minutes and seconds are taken modulo the hour and minute, and hours are dropped. For
            // example, 3,725,000 ms (1h 2m 5s) gives 62 - 60 = 2 minutes and 3725 - 3720 = 5
            // seconds, shown as "02:05".
            val mins = TimeUnit.MILLISECONDS.toMinutes(updatedTime) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(updatedTime)
            )
            val secs = TimeUnit.MILLISECONDS.toSeconds(updatedTime) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(updatedTime)
            )
            val minutes = String.format(
                Locale.ENGLISH,
                "%02d:%02d",
                mins,
                secs
            )
            println(
                (TimeUnit.MILLISECONDS.toSeconds(updatedTime) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(
                        updatedTime
                    )
                )).toString() + " hms " + minutes
            )
            // run() executes on the Timer's background thread, so the label update has to be
            // posted to the UI thread.
            if (activity != null)
            requireActivity().runOnUiThread(Runnable {
                // Any exception from the view update, such as a null binding after the view is
                // gone, is routed to genericError() rather than crashing.
                try {
                    binding!!.idTimerTextView.text = minutes

                } catch (e: Exception) {
                    genericError()
                }
            })
        }

    }

    private class VideoCompressionTask
    constructor(context: ChatMessageKtFragment?,private val contentType: String?,private val captionText: String?,private val mGroupId: String?) :
        AsyncTask<String?, String?, String>() {
        private val contextReference
            : ChatMessageKtFragment?

        override fun doInBackground(vararg params: String?): String? {
            // Only params[1] and params[2] reach compressVideo. params[0] is not read. A
            // URISyntaxException yields null.
            if (contextReference != null) {
                try {
                    return SiliCompressor.with(contextReference.context)
                        .compressVideo(params[1], params[2])
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                }
            }

            return null
        }

        override fun onPreExecute() {
            super.onPreExecute()
            contextReference?.startLoading()
        }

        override fun onPostExecute(compressedFilePath: String?) {
            super.onPostExecute(compressedFilePath)
            contextReference?.let {
                it.stopLoading()
                val thumbnail: Bitmap? =
                    ThumbnailUtils.createVideoThumbnail(
                        compressedFilePath!!,
                        MediaStore.Video.Thumbnails.FULL_SCREEN_KIND
                    )
                // The attachment is sent only when a thumbnail could be made from the compressed
                // file. Otherwise nothing is sent.
                if (thumbnail != null) {
                    val file = it.fileHelper.saveBitmap(thumbnail)
                    // Arguments in order are: compressed video path, thumbnail file path, content
                    // type, caption and group id.
                    it.mChatPresenter.sendChatAttachment(
                        compressedFilePath,
                        file.absolutePath,
                        contentType,
                        captionText,
                        mGroupId,
                        null,
                        null,
                        ""
                    )
                }
            }
        }

        init {
            contextReference = context
        }
    }
}
