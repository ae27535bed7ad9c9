/*
 * Loads support topics into a spinner and sends a SupportRequest once every field is filled. Both
 * requests run on the io scheduler, report on the main thread and join compositeSubscription. A
 * failure of either shows a toast with its message.
 */
package za.co.immedia.alchemy.ui.support

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.di.interfaces.AlchemyComponent
import za.co.immedia.alchemy.models.SupportCategories
import za.co.immedia.alchemy.models.SupportRequest
import za.co.immedia.alchemy.network.NetworkManager
import za.co.immedia.alchemy.ui.base.BaseActivity

/** A support request: a topic, the sender's name and e-mail, and the message; all are required. */
class SupportActivity : BaseActivity() {
    /**
     * lateinit: setupComponent must assign it before onCreate's first request, or reading it
     * throws.
     */
    private lateinit var networkManager: NetworkManager
    /**
     * Empty until the topics load; the send button refuses to send while it is empty.
     */
    private var categories: List<SupportCategories> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)
        setSupportActionBar(findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar))
        setTitle(R.string.title_request_support)
        val spinner = findViewById<Spinner>(R.id.support_category_spinner)!!
        compositeSubscription.add(networkManager.supportCategories.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                categories = list
                // Adapter entries follow the list's order, so a spinner position indexes
                // categories directly.
                spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, list.map { it.name })
            }, { error(it) }))
        findViewById<android.view.View>(R.id.support_send_button)!!.setOnClickListener {
            // Order matters: fields[0], [1] and [2] become name, e-mail and message below.
            val fields = listOf(R.id.support_name_edit_text, R.id.support_email_edit_text, R.id.support_message_edit_text)
                .map { findViewById<EditText>(it)!!.text.toString().trim() }
            // Trimming makes whitespace-only input count as empty: a message of "   " shows the
            // required-fields toast and nothing is sent.
            if (categories.isEmpty() || fields.any { it.isEmpty() }) {
                Toast.makeText(this, R.string.label_support_fields_required, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val request = SupportRequest().apply {
                // A spinner with a non-empty adapter starts at position 0, so an untouched spinner
                // sends the first topic.
                categoryId = categories[spinner.selectedItemPosition].id
                name = fields[0]; email = fields[1]; message = fields[2]
            }
            compositeSubscription.add(networkManager.requestSupport(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Toast.makeText(this, R.string.label_support_sent, Toast.LENGTH_SHORT).show()
                    // The screen closes only once the request succeeds.
                    finish()
                }, { error(it) }))
        }
    }

    override fun setupComponent(component: AlchemyComponent) {
        networkManager = component.networkManager()
    }

    private fun error(throwable: Throwable) {
        // Falls back to the general error text when the Throwable has no message.
        Toast.makeText(this, throwable.message ?: getString(R.string.error_general), Toast.LENGTH_SHORT).show()
    }
}
