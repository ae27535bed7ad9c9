/*
 * Builds a bottom sheet of category rows in code: a title, then one TextView per
 * CategoriesDataModel. The Builder fills categories and listener on a sheet instance before show;
 * onCreateView reads them, and loadCategories fetches from the server only when the list is empty
 * and loadsWhenEmpty allows it. A fetched list goes first to the listener and then, if the sheet
 * is still attached, into categories and onto the screen.
 */
package za.co.immedia.alchemy.mix.ui.bottomsheets

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.mix.listeners.MixCategoryActionListener
import za.co.immedia.alchemy.remote.api.factory.MixContentApiCallFactory
import za.co.immedia.alchemy.remote.exception.ApiException
import za.co.immedia.alchemy.remote.misc.ApiCallback
import za.co.immedia.alchemy.remote.model.mix.CategoriesDataModel
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.utils.FileLog

/**
 * The categories a feed can be filtered by, one row each; picking one closes the sheet and hands its name and
 * id to the listener. Given no categories, it loads the tenant's from the server and hands them to the
 * listener's onCategoriesRetrieved, so the caller keeps them for next time.
 */
open class MixCategoriesBottomSheet : BottomSheetDialogFragment() {

    /**
     * Filled by the Builder before show; onCreateView lays out whatever is here at that moment.
     */
    protected val categories = ArrayList<CategoriesDataModel>()
    protected var listener: MixCategoryActionListener? = null
    /**
     * Subclasses turn this off to skip the fetch.
     */
    protected open val loadsWhenEmpty = true
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 16dp in pixels: at density 2.0 this is 32, so the list's top and bottom padding is 16.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        list = LinearLayout(requireContext())
        list.orientation = LinearLayout.VERTICAL
        list.setPadding(0, padding / 2, 0, padding / 2)
        val title = TextView(requireContext())
        title.setText(R.string.categories)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        title.setPadding(padding, padding, padding, padding / 2)
        list.addView(title)
        // Rows follow the title because they are added after it; the fetch starts afterwards, so
        // its rows are appended later.
        showCategories()
        if (categories.isEmpty() && loadsWhenEmpty) loadCategories()
        return list
    }

    private fun showCategories() {
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        for (category in categories) {
            val row = TextView(requireContext())
            row.text = category.name
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            row.setPadding(padding, padding, padding, padding)
            row.setOnClickListener {
                dismiss()
                // A null name reaches the listener as an empty string; the sheet is dismissed
                // first.
                listener?.onCategorySelected(category.name ?: "", category.id)
            }
            list.addView(row)
        }
    }

    private fun loadCategories() {
        MixContentApiCallFactory.getCategories(TenantConfig.getId(), object : ApiCallback<List<CategoriesDataModel>> {
            override fun onSuccess(response: List<CategoriesDataModel>) {
                // Moves to the main thread, where views may be touched.
                Handler(Looper.getMainLooper()).post {
                    // The listener hears first, even if the sheet has gone, so the caller still
                    // keeps the list; rows are added only to an attached sheet.
                    listener?.onCategoriesRetrieved(response)
                    if (!isAdded) return@post
                    categories.addAll(response)
                    showCategories()
                }
            }

            override fun onFailure(e: ApiException) {
                // A failure is only logged; the sheet keeps showing the title alone.
                FileLog.e("Unable to get the categories: {}", e.message, e)
            }
        })
    }

    /**
     * Each Builder wraps one sheet instance, a new base sheet by default; its setters write
     * straight into that instance.
     */
    class Builder(private val activity: FragmentActivity?, private val sheet: MixCategoriesBottomSheet = MixCategoriesBottomSheet()) {

        fun setCategories(categories: List<CategoriesDataModel>): Builder {
            sheet.categories.clear()
            sheet.categories.addAll(categories)
            return this
        }

        fun setCategorySelectedListener(listener: MixCategoryActionListener): Builder {
            sheet.listener = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            sheet.isCancelable = cancelable
            return this
        }

        fun show() {
            // With no activity, nothing is shown.
            val manager = activity?.supportFragmentManager ?: return
            sheet.show(manager, sheet.javaClass.simpleName)
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(activity: FragmentActivity?): Builder = Builder(activity)
    }
}
