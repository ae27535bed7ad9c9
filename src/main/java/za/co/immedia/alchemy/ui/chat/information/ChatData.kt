/*
 * Reads the group chat's cached messages for offline viewing and paging, writes pages fetched from
 * the server into that cache, and launches the attach pickers. Each function is an extension of,
 * or a helper for, ChatMessageKtFragment, and reads or moves its paging state. dbLastDate bounds
 * the next older cached page of a plain group. currentOffset counts the topic pages of a thread
 * group already shown, and fromDate tracks the oldest message from the server. All cache access
 * goes through the shared MessageDbCache instance. The offline loaders switch to the main thread
 * before they touch the adapter or call stopLoading.
 */
package za.co.immedia.alchemy.ui.chat.information

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.ContactsContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatAdapterK
import za.co.immedia.alchemy.dlc.database.MessageDbCache
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.ChatsResponse

// The group chat screen's reading and writing of the device's message cache, and its attach actions.

private const val THREAD_GROUP = "ThreadChatGroup"

/**
 * The group's messages kept on the device: the newest page, newest first; in a thread group its topics (not their
 * replies), pinned first and then by latest reply.
 */
fun ChatMessageKtFragment.dbMessageList(): List<ChatItemResponse> {
    // Without a group id nothing can be looked up, so the screen starts with no cached messages.
    val group = mGroupId ?: return emptyList()
    // A thread group starts from page 0 of its sorted topics, not from the date-bounded read a
    // plain group uses.
    if (mGroupType == THREAD_GROUP) return topics(group, 0)
    return MessageDbCache.getInstance().getMessages(group, null, false, Long.MAX_VALUE, ChatUtils.PAGE_SIZE, 0)
}

/**
 * Reads the group's cached topics with no count limit and sorts them all with
 * ChatAdapterK.compareTopics before slicing, because the order must cover every topic before a
 * page is cut from it. Page 0 is entries 1 to 20; page 1 drops 20 and takes entries 21 to 40. A
 * page past the end is empty.
 */
private fun topics(group: String, page: Int): List<ChatItemResponse> =
    MessageDbCache.getInstance().getMessages(group, null, true, Long.MAX_VALUE, Int.MAX_VALUE, 0)
        .sortedWith(ChatAdapterK::compareTopics).drop(page * ChatUtils.PAGE_SIZE).take(ChatUtils.PAGE_SIZE)

/** Offline, the next (older) page of the group's messages kept on the device. */
suspend fun loadOfflineDBMessagesFromDatabase(fragment: ChatMessageKtFragment) {
    val group = fragment.mGroupId ?: return
    // The read is bounded by dbLastDate, so each call continues from the last message already
    // shown instead of repeating the first page.
    val older = MessageDbCache.getInstance().getMessages(group, null, false, fragment.dbLastDate, ChatUtils.PAGE_SIZE, 0)
    withContext(Dispatchers.Main) {
        if (older.isNotEmpty()) {
            fragment.mChatAdapter?.addAll(older, false)
            // Moves the bound to the last message just added, the oldest of the page. If that
            // message has no timestamp the bound stays, and an empty page leaves it unchanged as
            // well.
            fragment.dbLastDate = older.last().createdAtTimeStamp ?: fragment.dbLastDate
        }
        // Runs whether or not a page was found, so once a group is known the loading state always
        // ends.
        fragment.stopLoading()
    }
}

/** Offline, the next page of the thread group's topics kept on the device. */
suspend fun loadOfflineDBThreadMessagesFromDatabase(fragment: ChatMessageKtFragment) {
    val group = fragment.mGroupId ?: return
    // currentOffset is the index of the next topic page to read.
    val more = topics(group, fragment.currentOffset)
    withContext(Dispatchers.Main) {
        if (more.isNotEmpty()) {
            // The offset advances only when the page had topics, so further scrolling at the end
            // re-reads the same empty page rather than skipping one.
            fragment.currentOffset++
            fragment.mChatAdapter?.addAll(more, true)
            // mChatItems is replaced with a fresh copy of what the adapter now holds, which keeps
            // it in step after every added page.
            fragment.mChatItems = fragment.mChatAdapter?.chatItems?.toMutableList() ?: mutableListOf()
        }
        fragment.stopLoading()
    }
}

/** Keeps a page of a thread group's topics on the device and shows them in order. */
suspend fun loadThreadChats(chatsResponse: ChatsResponse, fragment: ChatMessageKtFragment) {
    // A response with no items leaves both the cache and the adapter untouched.
    val topics = chatsResponse.chatItems ?: return
    // Cache writes run on the IO dispatcher. The adapter update after them runs back in the
    // caller's context, only once every topic is stored.
    withContext(Dispatchers.IO) { topics.forEach { MessageDbCache.getInstance().add(it) } }
    fragment.mChatAdapter?.addAll(topics, true)
    fragment.mChatItems = fragment.mChatAdapter?.chatItems?.toMutableList() ?: mutableListOf()
}

/**
 * Keeps a page of the group's messages on the device and shows it among those shown; fromDate becomes the time of the
 * oldest message from the server (scrolling to it fetches the next page).
 */
suspend fun buildChatItems(fragment: ChatMessageKtFragment, chatsResponse: ChatsResponse) {
    val items = chatsResponse.chatItems ?: return
    // Every message is written to the cache before any of them is shown.
    items.forEach { MessageDbCache.getInstance().add(it) }
    withContext(Dispatchers.Main) {
        fragment.mChatAdapter?.addAll(items, false)
        // fromDate becomes the smallest non-null timestamp: for 300, null, 100 and 200 it is 100.
        // If no item has a timestamp, fromDate keeps its value.
        items.mapNotNull { it.createdAtTimeStamp }.minOrNull()?.let { fragment.fromDate = it }
    }
}

/** Keeps the state of a message that failed to send (status "Error") on the device. */
suspend fun updateChatMessageStatusInDb(chatItem: ChatItemResponse, dbMessageId: String) {
    // The cache update runs on the IO dispatcher, so callers need not leave the main thread
    // themselves.
    withContext(Dispatchers.IO) { MessageDbCache.getInstance().updateMessage(chatItem, dbMessageId) }
}

/** Attach a photo, video or file: the system's file chooser (storage permission first, before Android 13). */
fun ChatMessageKtFragment.openMediaPicker() {
    // The launch is kept in a lambda so the same code runs either right away or from the
    // permission callback.
    val open = {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(Intent.createChooser(intent, getString(R.string.file_selection_text)),
            ChatMessageKtFragment.FILE_PICKER_SELECTION)
    }
    // From Android 13 the chooser opens without READ_EXTERNAL_STORAGE. Older versions ask for that
    // permission first and open the chooser only from requestPermission's callback.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) open()
    else requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE) { open() }
}

/** Attach a contact: the contact picker, once contacts may be read. */
fun ChatMessageKtFragment.openContactPicker() {
    // The contact chosen here returns to the fragment under REQUEST_CONTACT.
    requestPermission(Manifest.permission.READ_CONTACTS) {
        startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
            ChatMessageKtFragment.REQUEST_CONTACT)
    }
}

/** Attach a location: the location screen, once the location may be read. */
fun ChatMessageKtFragment.openLocationPicker() {
    // The LocationItem picked on this screen comes back to the fragment under GET_MAP_LOCATION.
    requestPermission(Manifest.permission.ACCESS_FINE_LOCATION) {
        startActivityForResult(Intent(requireContext(), LocationMapActivity::class.java),
            ChatMessageKtFragment.GET_MAP_LOCATION)
    }
}
