/*
 * Builds one checkbox for each of the contact's phone numbers and e-mail addresses, with the
 * contact taken from the arguments. Each checkbox is bound to its detail's isSelected flag, so
 * ticking writes the choice back into the model. The share button passes the contact through
 * toVCard, hands the vCard to onSelected and closes the dialog. toVCard reads the choices straight
 * from the model and is static, so it also works without the dialog.
 */
package za.co.immedia.alchemy.ui.chat.contactnumber

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ezvcard.VCard
import ezvcard.parameter.EmailType
import ezvcard.parameter.TelephoneType
import ezvcard.property.Email
import ezvcard.property.StructuredName
import ezvcard.property.Telephone
import za.co.immedia.alchemy.R

/**
 * Lets the user choose which of a contact's numbers and addresses to share (the argument "contact_card", a
 * ContactNumberModel), then hands the chosen details as a vCard to onSelected.
 */
class SelectContactDialog(private val onSelected: (VCard) -> Unit) : DialogFragment() {

    /**
     * The system needs a no-argument constructor to re-create a fragment; the empty callback it
     * supplies is what such a re-created dialog would hold.
     */
    constructor() : this({})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onSelected can't be kept when the system re-creates the dialog, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws when no arguments were set, and a value of another type fails
        // the cast.
        val contact = requireArguments().getSerializable("contact_card") as ContactNumberModel
        val view = inflater.inflate(R.layout.dialog_select_contact, container, false)
        view.findViewById<TextView>(R.id.select_contact_name).text = contact.displayName
        val list = view.findViewById<LinearLayout>(R.id.select_contact_fields)
        // Numbers come first, then e-mail addresses, in that order down the list.
        val details = contact.contactNumbers + contact.contactEmail
        details.forEach { detail ->
            list.addView(CheckBox(requireContext()).apply {
                text = detail.value
                // Starts from the model's current flag, so details selected beforehand appear
                // ticked.
                isChecked = detail.isSelected
                setOnCheckedChangeListener { _, checked -> detail.isSelected = checked }
            })
        }
        view.findViewById<Button>(R.id.select_contact_share).setOnClickListener {
            onSelected(toVCard(contact))
            dismiss()
        }
        return view
    }

    companion object {
        /** The contact's name, chosen numbers and e-mail addresses, addresses, organisation, sites and nickname. */
        fun toVCard(contact: ContactNumberModel): VCard = VCard().apply {
            // Empty when the contact has no display name.
            setFormattedName(contact.displayName ?: "")
            structuredName = StructuredName().apply {
                given = contact.givenName
                family = contact.familyName
                // Null and empty parts are left out, so a contact with no middle name gets no
                // additional name.
                contact.middleName?.takeIf { it.isNotEmpty() }?.let { additionalNames.add(it) }
                contact.prefixName?.takeIf { it.isNotEmpty() }?.let { prefixes.add(it) }
                contact.suffixName?.takeIf { it.isNotEmpty() }?.let { suffixes.add(it) }
            }
            // Only ticked entries that have a value are included; type 2 is marked CELL and every
            // other type VOICE.
            contact.contactNumbers.filter { it.isSelected && it.value != null }.forEach {
                addTelephoneNumber(Telephone(it.value).apply { types.add(if (it.type == 2) TelephoneType.CELL else TelephoneType.VOICE) })
            }
            contact.contactEmail.filter { it.isSelected && it.value != null }.forEach {
                addEmail(Email(it.value).apply { types.add(EmailType.INTERNET) })
            }
            // Addresses, the organisation and web sites are copied whatever the checkboxes say.
            contact.address.forEach { addAddress(it) }
            contact.organization?.let { organization = it }
            contact.jobTitle?.takeIf { it.isNotEmpty() }?.let { addTitle(it) }
            contact.webSite.forEach { addUrl(it) }
            contact.nickName?.takeIf { it.isNotEmpty() }?.let { setNickname(it) }
        }
    }
}
