package za.co.immedia.alchemy.models.chat;

import java.io.Serializable;

/** A file, image or link attached to a chat message. */
public class Attachment implements Serializable {

    public String messageAttachmentType;
    public String messageAttachmentValue;
    public String thumbnail;
    public String originalFileName;
    public String name;
}
