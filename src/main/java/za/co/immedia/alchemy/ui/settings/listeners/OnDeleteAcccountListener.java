package za.co.immedia.alchemy.ui.settings.listeners;

/** Whether the signed-in user's account was deleted. */
public interface OnDeleteAcccountListener {
    void onSuccess();

    void onError(Throwable t);
}
