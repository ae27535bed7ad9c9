package za.co.immedia.alchemy.ui.chat.information

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.provider.OpenableColumns
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import com.google.android.exoplayer2.Player
import com.google.android.gms.maps.OnMapReadyCallback
import com.iceteck.silicompressorr.SiliCompressor
import java.io.File
import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.databinding.ActivityChatThreadBinding
import za.co.immedia.alchemy.models.chat.ChatCampaign
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.SendChatRequest
import za.co.immedia.alchemy.models.user.ChatUserProfile
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.chat.attachmentpopup.AttachmentPopUp
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView
import za.co.immedia.alchemy.ui.components.CustomDialog
import za.co.immedia.alchemy.ui.home.MessageEvent
import za.co.immedia.alchemy.utils.FileHelper
import za.co.immedia.alchemy.utils.FileLog
import za.co.immedia.alchemy.utils.Utils

/**
 * Several view callbacks in this screen are empty and take no action.
 */
class ChatThreadActivity : BaseActivity(), ChatThreadView,
    ChatThreadAdapter.ChatInteractionInterface, ReactionAdapterK.ReactionSelectedListener,
    Handler.Callback, OnMapReadyCallback, Player.Listener {

    companion object

    private var binding: ActivityChatThreadBinding? = null

    @Inject
    @JvmField
    var mChatPresenter: ChatThreadPresenter? = null

    @Inject
    @JvmField
    var fileHelper: FileHelper? = null

    private var message: MessageEvent? = null
    internal var mGroupId: String? = null
    internal var chatItem: ChatItemResponse? = null
    private var startTime: Long = 0
    /**
     * Shows the caption popup for a picked attachment and routes the result by type. Replies from
     * this popup are ignored.
     */
    private fun showAttachmentTextInput(
        attachmentValue: String,
        contentType: String,
        fileName: String?
    ) {
        AttachmentPopUp(
            false,
            this,
            attachmentValue,
            contentType,
            fileName,
            null,
            object : AttachmentPopUp.DialogListener {
                override fun sendAttachment(
                    message: String,
                    contentType: String?,
                    mediaContent: String?
                ) {
                    val mimeType = getFileMimeType(mediaContent)
                    // The MIME type comes from the file extension of mediaContent, not from
                    // contentType. A contentType not listed here sends nothing.
                    when (contentType) {
                        "attachment_image" -> sendImageAttachment(
                            mediaContent,
                            mimeType,
                            message
                        )
                        "attachment_video" -> sendVideoAttachment(
                            mediaContent,
                            mimeType,
                            message
                        )
                        "attachment_gif" -> sendGifAttachment(mediaContent, mimeType, message)
                        "attachment_audio", "attachment_file" -> {
                            // Audio and plain files are sent as they are, without compression or a
                            // thumbnail.
                            mChatPresenter!!.sendChatAttachment(
                                mediaContent,
                                null,
                                mimeType,
                                message,
                                mGroupId,
                                null,
                                null,
                                chatItem!!.id
                            )
                        }
                    }
                }

                override fun sendReply(sendChatRequest: SendChatRequest) {
                    // do nothing
                }
            }).show()
    }

    private fun sendGifAttachment(
        rawGifFileDir: String?,
        contentType: String?,
        captionText: String?
    ) {
        // Resolved file path; the fallbacks below use it once it is known
        var gifPath = rawGifFileDir
        try {
            Timber.i("gif path: %s", rawGifFileDir)
            Timber.i("gif parsed path: %s", Uri.parse(rawGifFileDir).path)
            Timber.i("gif processed path: %s", fileHelper!!.getFilePath(Uri.parse(rawGifFileDir)))
            // getFilePath can return null, in which case the raw string is sent. If any step here
            // throws before this assignment, gifPath is still the raw string.
            gifPath = fileHelper!!.getFilePath(Uri.parse(rawGifFileDir)) ?: rawGifFileDir
            mChatPresenter!!.sendChatAttachment(
                gifPath,
                null,
                contentType,
                captionText,
                mGroupId,
                null,
                null,
                chatItem!!.id
            )
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Timber.i("Send Video IllegalStateException: %s", e.message)
            // A failed direct send falls back to the presenter's video processing path rather than
            // its image path.
            mChatPresenter!!.getProcessedVideoUri(Uri.parse(gifPath), captionText, mGroupId)
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.i("Send Video Exception: %s", e.message)
            mChatPresenter!!.getProcessedVideoUri(Uri.parse(gifPath), captionText, mGroupId)
        }
    }

    private fun sendImageAttachment(
        imageUri: String?,
        contentType: String?,
        captionText: String?
    ) {
        try {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            Timber.i("image path: %s", imageUri)
            // The image is compressed before sending. If that fails, the presenter processes the
            // original uri instead.
            val imagePath = Utils.compressImage(imageUri, this)
            mChatPresenter!!.sendChatAttachment(
                imagePath,
                null, contentType, captionText,
                mGroupId,
                null,
                null, chatItem!!.id
            )
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Timber.i("Send Image IllegalStateException: %s", e.message)
            mChatPresenter!!.getProcessedImageUri(imageUri, captionText, mGroupId)
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.i("Send Image Exception: %s", e.message)
            mChatPresenter!!.getProcessedImageUri(imageUri, captionText, mGroupId)
        }
    }

    private fun getFileMimeType(filePath: String?): String? {
        return try {
            // A path with no dot makes lastIndexOf return -1, so substring(0) treats the whole
            // string as the extension. For example, "clip.mp4" gives "mp4". An unknown extension
            // yields null from MimeTypeMap, while a null path is caught and yields "".
            val extension = filePath!!.substring(filePath.lastIndexOf(".") + 1)
            MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension)
        } catch (e: NullPointerException) {
            FileLog.e(e)
            ""
        }
    }

    /**
     * Returns the provider's display name for content URIs, otherwise the last path segment. A
     * null uri gives null.
     */
    private fun getFileName(uri: Uri?): String? {
        var result: String? = null
        if (uri != null) {
            if (uri.scheme == "content") {
                contentResolver.query(uri, null, null, null, null).use { cursor ->
                    result = if (cursor != null && cursor.moveToFirst()) {
                        val index: Int = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (!TextUtils.isEmpty(cursor.getString(index))) {
                            cursor.getString(index)
                        } else {
                            try {
                                // If the display name is empty, column 1 is read as a path and its
                                // last segment used. Any failure gives null so the URI path
                                // fallback below runs.
                                File(cursor.getString(1)).name
                            } catch (e: Exception) {
                                null
                            }
                        }
                    } else {
                        null
                    }
                }
            }
            // Falls back to the last segment of the URI path, so "/storage/x/photo.jpg" gives
            // "photo.jpg". A path with no '/' is kept whole.
            if (result == null) {
                result = uri.path
                val cut: Int = result?.lastIndexOf('/') ?: -1
                if (cut != -1) {
                    result = result?.substring(cut + 1)
                }
            }
        }
        return result
    }

    /**
     * Not cancelable, so only the OK button dismisses it.
     */
    private fun showAttachmentErrorDialog(message: String) {
        CustomDialog.newBuilder(this)
            .setTitle(R.string.upload_error_title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.okay) { dialog -> dialog.dismiss() }
            .show()
    }

    override fun navigateToLoginScreen() {

    }

    override fun onStreamPlay(chatItem: ChatItemResponse) {
    }

    override fun showInputDialog(
        title: String,
        message: String,
        ok_listener: DialogInterface.OnClickListener,
        positive_text: String,
        view: View
    ) {

    }

    override fun stopAudioMessage(chatItem: ChatItemResponse) {
    }

    override fun showLoadingIndicator() {
    }

    override fun hideLoadingIndicator() {
    }

    override fun showToast(message: String, length: Int) {
    }

    override fun showErrorMessage(throwable: Throwable) {
    }

    override fun showMessage(
        title: String,
        message: String,
        ok_listener: DialogInterface.OnClickListener,
        positive_text: String
    ) {
    }

    override fun showMessage(
        title: String,
        message: String,
        ok_listener: DialogInterface.OnClickListener,
        cancel_listener: DialogInterface.OnClickListener,
        positive_text: String,
        negative_text: String
    ) {
    }

    override fun showMessage(title: String, message: String) {
    }

    override fun transitionTo(toClass: Class<*>?, extras: Bundle?, requestCode: Int, finish: Boolean) {
    }

    override fun startActionIntent(intent: Intent, title: String?) {

    }

    override fun showRegisterPrompt() {
    }

    override fun finishActivity() {
    }

    override fun setChatMessageText(messageText: String) {

    }

    override fun showHideChatCampaign(chatCampaign: ChatCampaign) {
    }

    override fun setChatUserProfile(chatUserProfile: ChatUserProfile) {
    }

    override fun removeSharedExtra() {

    }

    override fun refreshChat() {

    }

    override fun onThreadReplyClick(chatItem: ChatItemResponse) {
    }

    // Updates the elapsed time shown in the timer text view
    inner class MyTimerTask : TimerTask() {
        override fun run() {
            // uptimeMillis stops during deep sleep, so this elapsed time does not include time the
            // device was asleep. timeSwapBuff is added on top of it.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime
            updatedTime = timeSwapBuff + timeInMilliseconds

            // Minutes within the hour and seconds within the minute, so hours are dropped. For
            // example, 3,725,000 ms is 62 minutes, minus 60, giving 02, and 3,725 s minus 3,720 s
            // gives 05, so the text is "02:05". Locale.ENGLISH keeps the digits ASCII.
            val lastTime = String.format(Locale.ENGLISH,"%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(updatedTime) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(updatedTime)
                ),
                TimeUnit.MILLISECONDS.toSeconds(updatedTime) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(updatedTime)
                )
            )

            // This string is only printed and is never shown in the UI.
            val timerText =
                (TimeUnit.MILLISECONDS.toSeconds(updatedTime) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(updatedTime)
                )).toString() + " hms " + lastTime

            println(timerText)

            // TimerTask runs on the timer's own thread, so the view is touched only on the UI
            // thread. Any failure there, such as a null binding, is routed to genericError.
            runOnUiThread {
                try {
                    binding!!.idTimerTextView.text = lastTime
                } catch (e: Exception) {
                    genericError()
                }
            }
        }
    }

    private class VideoCompressionTask(
        private val contextReference: ChatThreadActivity?,
        private val contentType: String?,
        private val captionText: String?,
        private val mGroupId: String?
    ) :
        AsyncTask<String, String, String>() {
        override fun doInBackground(vararg params: String?): String? {
            contextReference?.let {
                return try {
                    // params[1] is the source video and params[2] the destination. Only
                    // URISyntaxException is turned into a null result, and other exceptions are
                    // not caught.
                    SiliCompressor.with(it).compressVideo(params[1], params[2])
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                    null
                }
            }
            return null
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // The loading indicator is shown before background compression starts and is stopped
            // first in onPostExecute.
            contextReference?.startLoading()
        }

        override fun onPostExecute(compressedFilePath: String?) {
            super.onPostExecute(compressedFilePath)
            contextReference?.let {
                it.stopLoading()

                // Kind 2 is MediaStore's FULL_SCREEN_KIND. If no thumbnail can be made, nothing is
                // sent at all.
                val bitmap: Bitmap? = ThumbnailUtils.createVideoThumbnail(compressedFilePath!!, 2)
                if (bitmap != null) {
                    val file = contextReference.fileHelper!!.saveBitmap(bitmap)

                    contextReference.mChatPresenter!!.sendChatAttachment(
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
    }
}
