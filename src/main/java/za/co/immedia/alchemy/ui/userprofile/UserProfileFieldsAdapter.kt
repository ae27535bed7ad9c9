/*
 * Binds each ProfileKey to one row of the platform's two-line list layout, with the name on the
 * first line and the value on the second. The row count is the size of the list it was given.
 */
package za.co.immedia.alchemy.ui.userprofile

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import za.co.immedia.alchemy.models.user.ProfileKey

/** A member's profile fields: each field's name over its value. */
class UserProfileFieldsAdapter(private val fields: List<ProfileKey>, private val context: Context) :
    RecyclerView.Adapter<UserProfileFieldsAdapter.Holder>() {

    override fun getItemCount() = fields.size

    /**
     * Inflates against the parent for its layout params without attaching; RecyclerView attaches
     * the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = fields[position].name
        holder.value.text = fields[position].value
    }

    /**
     * Looks up text1 and text2 once per row, not on every bind.
     */
    class Holder(view: android.view.View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
        val value: TextView = view.findViewById(android.R.id.text2)
    }
}
