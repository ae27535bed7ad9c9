/*
 * Lists the user's reports of other members, one text line per report, through
 * ListScreenActivity's load and show.
 */
package za.co.immedia.alchemy.ui.contentmoderation

import za.co.immedia.alchemy.R

/** The user's reports of other members: the reasons given and the comment. */
class ReportedMembersActivity : ListScreenActivity(R.string.title_reported_members, R.string.label_no_reported_members) {

    override fun load() {
        // Empty or null parts are dropped before joining, so categories "Spam" with comment "rude"
        // give "Spam: rude", and a report with no comment gives just "Spam" with no stray colon.
        call(networkManager.getReportedUsers(1)) { response ->
            show(response.items.orEmpty().map { report ->
                listOfNotNull(report.reportedCategoriesString, report.comment).filter { it.isNotEmpty() }.joinToString(": ")
            })
        }
    }
}
