package za.co.immedia.alchemy.ui.chat.contactnumber

import java.io.Serializable

/**
 * A phone number or e-mail address of a contact: its value, the contacts provider's type (Phone.TYPE_* or
 * Email.TYPE_*), whether it is to be shared, its kind (0 phone, 1 e-mail) and, for a custom type, its label.
 */
data class ContactNumbers(
    val value: String?,
    val type: Int,
    var isSelected: Boolean,
    val kind: Int,
    val label: String?,
    val normalizedValue: String?,
) : Serializable
