/*
 * A generic envelope: the caller picks T when parsing, to suit the message named by type.
 */
package za.co.immedia.alchemy.models.websocket.base;

/** A WebSocket message from the server: its type (livestream1_9, live, chatmessage) and its payload. */
public class BaseWebSocketResponse<T> {

    public String type;
    public T data;
}
