/*
 * Shows a sheet with a title, a message and a cancel button for a task that is running. Callers
 * set it up through Builder, which writes the string resources and the cancel callback straight
 * into one sheet instance and returns that instance from build. onCreateView then fills in the
 * texts and wires up the button. A tap on cancel runs the callback first and then closes the
 * sheet.
 */
package za.co.immedia.alchemy.ui.bottomsheets

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.core.view.ViewCompat
import za.co.immedia.alchemy.R

/** A sheet that shows a task is under way, with a button that cancels it. */
class ProgressBottomSheetDialog : BottomSheetDialogFragment() {

    @StringRes private var title = 0
    @StringRes private var message = 0
    private var onCancel: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_progress, container, false)
        // A resource id of 0 means the text was not set, so the layout's own text stays in that
        // view.
        if (title != 0) ViewCompat.requireViewById<TextView>(view, R.id.progressTitle).setText(title)
        if (message != 0) ViewCompat.requireViewById<TextView>(view, R.id.progressMessage).setText(message)
        ViewCompat.requireViewById<View>(view, R.id.cancelButton).setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        return view
    }

    /** The context is the caller's; the texts are resolved when the sheet is shown. */
    class Builder(@Suppress("unused") private val context: Context?) {
        private val sheet = ProgressBottomSheetDialog()

        fun setTitle(@StringRes title: Int): Builder {
            sheet.title = title
            return this
        }

        fun setMessage(@StringRes message: Int): Builder {
            sheet.message = message
            return this
        }

        fun setOnClickCancelButtonClickListener(listener: () -> Unit): Builder {
            sheet.onCancel = listener
            return this
        }

        /**
         * Every call to build returns the same sheet, so setters called after build still change
         * it until it is shown.
         */
        fun build(): ProgressBottomSheetDialog = sheet
    }

    companion object {
        const val TAG = "ProgressBottomSheetDialog"

        @JvmStatic
        fun newBuilder(context: Context?): Builder = Builder(context)
    }
}
