/*
 * The names are upper case, so Attachment.getAttachmentType upper-cases the server's text to match
 * them.
 */
package za.co.immedia.alchemy.models.chat.enums;

/** Kinds of chat attachment that the app treats apart (saving, sharing, playing). */
public enum AttachmentType {
    IMAGE, GIF, VIDEO, AUDIO, FILE, STREAM, URL
}
