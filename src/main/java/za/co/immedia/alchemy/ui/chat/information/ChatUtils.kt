package za.co.immedia.alchemy.ui.chat.information

/** Kinds of chat content as the chat screens name them. */
object ChatUtils {
    /** A message without attachments. */
    const val TYPE_MESSAGE = "message"

    /** Messages read from the device's cache at a time. */
    const val PAGE_SIZE = 20
}
