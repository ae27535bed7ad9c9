/*
 * Holds one int code in a public, mutable field; the no-argument constructor leaves it at 0, which
 * is neither documented code.
 */
package za.co.immedia.alchemy.ui.home;

/**
 * Posted (sticky, on EventBus) when the chat's audio starts or stops: 1 while a voice note is recorded or chat audio
 * plays, 2 when that ends, so other players can give way.
 */
public class MessageEvent {

    public int mMessage;

    public MessageEvent() {
    }

    public MessageEvent(int message) {
        mMessage = message;
    }

    public int getMessage() {
        return mMessage;
    }

    public void setMessage(int message) {
        mMessage = message;
    }
}
