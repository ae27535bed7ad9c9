/*
 * The reply to both the vCard and the multipart attachment upload calls.
 */
package za.co.immedia.alchemy.models.chat;

/** Where the server keeps an uploaded attachment. */
public class ChatAttachmentResponse {

    public String id;
    public String url;
    public String thumbnail;
    public String mimeType;
}
