/*
 * Serves the thread screen the way the group chat helpers serve the group screen. It reads a
 * thread's cached replies, stores pages of replies from the server in MessageDbCache, and builds
 * the attach actions and the message taps for ChatThreadActivity. Replies are read under the
 * parent message's group and id and are shown oldest first. The attach functions return lambdas,
 * so nothing asks for a permission or starts a picker until the returned action is invoked. Their
 * results come back to the activity under fixed request codes.
 */
package za.co.immedia.alchemy.ui.chat.information

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.ContactsContract
import android.webkit.MimeTypeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.dlc.database.MessageDbCache
import za.co.immedia.alchemy.models.chat.Attachment
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.ChatsResponse
import za.co.immedia.alchemy.utils.ChatAttachmentSaver
import za.co.immedia.alchemy.utils.ShareUtil

// The thread screen's reading and writing of the device's message cache, and its attach actions.

/** The thread's replies kept on the device (oldest first), with the time of the last one. */
fun loadChatList(activity: ChatThreadActivity): Pair<String?, List<ChatItemResponse>> {
    // Without a parent message there is no thread to read, so the result is no time and no
    // replies.
    val parent = activity.chatItem ?: return null to emptyList()
    // The cache gives the newest page newest first, and reversing it puts the oldest reply at the
    // top. For replies at 09:00, 10:00 and 11:00, the last entry, and so the returned time, is the
    // 11:00 reply's.
    val replies = MessageDbCache.getInstance()
        .getMessages(parent.groupId, parent.id, false, Long.MAX_VALUE, ChatUtils.PAGE_SIZE, 0).reversed()
    return replies.lastOrNull()?.createdAt to replies
}

/** Shows the thread's replies kept on the device (when offline). */
suspend fun loadOfflineMessagesFromCache(activity: ChatThreadActivity) {
    // Only the replies are used here; the time is dropped.
    val replies = loadChatList(activity).second
    withContext(Dispatchers.Main) {
        // The adapter change and stopLoading run on the main thread. stopLoading runs even when
        // nothing was cached or there is no parent message.
        activity.mChatAdapter?.addAll(replies)
        activity.stopLoading()
    }
}

/** Keeps a page of replies from the server on the device and shows it (known ones replace theirs). */
suspend fun setChatItemListAsync(chatsResponse: ChatsResponse, activity: ChatThreadActivity) {
    val replies = chatsResponse.chatItems ?: return
    // Replies are stored on the IO dispatcher before any is shown. The adapter update then runs in
    // the caller's context.
    withContext(Dispatchers.IO) { replies.forEach { MessageDbCache.getInstance().add(it) } }
    activity.mChatAdapter?.addAll(replies)
}

/** Attach a photo, video or file: the system's file chooser (storage permission first, before Android 13). */
fun addMediaAction(activity: ChatThreadActivity): () -> Unit = {
    val open = {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.file_selection_text)), 6)
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) open()
    else activity.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE) { open() }
}

/** Attach a contact: the contact picker, once contacts may be read. */
fun addContactAction(activity: ChatThreadActivity): () -> Unit = {
    activity.requestPermission(Manifest.permission.READ_CONTACTS) {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 5)
    }
}

/** Attach a location: the location screen, once the location may be read. */
fun addLocationAction(activity: ChatThreadActivity): () -> Unit = {
    activity.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION) {
        activity.startActivityForResult(Intent(activity, LocationMapActivity::class.java), 8)
    }
}

/** A tap on the thread's message: the message in full, with its attachment of this type. */
fun ChatThreadActivity.onMessageClick(chatItemResponse: ChatItemResponse, attachmentType: String) {
    // Only attachments whose type is "image", in any letter case, are passed on, as their values.
    // A message without attachments gives an empty list.
    val images = ArrayList(chatItemResponse.attachments.orEmpty()
        .filter { it.messageAttachmentType.equals("image", true) }.map { it.messageAttachmentValue })
    // Null fields become empty strings. The time prefers updatedAt, falls back to createdAt, and
    // is empty when both are missing.
    val sheet = ItemThreadParentBottomSheet.newInstance(
        chatItemResponse.sender?.username ?: "", chatItemResponse.message ?: "", images,
        chatItemResponse.direction ?: "", chatItemResponse.updatedAt ?: chatItemResponse.createdAt ?: "",
        chatItemResponse, attachmentType
    )
    sheet.show(supportFragmentManager, sheet.tag)
}

/** Offers a saved attachment to other apps. */
fun ChatThreadActivity.shareAttachment(attachment: Attachment) {
    // The file is looked up where ChatAttachmentSaver stores attachments. Its MIME type comes from
    // the file extension and is null when MimeTypeMap does not know that extension.
    val file = ChatAttachmentSaver.getFile(this, attachment)
    ShareUtil.getInstance().share(this, file, MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension))
}
