/*
 * A single-method callback, so it can be given as a lambda.
 */
package za.co.immedia.alchemy.ui.listeners;

/** Told when Back is pressed in a dialog that has nothing left to go back to. */
public interface OnDialogBackPressListener {
    void onBackPressed();
}
