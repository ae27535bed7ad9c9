/*
 * A DialogFragment whose texts, button labels and listeners the Builder writes straight into one
 * new instance before show. onCreateDialog turns them into an AlertDialog. Each button runs its
 * listener and is then closed by the AlertDialog itself. These fields are not saved, so an
 * instance the system re-creates has lost them, and onCreate closes it at once. Every close, for
 * any reason, ends in onDismiss, which calls the dismiss listener.
 */
package za.co.immedia.alchemy.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import za.co.immedia.alchemy.ui.listeners.OnDismissDialogListener;

/**
 * A dialog with a title, a message and up to two buttons, made with {@link #newBuilder}. A button
 * calls its listener with the dialog, and the dialog closes after it.
 */
public class CustomDialog extends DialogFragment {

    public static final String TAG = "CustomDialog";

    public interface OnClickListener {
        void onClick(CustomDialog dialog);
    }

    private CharSequence title;
    private CharSequence message;
    /**
     * These hold string resource ids; 0 means that button is left out.
     */
    private int positiveText;
    private int negativeText;
    /**
     * These may be null, and the button then only closes the dialog.
     */
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    private OnDismissDialogListener onDismissListener;

    public static Builder newBuilder(FragmentActivity activity) {
        return new Builder(activity);
    }

    /** For callers holding the screen as an Activity (it must be a FragmentActivity). */
    public static Builder newBuilder(Activity activity) {
        // Any other Activity throws ClassCastException here.
        return new Builder((FragmentActivity) activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its texts and listeners are not kept, so one re-created by the system is closed.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message);
        if (positiveText != 0) {
            builder.setPositiveButton(positiveText, (d, which) -> click(positiveListener));
        }
        if (negativeText != 0) {
            builder.setNegativeButton(negativeText, (d, which) -> click(negativeListener));
        }
        return builder.create();
    }

    /**
     * The AlertDialog closes itself after a button click, so this only has to run the listener.
     */
    private void click(OnClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    /**
     * Runs on every close: either button, back or an outside tap while cancelable, and the
     * immediate close of a re-created dialog.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public static class Builder {

        private final FragmentActivity activity;
        /**
         * The setters write into this one instance, and onCreateDialog reads the values after
         * show.
         */
        private final CustomDialog dialog = new CustomDialog();

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setTitle(@StringRes int title) {
            return setTitle(activity.getString(title));
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            return setMessage(activity.getString(message));
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(@StringRes int text, OnClickListener listener) {
            dialog.positiveText = text;
            dialog.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int text, OnClickListener listener) {
            dialog.negativeText = text;
            dialog.negativeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissDialogListener listener) {
            dialog.onDismissListener = listener;
            return this;
        }

        public CustomDialog show() {
            // show commits a fragment transaction, so it must be called before the activity saves
            // its state.
            dialog.show(activity.getSupportFragmentManager(), TAG);
            return dialog;
        }
    }
}
