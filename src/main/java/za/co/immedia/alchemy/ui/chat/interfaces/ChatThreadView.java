/*
 * Extends the shared chat view with what only the thread screen needs: updating one reply in
 * place, and showing message and input dialogs.
 */
package za.co.immedia.alchemy.ui.chat.interfaces;

import android.content.DialogInterface;
import android.view.View;

import za.co.immedia.alchemy.models.chat.ChatItemResponse;

/** The thread screen (the replies to one message), as its presenter drives it. */
public interface ChatThreadView extends ChatBaseView {

    /** A reply changed on the server (sent, reacted to). */
    void updateChatItemsList(ChatItemResponse chatItem);

    /**
     * Each longer overload adds to this one: first an OK listener with its label, then a cancel
     * listener with its own label.
     */
    void showMessage(String title, String message);

    void showMessage(String title, String message, DialogInterface.OnClickListener okListener, String positiveText);

    void showMessage(String title, String message, DialogInterface.OnClickListener okListener,
                     DialogInterface.OnClickListener cancelListener, String positiveText, String negativeText);

    void showInputDialog(String title, String message, DialogInterface.OnClickListener okListener, String positiveText, View view);
}
