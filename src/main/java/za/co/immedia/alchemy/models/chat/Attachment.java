/*
 * A serializable chat attachment whose type arrives as free text. getAttachmentType maps that text
 * onto the AttachmentType enum and never throws.
 */
package za.co.immedia.alchemy.models.chat;

import java.io.Serializable;
import java.util.Locale;

import za.co.immedia.alchemy.models.chat.enums.AttachmentType;

/** A file, image or link attached to a chat message. */
public class Attachment implements Serializable {

    public String messageAttachmentType;
    public String messageAttachmentValue;
    public String thumbnail;
    public String originalFileName;
    public String name;
    /** JSON of an AppUIHint (how the app should show the attachment), if any. */
    public String appUIHint;

    /** The type named by messageAttachmentType ("image", "gif", ...), or null for one without a constant. */
    public AttachmentType getAttachmentType() {
        if (messageAttachmentType == null) {
            return null;
        }
        try {
            // Upper-casing with the English locale makes "gif" match GIF whatever the device
            // locale. Text with no constant, such as "sticker", makes valueOf throw, and the catch
            // turns that into null.
            return AttachmentType.valueOf(messageAttachmentType.toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
