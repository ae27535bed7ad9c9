/*
 * A constant holder with a private constructor, so it is never instantiated. Compare its values
 * with ChatItemResponse.getDirection.
 */
package za.co.immedia.alchemy.models.chat.enums;

/** The server's values of a chat message's direction, from the reader's side. */
public final class ChatDirection {

    public static final String OUTBOUND = "Outbound";
    public static final String INBOUND = "Inbound";

    private ChatDirection() {
    }
}
