/*
 * Shows a contact card passed along in a chat and lets the user add it to the device's contacts.
 * The card text is parsed with ez-vcard once, in onCreate. The name heads the screen, and the
 * phones, emails, addresses, organization and URLs fill one text block, one value per line. The
 * save button hands the name, the first phone and the first email to the system's contact insert
 * screen.
 */
package za.co.immedia.alchemy.ui.chat.information

import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ezvcard.Ezvcard
import za.co.immedia.alchemy.R

/** A contact card shared in a chat (the extra "VCard", a vCard's text): its details, and adding it to the contacts. */
class ContactDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_detail)
        title = getString(R.string.chat_contact_title)
        // Only the first card in the text is used. A missing extra, a parse error or text with no
        // card all give a null card, and so an empty screen.
        val card = intent.getStringExtra("VCard")?.let { runCatching { Ezvcard.parse(it).first() }.getOrNull() }
        val name = card?.formattedName?.value ?: ""
        val phones = card?.telephoneNumbers?.mapNotNull { it.text }.orEmpty()
        val emails = card?.emails?.mapNotNull { it.value }.orEmpty()
        val lines = ArrayList<String>()
        lines += phones
        lines += emails
        // Each address becomes one line of its non-null parts joined by commas: street "1 Main St"
        // and locality "Town", with the rest null, give "1 Main St, Town".
        card?.addresses?.forEach { a -> lines += listOfNotNull(a.streetAddress, a.locality, a.region, a.postalCode, a.country).joinToString(", ") }
        card?.organization?.values?.filterNotNull()?.takeIf { it.isNotEmpty() }?.let { lines += it.joinToString(", ") }
        card?.urls?.mapNotNull { it.value }?.let { lines += it }
        findViewById<TextView>(R.id.contact_detail_name).text = name
        // Blank lines, such as an address with no parts, are dropped before the lines are joined.
        findViewById<TextView>(R.id.contact_detail_fields).text = lines.filter { it.isNotBlank() }.joinToString("\n")
        findViewById<Button>(R.id.contact_detail_save).setOnClickListener {
            val insert = Intent(ContactsContract.Intents.Insert.ACTION).setType(ContactsContract.RawContacts.CONTENT_TYPE)
                .putExtra(ContactsContract.Intents.Insert.NAME, name)
            // Only the first phone and the first email are passed on to the insert screen; any
            // others are not saved.
            phones.firstOrNull()?.let { insert.putExtra(ContactsContract.Intents.Insert.PHONE, it) }
            emails.firstOrNull()?.let { insert.putExtra(ContactsContract.Intents.Insert.EMAIL, it) }
            // When no app can handle the insert intent, the tap does nothing instead of throwing.
            if (insert.resolveActivity(packageManager) != null) startActivity(insert)
        }
    }
}
