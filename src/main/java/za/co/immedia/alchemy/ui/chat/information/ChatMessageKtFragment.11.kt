package za.co.immedia.alchemy.ui.chat.information

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.OpenableColumns
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.net.toUri
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatAdapterK
import za.co.immedia.alchemy.databinding.FragmentChatBinding
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.ChatSenderResponse
import za.co.immedia.alchemy.models.contentmoderation.ReportedContent
import za.co.immedia.alchemy.models.contentmoderation.ReportedUser
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView
import za.co.immedia.alchemy.ui.components.CustomDialog
import za.co.immedia.alchemy.ui.home.HomeActivity
import za.co.immedia.alchemy.utils.FileHelper
import za.co.immedia.alchemy.utils.FileUtils
import za.co.immedia.alchemy.utils.Utils
import za.co.immedia.alchemy.widgets.CustomImageOverlayView

class ChatMessageKtFragment : BaseFragment(), ChatAdapterK.ChatInteractionInterface, ChatView,
    ReactionAdapterK.ReactionSelectedListener, CustomImageOverlayView.ImagePreviewListener {

    private var mGroupId: String? = null
    private var mButtonRecordScaleDownAnimator: ObjectAnimator? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var activity: Activity? = null
    private var binding: FragmentChatBinding? = null

    @set:Inject
    var fileHelper: FileHelper? = null

    @set:Inject
    var mChatPresenter: ChatPresenter? = null

    /**
     * A null URI is ignored. The content is copied to local storage first so that size and MIME
     * type come from a real file.
     */
    private fun processAttachmentFile(uri: Uri?) {
        if (uri != null) {
            val returnFile = FileUtils.writeContentToStorage(uri, requireContext())
            returnFile?.let {
                if (it.exists()) {
                    Timber.d("File exist at %s", it.absolutePath)

                    // file object
                    val filePath = it.absolutePath
                    val attachedFileName = it.name
                    val attachedFileContentType: String? = za.co.immedia.helperkit.helper.FileUtils.getMimeType(it)
                    Timber.d("File content type is %s", attachedFileContentType)

                    // max. file size = 20MB
                    val maxFileSize: Long = 20
                    // Size in mebibytes: 1048576 is 2^20 bytes. A 20,971,520-byte file gives 20.0,
                    // and because the test is ">=", a file of exactly 20 MB is rejected.
                    val fileSize = it.length() / 1048576.0
                    if (fileSize >= maxFileSize) {
                        val uploadErrorMessage = resources.getString(R.string.upload_error_message)
                        showAttachmentErrorDialog(uploadErrorMessage)

                    } else if (attachedFileContentType != null) {

                        // Only a non-null MIME type reaches here. A file under the limit with no
                        // resolvable type shows neither a dialog nor the text input.
                        when (attachedFileContentType) {
                            "video/mp4" -> {
                                showAttachmentTextInput(
                                    filePath,
                                    "attachment_video",
                                    attachedFileName
                                )
                            }
                            "image/jpeg", "image/png" -> {
                                showAttachmentTextInput(
                                    filePath,
                                    "attachment_image",
                                    attachedFileName
                                )
                            }
                            "image/gif" -> {
                                showAttachmentTextInput(
                                    filePath,
                                    "attachment_gif",
                                    attachedFileName
                                )
                            }
                            else -> {
                                showAttachmentTextInput(
                                    filePath,
                                    "attachment_file",
                                    attachedFileName
                                )
                            }
                        }
                    }
                } else {
                    Timber.d("File not exist")
                }
            }
        }
    }

    private fun showAttachmentErrorDialog(attachmentErrorDialogMessage: String) {
        val builder = CustomDialog.newBuilder(getActivity())
        builder.setTitle(R.string.upload_error_title)
            .setMessage(attachmentErrorDialogMessage)
            .setCancelable(false)
            .setPositiveButton(R.string.okay) { dialog ->
                dialog.dismiss()
            }
            .show()
    }

    private fun getAttachmentType(attachmentFileName: String): String {
        return if (attachmentFileName.contains(".jpg") || attachmentFileName.contains(".jpeg") || attachmentFileName.contains(
                ".png"
            )
        ) {
            "image/jpeg"
        } else if (attachmentFileName.contains(".3gp") || attachmentFileName.contains(".mpg") || attachmentFileName.contains(
                ".mpeg"
            ) || attachmentFileName.contains(".mpe") || attachmentFileName.contains(".mp4") || attachmentFileName.contains(
                ".avi"
            )
        ) {
            "video/*"
        } else {
            "file"
        }
    }

    private fun getFileName(uri: Uri?): String? {
        var result: String? = null
        if (uri != null) {
            if (uri.scheme == "content" && activity != null) {
                val cursor = requireActivity().contentResolver.query(uri, null, null, null, null)
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        // If DISPLAY_NAME is empty, the name is taken from column 1 of the same
                        // row. Any exception there leaves result null so the path fallback below
                        // runs.
                        if (!TextUtils.isEmpty(cursor.getString(index))) {
                            result = cursor.getString(index)
                        } else {
                            try {

                                val fileName =
                                    File(cursor.getString(1)).name
                                result = fileName
                            } catch (e: Exception) {
                                result = null
                            }
                        }
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even when reading a
                    // column throws.
                    cursor?.close()
                }
            }
            // Fallback for non-content URIs or a failed lookup: keep the last path segment.
            // "/storage/emulated/0/Download/report.pdf" gives "report.pdf", and a path with no '/'
            // is returned whole.
            if (result == null) {
                result = uri.path
                if (result != null) {
                    val cut = result.lastIndexOf('/')
                    if (cut != -1) {
                        result = result.substring(cut + 1)
                    }
                }
            }
        }
        return result
    }

    private fun sendImageAttachment(imageFilePath: String, attachmentContentType: String, attachmentTitle: String) {
        try {
            val timeStammp =
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            Timber.i("image path: %s", imageFilePath)
            val originalPath = imageFilePath

            // compress images before uploading.
            val newImageFilePath = Utils.compressImage(originalPath, this.context)

            val localChatItemResponse: ChatItemResponse = ChatItemResponse()
            // The id is the millisecond clock as a string, so two attachments sent in the same
            // millisecond share an id. It is passed as the last argument of sendChatAttachment.
            localChatItemResponse.id = System.currentTimeMillis().toString()

            mChatPresenter!!.
                sendChatAttachment(
                newImageFilePath,
                null,
                attachmentContentType,
                attachmentTitle,
                mGroupId,
                null,
                null,
                localChatItemResponse.id
            )
        } catch (e: IllegalStateException) {
            // Any failure, including a failed compression, falls back to getProcessedImageUri with
            // the original, uncompressed path. Both catch blocks do the same thing.
            e.printStackTrace()
            Timber.i("Send Image IllegalStateException: %s", e.message)
            mChatPresenter!!.
            getProcessedImageUri(
                imageFilePath,
                attachmentTitle,
                mGroupId
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.i("Send Image Exception: %s", e.message)
            mChatPresenter!!.
            getProcessedImageUri(
                imageFilePath,
                attachmentTitle,
                mGroupId
            )
        }
    }

    private fun getCurrentDate(): String {
        val today = Calendar.getInstance().time
        // No Locale is passed, so the default locale and time zone apply. "SSSS" zero-pads
        // milliseconds to four digits, so 123 ms prints as "0123".
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS")
        return formatter.format(today)
    }

    private fun sendGifAttachment(attachmentFileUriToString: String, attachmentContentType: String, attachmentTitle: String){
        try {
            Timber.i("gif path: %s", attachmentFileUriToString)
            Timber.i("gif parsed path: %s", Uri.parse(attachmentFileUriToString).path)
            Timber.i("gif processed path: %s", fileHelper!!.getFilePath(attachmentFileUriToString.toUri()))

            // When getFilePath returns null, the raw URI string is sent as the path. GIFs pass ""
            // where images pass a generated id.
            val newVideoThumbnailPath: String =
                fileHelper!!.getFilePath(attachmentFileUriToString.toUri()) ?: attachmentFileUriToString

            mChatPresenter!!.
                sendChatAttachment(
                newVideoThumbnailPath,
                null,
                attachmentContentType,
                attachmentTitle,
                mGroupId,
                null,
                null,
                ""
            )
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Timber.i("Send Video IllegalStateException: %s", e.message)
            val outterVideoUri = attachmentFileUriToString.toUri()
            mChatPresenter!!.
            getProcessedVideoUri(
                outterVideoUri,
                attachmentTitle,
                mGroupId
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.i("Send Video Exception: %s", e.message)
            val outterVideoUri = attachmentFileUriToString.toUri()
            mChatPresenter!!.
            getProcessedVideoUri(
                outterVideoUri,
                attachmentTitle,
                mGroupId
            )
        }
    }

    private fun sendVideoAttachment(attachmentFileUriToString: String, attachmentContentType: String, attachmentTitle: String){
        try {
            val videoFile = attachmentFileUriToString.toUri()
            val file = File(videoFile.path)
            // A missing file returns quietly. Unlike the catch blocks, it never reaches
            // getProcessedVideoUri.
            if (!file.exists()) {
                Timber.e("Video file does not exist at path: %s", videoFile.path)
                return
            }

            // handle video compression on separate thread

            val outputFile = File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)}/")

            val destPath = outputFile.path

            // Arguments are all strings: the flag "false", the source URI string, then the
            // destination directory. Sending continues from inside the task.
            VideoCompressionTask(this, attachmentContentType, attachmentTitle, mGroupId)
                .execute(
                    false.toString(),
                    attachmentFileUriToString,
                    destPath
                )

        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Timber.i("Send Video IllegalStateException: %s", e.message)
            val outterVideoUri = attachmentFileUriToString.toUri()
            mChatPresenter!!.
            getProcessedVideoUri(
                outterVideoUri,
                attachmentTitle,
                mGroupId
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.i("Send Video Exception: %s", e.message)
            val outterVideoUri = attachmentFileUriToString.toUri()
            mChatPresenter!!.
            getProcessedVideoUri(
                outterVideoUri,
                attachmentTitle,
                mGroupId
            )
        }
    }

    private fun genericError(error: String? = null) {
        Toast.makeText(context, error ?: "Something went wrong.", Toast.LENGTH_SHORT).show()
    }

    /**
     * HomeActivity is started before the default back handling runs.
     */
    override fun onBackPressed() {
        goHome()
        super.onBackPressed()
    }

    private fun goHome(){
        startActivity(Intent(activity as Context, HomeActivity::class.java))
    }

    private fun animateAudioRecordButton() {
        // Only one animator is ever created and reused. end() first snaps a running pulse to its
        // final scale so the new start does not overlap it.
        cancelAudioButtonRecordPulseAnimation()
        if (mButtonRecordScaleDownAnimator == null) mButtonRecordScaleDownAnimator =
            ObjectAnimator.ofPropertyValuesHolder(
                binding!!.idAndroidButtonRecord,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f)
            )
        mButtonRecordScaleDownAnimator?.let {
            it.duration = 310
            it.interpolator = AccelerateDecelerateInterpolator()
            // With repeatCount 10 and reverse mode there are 11 runs of 310 ms, about 3.4 s in
            // total. Run 11 plays forward, so the button ends at 1.2x. Animation.REVERSE has the
            // same value (2) as ValueAnimator.REVERSE.
            it.repeatCount = 10
            it.repeatMode = Animation.REVERSE
            it.start()
        }
    }

    private fun cancelAudioButtonRecordPulseAnimation() {
        // end() rather than cancel() leaves the view at the end values.
        mButtonRecordScaleDownAnimator?.end()
    }

    override fun onClickShare(imageUrl: String){
        mChatPresenter!!.shareAttachmentStaright(imageUrl, 1)
    }

    override fun transitionTo(toClass: Class<*>?, bundle: Bundle?, requestCode: Int, shouldClose: Boolean) {
        val newIntent = Intent(context, toClass)
        if (bundle != null) newIntent.putExtras(bundle)
        // A request code of -1 means no result is expected.
        if (requestCode != -1) startActivityForResult(newIntent, requestCode)
        else startActivity(newIntent)
        // The host activity is finished only while the fragment is still attached.
        if (shouldClose && getActivity() != null) requireActivity().finish()
    }

    override fun startActionIntent(intent: Intent, pickerTitle: String) {
        startActivity(Intent.createChooser(intent, pickerTitle))
    }

    override fun onReactionSelected(
        chatItemId: String?,
        reaction: String?,
        userReaction: String?
    ) {
        bottomSheetDialog!!.hide()
        // Picking the reaction the user already has removes it, and a null reaction with a null
        // user reaction also deletes. Anything else is sent.
        if (reaction != userReaction) mChatPresenter!!.sendReaction(chatItemId, reaction)
        else mChatPresenter!!.deleteReaction(chatItemId)
    }

    override fun sendReactionToast(reactedString: String, reactedStringId: Int){
        var emoji = ""
        // "U+1F600" becomes "0x1F600", the text after the first 'x' is "1F600", and that is parsed
        // as hex 0x1F600. Character.toChars yields a surrogate pair for code points above 0xFFFF.
        // A non-hex remainder throws NumberFormatException.
        if(reactedString.contains("U+")) {
            val uString = reactedString.replace("U+", "0x")
            val uParts = uString.substring(uString.indexOf("x") + 1)
            emoji = String(Character.toChars(uParts.toInt(16)))
        }
        // The toast is skipped once the fragment is detached.
        if (context != null && isAdded) {
            val toast = Toast.makeText(context, getString(reactedStringId) + emoji, Toast.LENGTH_SHORT)
            // FILL_HORIZONTAL and TOP are separate bit flags, so adding them equals OR-ing them.
            toast.setGravity(Gravity.FILL_HORIZONTAL + Gravity.TOP, 0, 0)
            toast.show()
        }
    }

    override fun removeReactionToast(reactionStringId: Int) {
        val toast = Toast.makeText(activity as Context,getString(reactionStringId), Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.FILL_HORIZONTAL + Gravity.TOP, 0, 0)
        toast.show()
    }

    override fun showToast(message: Int){
        Toast.makeText(activity as Context, getString(message), Toast.LENGTH_SHORT).show()
    }

    private fun getCmDialog(layout: Int): Dialog {
        val dialog = Dialog(requireActivity())
        dialog.apply {
            // requestWindowFeature must be called before setContentView, or the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(layout)
            findViewById<MaterialButton>(R.id.cm_dismissButton)
                .setOnClickListener { dismiss() }
        }
        return dialog
    }
    override fun showCmError(message: String) {
        // An empty message shows no dialog and leaves the loading indicator as it was.
        if (message.isNotEmpty()){
            val cmDialog = getCmDialog(R.layout.dialog_cm_failed)
            cmDialog.apply {
                findViewById<TextView>(R.id.cm_errorMessage).text = message
                findViewById<MaterialButton>(R.id.cm_dismissButton)
                    .setOnClickListener { dismiss() }
                hideLoadingIndicator()
                show()
            }
        }
    }

    override fun showCmSuccess(reportedContent: ReportedContent, chatItem: ChatItemResponse) {
        getCmDialog(R.layout.dialog_cm_report_success).apply {
            cmBlock(chatItem, this, false)
            findViewById<TextView>(R.id.cm_report_categories)
                .text = reportedContent.getReportedCategoriesString()
            show()
        }
    }

    override fun showCmUserSuccess(
        reportedUser: ReportedUser,
        chatSenderResponse: ChatSenderResponse,
        previouslyReported: Boolean
    ) {
        getCmDialog(R.layout.dialog_cm_report_success).apply {
            // The sender is wrapped in an otherwise empty ChatItemResponse so that cmBlock can
            // serve a user report as well as a message report.
            val dummResponse = ChatItemResponse().apply {
                sender = chatSenderResponse
            }
            cmBlock(dummResponse, this, previouslyReported)
            val categories = findViewById<TextView>(R.id.cm_report_categories)
            findViewById<TextView>(R.id.report_title).setText(R.string.reported_member_title)
            // Every category, the last included, is followed by ", ". The !! throws if the list is
            // null.
            reportedUser.getReportCategories()!!.forEach {
                categories.append("${it.name}, ")
            }
            // Trusted senders get no block option in the success dialog.
            if (chatSenderResponse.trustedSender) findViewById<LinearLayout>(R.id.block_member_layout).visibility = View.GONE
            show()
        }
    }
}
