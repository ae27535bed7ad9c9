/*
 * Lists the actions a chat message can offer, each carrying the string resource shown as its
 * label.
 */
package za.co.immedia.alchemy.ui.chat.bottomsheet

import androidx.annotation.StringRes
import za.co.immedia.alchemy.R

/** An action offered on a chat message, with its label. */
enum class MessageOption(@StringRes val title: Int) {
    DELETE(R.string.message_option_delete),
    REPLY(R.string.message_option_reply),
    STAR(R.string.message_option_star),
    UNSTAR(R.string.message_option_unstar),
    FORWARD(R.string.message_option_forward),
    COPY_TEXT(R.string.message_option_copy_text),
    REPORT(R.string.message_option_report),
    BLOCK_USER(R.string.message_option_block_user),
    REPORT_USER(R.string.message_option_report_user),
    /**
     * All the save options share one label and all the share options share another, so code must
     * tell them apart by the constant, not by title.
     */
    SAVE_GIF(R.string.message_option_save),
    SAVE_VIDEO(R.string.message_option_save),
    SAVE_IMAGE(R.string.message_option_save),
    SAVE_AUDIO(R.string.message_option_save),
    SAVE_FILE(R.string.message_option_save),
    SHARE_GIF(R.string.message_option_share),
    SHARE_VIDEO(R.string.message_option_share),
    SHARE_IMAGE(R.string.message_option_share),
    SHARE_AUDIO(R.string.message_option_share),
    SHARE_FILE(R.string.message_option_share),
    PIN(R.string.message_option_pin),
    UNPIN(R.string.message_option_unpin),
    LOCK(R.string.message_option_lock),
    UNLOCK(R.string.message_option_unlock),
    /**
     * CANCEL is an option like the others, so when MessageOptionAdapter shows it, a tap on it also
     * goes to onSelected.
     */
    CANCEL(R.string.message_option_cancel),
}
