/*
 * Lists the chat groups with their unread counts. It first shows the groups cached in the
 * settings, then refreshes them from the network and stores each fetched group back into the
 * settings. A broadcast naming a group marks that group read and redraws the list from the cache.
 * Every redraw goes through show, which also replaces groups, so a tapped position indexes the
 * same list the adapter displays.
 */
package za.co.immedia.alchemy.ui.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import rx.android.schedulers.AndroidSchedulers
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.models.chat.chatgroup1_7.ChatGroup
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.chat.information.ChatActivity

/**
 * The chat groups the station offers (kept in the settings, as push notifications read them), each with its unread
 * count; a tap opens the group's chat.
 */
class ChatGroupsFragment : BaseFragment() {

    /**
     * The list currently on screen, in display order; the click listener reads from it by
     * position.
     */
    private var groups: List<ChatGroup> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chat_groups, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().title = getString(R.string.chat_title)
        val list = view.findViewById<ListView>(R.id.chat_groups_list)
        // The ListView shows this view in place of the list while the adapter has no rows.
        list.emptyView = view.findViewById<TextView>(R.id.chat_groups_empty)
        list.setOnItemClickListener { _, _, position, _ -> startActivity(ChatActivity.intent(requireContext(), groups[position])) }
        val settings = App.getInstance().component.settingsHelper()
        // Sorted by order, so the cached list and the fetched list appear in the same arrangement.
        show(list, settings.chatGroupListResponse.values.sortedBy { it.order })
        // an opened group is read: its count goes back to none
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                settings.updateUnreadCount(intent.getStringExtra("GROUP_ID"), true)
                show(list, settings.chatGroupListResponse.values.sortedBy { it.order })
            }
        }, IntentFilter("update_unread_count"))
        // If the fetch fails, a general error message is shown and the cached list stays on
        // screen.
        compositeSubscription.add(App.getInstance().component.networkManager().fetchChatGroups()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ fetched ->
                fetched.forEach { settings.setChatGroupListResponse(it) }
                // One fetched group gives false; two or more give true.
                settings.setManyGroups(fetched.size > 1)
                show(list, fetched.sortedBy { it.order })
            }, { showMessage(getString(R.string.error), getString(R.string.error_general)) }))
    }

    private fun show(list: ListView, groups: List<ChatGroup>) {
        this.groups = groups
        // A new adapter is built each time. text1 and text2 are overwritten for every row, and the
        // name gains its unread count: "News" with 3 unread shows "News (3)", and with 0 unread
        // just "News".
        list.adapter = object : ArrayAdapter<ChatGroup>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, groups) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = super.getView(position, convertView, parent)
                val unread = groups[position].unreadCount
                row.findViewById<TextView>(android.R.id.text1).text = groups[position].name + if (unread > 0) " ($unread)" else ""
                row.findViewById<TextView>(android.R.id.text2).text = groups[position].description
                return row
            }
        }
    }
}
