/*
 * Builds a vertical list of tappable rows from actions collected by the nested Builder. The
 * Builder creates the sheet up front, appends to its private list, then shows the sheet under TAG
 * on the activity's fragment manager. onCreateView turns each action into one TextView row, in the
 * order added. An enabled row dismisses the sheet and then runs its callback. The list is held
 * only in memory, so it must be complete before show lays out the view.
 */
package za.co.immedia.alchemy.ui.bottomsheets

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A list of actions, each a title with an icon. Tapping an enabled one closes the sheet and runs its
 * callback; a disabled one is dimmed and does nothing.
 */
class ActionsBottomSheetDialog : BottomSheetDialogFragment() {

    private class Action(val title: String, @DrawableRes val icon: Int, val enabled: Boolean, val callback: () -> Unit)

    /**
     * Filled only by Builder.add and never written to the instance state, so a sheet the system
     * re-creates starts with it empty.
     */
    private val actions = mutableListOf<Action>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The actions and their callbacks can't be kept when the system re-creates the sheet, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // 16dp in pixels, e.g. 32 on a screen with density 2.0; rows use it on all sides, the list
        // half of it above and below.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.setPadding(0, padding / 2, 0, padding / 2)
        for (action in actions) {
            val row = TextView(context)
            row.text = action.title
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            row.setPadding(padding, padding, padding, padding)
            row.compoundDrawablePadding = padding
            // Places the icon at the start edge; an icon of 0 sets none, as the tests pass.
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(action.icon, 0, 0, 0)
            row.isEnabled = action.enabled
            if (action.enabled) {
                row.setOnClickListener {
                    // Dismissing comes first, so the sheet is already closing when the callback
                    // runs.
                    dismiss()
                    action.callback()
                }
            } else {
                row.alpha = 0.4f
            }
            list.addView(row)
        }
        return list
    }

    class Builder(private val activity: AppCompatActivity) {
        /**
         * Created at once so add can append straight to its list before anything is shown.
         */
        private val sheet = ActionsBottomSheetDialog()

        fun add(@StringRes title: Int, @DrawableRes icon: Int, enabled: Boolean = true, callback: () -> Unit): Builder =
            add(activity.getString(title), icon, enabled, callback)

        fun add(title: String, @DrawableRes icon: Int, enabled: Boolean = true, callback: () -> Unit): Builder {
            sheet.actions.add(Action(title, icon, enabled, callback))
            return this
        }

        fun show(): ActionsBottomSheetDialog {
            // The fragment is added asynchronously, which is why the tests idle the main looper
            // before reading the sheet's view.
            sheet.show(activity.supportFragmentManager, TAG)
            return sheet
        }
    }

    companion object {
        const val TAG = "ActionsBottomSheetDialog"

        @JvmStatic
        fun newBuilder(activity: AppCompatActivity): Builder = Builder(activity)
    }
}
