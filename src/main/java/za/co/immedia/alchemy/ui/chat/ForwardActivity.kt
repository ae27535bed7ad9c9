/*
 * Lets the user pick a chat group to forward a text to. It fetches the groups, keeps those that
 * are open for writing other than the source group, and lists their names. A tap sends the text to
 * that group. On success the screen closes; on failure a retry message is shown, so another group
 * can be picked.
 */
package za.co.immedia.alchemy.ui.chat

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.models.chat.SendChatRequest
import za.co.immedia.alchemy.models.chat.chatgroup1_7.ChatGroup

/**
 * Forwards a message's text (Intent.EXTRA_TEXT) to another chat group: the groups one may write to, other than the one
 * it came from (the extra "extra_chat_parent_id").
 */
class ForwardActivity : AppCompatActivity() {

    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_chat_groups)
        title = getString(R.string.chat_forward_title)
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)
        // There is nothing to forward, so the screen closes before any fetch starts.
        if (text.isNullOrBlank()) {
            finish()
            return
        }
        // With no source id, only groups whose own id is null are left out.
        val from = intent.getStringExtra("extra_chat_parent_id")
        val network = App.getInstance().component.networkManager()
        val list = findViewById<ListView>(R.id.chat_groups_list)
        list.emptyView = findViewById(R.id.chat_groups_empty)
        subscription = network.fetchChatGroups().observeOn(AndroidSchedulers.mainThread()).subscribe({ groups ->
            val targets: List<ChatGroup> = groups.filter { !it.isReadOnly && it.id != from }.sortedBy { it.order }
            // The rows follow the order of targets, so a tapped position picks the matching group
            // from targets.
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, targets.map { it.name })
            list.setOnItemClickListener { _, _, position, _ ->
                network.sendChat(SendChatRequest(text, targets[position].id)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Toast.makeText(this, R.string.chat_forwarded, Toast.LENGTH_SHORT).show()
                        finish()
                    }, { Toast.makeText(this, R.string.something_went_wrong_retry, Toast.LENGTH_SHORT).show() })
            }
        }, { Toast.makeText(this, R.string.something_went_wrong_retry, Toast.LENGTH_SHORT).show() })
    }

    override fun onDestroy() {
        // Stops the group fetch so its callback does not run against a finished screen.
        subscription?.unsubscribe()
        super.onDestroy()
    }
}
