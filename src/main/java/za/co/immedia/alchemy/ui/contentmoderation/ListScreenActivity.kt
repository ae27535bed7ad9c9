/*
 * A base screen that lists what its subclass loads. onCreate builds the toolbar and list and then
 * calls load. load fetches through call and passes text rows to show, which replaces the adapter.
 * onItemClick receives the tapped row's position, and confirm and showError give CustomDialog
 * prompts. Every request runs on the io scheduler and answers on the main thread.
 */
package za.co.immedia.alchemy.ui.contentmoderation

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.StringRes
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.di.interfaces.AlchemyComponent
import za.co.immedia.alchemy.network.NetworkManager
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.components.CustomDialog

/** A screen of one list loaded from the server: a row a line of text, its empty text when there are none. */
abstract class ListScreenActivity(@StringRes private val titleRes: Int, @StringRes private val emptyRes: Int) : BaseActivity() {
    /**
     * This is lateinit: setupComponent must have set it before onCreate calls load, or the first
     * access throws.
     */
    protected lateinit var networkManager: NetworkManager
    private lateinit var listView: ListView
    private lateinit var emptyView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        setSupportActionBar(findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar))
        setTitle(titleRes)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Both views must exist in the layout, or !! throws.
        listView = findViewById<ListView>(R.id.list_view)!!
        emptyView = findViewById<TextView>(R.id.empty_text_view)!!.apply { setText(emptyRes) }
        // The ListView shows the empty text while its adapter is null or empty, which includes the
        // time before the first answer.
        listView.emptyView = emptyView
        listView.setOnItemClickListener { _, _, position, _ -> onItemClick(position) }
        load()
    }

    override fun setupComponent(component: AlchemyComponent) {
        networkManager = component.networkManager()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    protected abstract fun load()

    protected open fun onItemClick(position: Int) {}

    protected fun show(rows: List<String>) {
        // Each call replaces the whole adapter, so the rows always match the latest list.
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
    }

    /** Says why the list is empty, in place of the usual empty text. */
    protected fun setEmptyText(text: CharSequence) {
        emptyView.text = text
    }

    /** Runs the call off the main thread; its answer comes back on it, a failure as an error dialog. */
    protected fun <T> call(call: Observable<T>, onSuccess: (T) -> Unit) {
        // The subscription joins BaseActivity's compositeSubscription.
        compositeSubscription.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccess(it) }, { showError(it) }))
    }

    protected fun showError(throwable: Throwable) {
        // A throwable without a message shows the general error text.
        CustomDialog.newBuilder(this)
            .setTitle(R.string.error)
            .setMessage(throwable.message ?: getString(R.string.error_general))
            .setPositiveButton(R.string.okay, null)
            .show()
    }

    /** Asks first; runs the action on yes. */
    protected fun confirm(message: String, action: () -> Unit) {
        // The null listener on cancel means that button only closes the dialog.
        CustomDialog.newBuilder(this)
            .setMessage(message)
            .setPositiveButton(R.string.yes) { action() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
