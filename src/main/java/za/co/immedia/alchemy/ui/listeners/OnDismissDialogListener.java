/*
 * A single-method callback with no arguments, usable as a lambda.
 */
package za.co.immedia.alchemy.ui.listeners;

/** Told when a dialog or bottom sheet has closed. */
public interface OnDismissDialogListener {
    void onDismiss();
}
