/*
 * Makes a bottom sheet fill the screen: subclasses call setupHeight once their dialog is shown,
 * and it stretches the sheet's view to full height and opens it expanded.
 */
package za.co.immedia.alchemy.ui.bottomsheets

import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet that takes the whole screen once shown. */
open class FullScreenBottomSheetFragmentDialog : BottomSheetDialogFragment() {

    /** Stretches the shown sheet to the screen's height and opens it fully. */
    fun setupHeight(dialog: BottomSheetDialog) {
        val sheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        sheet.layoutParams = sheet.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        val behavior = BottomSheetBehavior.from(sheet)
        // With skipCollapsed set, dragging the sheet down goes straight to hidden instead of
        // stopping at a peek height.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
