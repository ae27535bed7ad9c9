/*
 * Lists the members from the first page of the server's blocked list. After a confirmation it
 * unblocks the tapped member and reloads the list.
 */
package za.co.immedia.alchemy.ui.contentmoderation

import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.models.contentmoderation.BlockedUsers

/** The members the user blocked; tapping one offers to unblock them. */
class BlockedMembersActivity : ListScreenActivity(R.string.title_blocked_members, R.string.label_no_blocked_members) {
    private var blocked: List<BlockedUsers> = emptyList()

    override fun load() {
        call(networkManager.getBlockedUsers(1)) { response ->
            blocked = response.items.orEmpty()
            // A member without a name shows by id. Rows keep the order of blocked, so a tapped
            // position indexes straight into it.
            show(blocked.map { it.fullName ?: it.blockedUserId })
        }
    }

    override fun onItemClick(position: Int) {
        val member = blocked[position]
        confirm(getString(R.string.label_unblock_member, member.fullName ?: member.blockedUserId)) {
            call(networkManager.unblockUser(member.blockedUserId)) { load() }
        }
    }
}
