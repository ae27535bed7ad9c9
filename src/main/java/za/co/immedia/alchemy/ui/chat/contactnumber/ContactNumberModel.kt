/*
 * Holds one contact's names, photo, phone numbers, e-mail addresses, postal addresses, job,
 * organisation, sites and nickname as mutable fields, which SelectContactDialog.toVCard turns into
 * a vCard.
 */
package za.co.immedia.alchemy.ui.chat.contactnumber

import ezvcard.property.Address
import ezvcard.property.Organization
import java.io.Serializable

/** A contact read from the device, to be shared as a vCard (the vCard parts are not kept across process death). */
class ContactNumberModel : Serializable {
    var contactUri: String? = null
    var displayName: String? = null
    var photoUri: String? = null
    var givenName: String? = null
    var familyName: String? = null
    var firstName: String? = null
    var middleName: String? = null
    var lastName: String? = null
    var prefixName: String? = null
    var suffixName: String? = null
    /**
     * The isSelected flag on each entry decides whether that entry goes into the vCard; e-mail
     * entries use the same type.
     */
    var contactNumbers: List<ContactNumbers> = emptyList()
    var contactEmail: List<ContactNumbers> = emptyList()
    @Transient
    var address: List<Address> = emptyList()
    var jobTitle: String? = null
    @Transient
    var organization: Organization? = null
    var webSite: List<String> = emptyList()
    var nickName: String? = null
}
