/*
 * Serializable sender details nested in each message. trustedSender is boxed, so it can be null
 * when absent.
 */
package za.co.immedia.alchemy.models.chat;

import java.io.Serializable;

/** Who sent a chat message. */
public class ChatSenderResponse implements Serializable {

    public String id;
    public String username;
    public Boolean trustedSender;
    public ProfileImage profileImage;
}
