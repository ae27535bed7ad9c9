/*
 * Shows one chat group on two swipeable pages, the chat and the group's description, with tabs
 * above them. Both page fragments receive this screen's intent extras as their arguments, and the
 * companion's intent builds those extras from a ChatGroup. While open, the screen records its
 * group id in App.openChatGroupId, which is shared state in App, and clears it on destroy if it
 * still holds its own id.
 */
package za.co.immedia.alchemy.ui.chat.information

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.di.interfaces.AlchemyComponent
import za.co.immedia.alchemy.models.chat.chatgroup1_7.ChatGroup
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.widgets.DisableableViewPager

/**
 * A chat group: its chat (ChatMessageKtFragment, given this screen's extras) and its information, on two pages of
 * chat_pager. Opened from the chat groups and from push notifications.
 */
class ChatActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        title = intent.getStringExtra(ChatMessageKtFragment.EXTRA_CHAT_GROUP_NAME)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A missing group id is stored as an empty string, and the open topic is reset at the same
        // time.
        App.openChatGroupId = intent.getStringExtra(ChatMessageKtFragment.EXTRA_CHAT_GROUP_ID) ?: ""
        App.openTopicId = ""
        val pager = findViewById<DisableableViewPager>(R.id.chat_pager)
        // Only the page in view is resumed; the other page stays started.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = 2
            // Page 0 is the chat and page 1 the group information; getPageTitle labels them in the
            // same order.
            override fun getItem(position: Int): Fragment =
                if (position == 0) ChatMessageKtFragment().apply { arguments = intent.extras }
                else GroupInfoFragment().apply { arguments = intent.extras }

            override fun getPageTitle(position: Int): CharSequence =
                getString(if (position == 0) R.string.chat_tab_chat else R.string.chat_tab_info)
        }
        findViewById<TabLayout>(R.id.chat_tabs).setupWithViewPager(pager)
        // When EXTRA_SHOW_INFO is true, the screen opens on the information page instead of the
        // chat.
        if (intent.getBooleanExtra(ChatMessageKtFragment.EXTRA_SHOW_INFO, false)) pager.currentItem = 1
    }

    override fun setupComponent(component: AlchemyComponent) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes this screen instead of navigating to a parent screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Cleared only when it still holds this screen's id, so a chat screen that has since set
        // its own id keeps it.
        if (App.openChatGroupId == intent.getStringExtra(ChatMessageKtFragment.EXTRA_CHAT_GROUP_ID)) App.openChatGroupId = ""
        super.onDestroy()
    }

    /** The group's description (the extra ...INFORMATION). */
    class GroupInfoFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply {
                // 16 dp of padding converted to pixels, for example 32 px at a density of 2.0.
                val pad = (16 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
                text = arguments?.getString(ChatMessageKtFragment.EXTRA_CHAT_GROUP_INFORMATION)
            }
    }

    /**
     * intent copies the group's name, id, type, read-only flag, description and unread count into
     * extras, and always marks the group as joined.
     */
    companion object {
        /** Opens the group's chat. */
        fun intent(context: Context, group: ChatGroup): Intent = Intent(context, ChatActivity::class.java)
            .putExtra(ChatMessageKtFragment.EXTRA_CHAT_GROUP_NAME, group.name)
            .putExtra(ChatMessageKtFragment.EXTRA_CHAT_GROUP_ID, group.id)
            .putExtra(ChatMessageKtFragment.EXTRA_CHAT_GROUP_TYPE, group.chatGroupType)
            .putExtra(ChatMessageKtFragment.EXTRA_CHAT_GROUP_IS_READ_ONLY, group.isReadOnly)
            .putExtra(ChatMessageKtFragment.EXTRA_CHAT_GROUP_INFORMATION, group.description)
            .putExtra(ChatMessageKtFragment.EXTRA_CHAT_GROUP_UNREAD_COUNT, group.unreadCount)
            .putExtra(ChatMessageKtFragment.EXTRA_CHAT_GROUP_JOINED, true)
    }
}
