/*
 * Maps the postal address types of Android contacts to ez-vcard address types, for use when
 * building vCards.
 */
package za.co.immedia.alchemy.ui.chat.information

import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import ezvcard.parameter.AddressType

/** The device's contact data kinds as vCard terms. */
object DataMappings {

    /** A postal address type of the contacts provider (StructuredPostal.TYPE_*) as a vCard address type. */
    fun getContactAddressType(type: Int): AddressType = when (type) {
        // Home and work map directly. Every other type, custom ones included, becomes the type
        // named "other".
        StructuredPostal.TYPE_HOME -> AddressType.HOME
        StructuredPostal.TYPE_WORK -> AddressType.WORK
        else -> AddressType.get("other")
    }
}
