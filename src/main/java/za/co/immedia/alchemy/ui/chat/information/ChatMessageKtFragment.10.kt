package za.co.immedia.alchemy.ui.chat.information

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.ContactsContract
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.flipboard.bottomsheet.commons.MediaPickerSheetView
import com.google.gson.Gson
import ezvcard.Ezvcard
import ezvcard.VCard
import ezvcard.VCardVersion
import ezvcard.property.Address
import ezvcard.property.Organization
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber
import za.co.immedia.alchemy.adapters.ChatAdapterK
import za.co.immedia.alchemy.databinding.FragmentChatBinding
import za.co.immedia.alchemy.models.chat.LocationItem
import za.co.immedia.alchemy.models.chat.SendChatRequest
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.contactnumber.ContactNumberModel
import za.co.immedia.alchemy.ui.chat.contactnumber.ContactNumbers
import za.co.immedia.alchemy.ui.chat.contactnumber.SelectContactDialog
import za.co.immedia.alchemy.ui.chat.interfaces.ChatPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView
import za.co.immedia.alchemy.utils.FileLog
import za.co.immedia.alchemy.utils.FileUtils
import za.co.immedia.alchemy.widgets.CustomImageOverlayView

class ChatMessageKtFragment : BaseFragment(), ChatView, ChatAdapterK.ChatInteractionInterface,
        CustomImageOverlayView.ImagePreviewListener, ReactionAdapterK.ReactionSelectedListener {

    private var activity: Activity? = null
    private var binding: FragmentChatBinding? = null
    private var bundle: Bundle? = null
    @Inject
    @JvmField
    var mChatPresenter: ChatPresenter? = null
    @JvmField
    var mGroupId: String? = null

    private fun showSheetView() {
        // Thumbnails in the picker sheet are loaded through Glide with a crossfade.
        val view = MediaPickerSheetView.Builder(requireActivity())
                .setImageProvider { imageView, uri, _ ->
                    Glide.with(requireActivity())
                            .load(uri)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(imageView!!)
                }
                .setPhotoCameraOnClickListener { _ -> dispatchTakePictureIntent() }
                .setVideoCameraOnClickListener { _ -> dispatchTakeVideoIntent() }
                .create()
        // This needs the view binding, so call it only while the view exists.
        binding!!.bottomsheet.showWithSheetView(view)
    }

    private var imageFile: File? = null

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // createTempFile inserts random digits between prefix and suffix, giving names like
        // JPEG_yyyyMMdd_HHmmss_<digits>.jpg. Each capture therefore gets a new file even within
        // the same second.
        return File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir      /* directory */
        )
    }

    private fun createPickIntent(): Intent? {
        val picImageIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Returns null when the fragment is not attached (the activity field is null) or no app
        // handles ACTION_PICK.
        return if (activity == null || picImageIntent.resolveActivity(requireActivity().packageManager) == null) null else picImageIntent
    }


    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            // An IOException here means no camera intent is started and imageFile keeps its
            // previous value.
            val photoFile = createImageFile()
            imageFile = photoFile

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUri(photoFile))
            // Code 3 is matched in onActivityResult.
            startActivityForResult(takePictureIntent, 3)


        } catch (ex: IOException) {
            genericError("Could not create imageFile for camera")
        }

    }

    private fun dispatchTakeVideoIntent() {
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // A quality of 0 asks the camera app for low quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
        // The limit is in bytes, per EXTRA_SIZE_LIMIT.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 21966080L)
        intent.putExtra("height", 320)
        intent.putExtra("width", 240)
        // Without this check, startActivityForResult throws ActivityNotFoundException when no
        // camera app exists. In that case nothing happens.
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivityForResult(intent, 1)
        }
    }

    private fun getLocation() {
        val intent = Intent(context, LocationMapActivity::class.java)
        startActivityForResult(intent, 8)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The video result (code 1) is handled before the shared RESULT_OK block, so no later
        // branch can reach it.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val selectedVideo = data!!.data
            val filePathColumn = arrayOf(MediaStore.Video.Media.DATA)
            val cursor = requireActivity().managedQuery(selectedVideo, filePathColumn, null, null, null)
            // getColumnIndexOrThrow throws if the provider does not expose the DATA column.
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            cursor.moveToFirst()
            val videoPath = cursor.getString(column_index)

            // The last path segment of the returned URI is used as the attachment name.
            showAttachmentTextInput(videoPath, "attachment_video", selectedVideo!!.lastPathSegment)
        }
        // Request codes match the launches: 3 camera photo, 5 contact, 6 attachment file, 8
        // location, 9 reply, 100 media with caption.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 3) {
                // The camera writes to EXTRA_OUTPUT and the file is tracked only through
                // imageFile. The path comes from the field set in dispatchTakePictureIntent, not
                // from data.
                if (imageFile != null) showAttachmentTextInput(imageFile!!.path, "attachment_image", imageFile!!.name)
            }



            if (requestCode == 6 && data != null && data.data != null) {
                processAttachmentFile(data.data)

            }
            if (requestCode == 5) {
                val contactData = data!!.data
                val cursor = requireActivity().contentResolver.query(contactData!!, null, null, null, null)!!
                if (cursor.moveToFirst()) {

                    val contactNumberModel = ContactNumberModel()
                    val phone = ArrayList<ContactNumbers>()
                    val emails = ArrayList<ContactNumbers>()
                    val lstContactAddress: MutableList<Address> = ArrayList()
                    val lstContactSites = ArrayList<String>()
                    val contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
                    val exactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
                    val contactPhotoUri = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI))
                    val name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                    // HAS_PHONE_NUMBER is read as a string and parsed. Phones are queried only
                    // when it is 1, so contactNumbers is left unassigned for contacts without
                    // numbers. The email, address and website lists are always assigned, even when
                    // empty.
                    val hasPhone = Integer.parseInt(name)
                    Timber.tag("Contact Detail").d("Name: $exactName")
                    contactNumberModel.contactUri = contactData.toString()
                    contactNumberModel.displayName = exactName
                    contactNumberModel.photoUri = contactPhotoUri
                    // The mime type is bound through "?" and the contact id is written into the
                    // selection directly.
                    val whereName = ContactsContract.Data.MIMETYPE +
                            " = ? AND " + ContactsContract.Data.CONTACT_ID + " = " + contactId
                    val whereNameParams = arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    val nameCursor = requireActivity().contentResolver.query(
                            ContactsContract.Data.CONTENT_URI, null, whereName, whereNameParams, null)!!
                    // These stay "" only when no StructuredName row exists. A present row with an
                    // empty column gives null from getString.
                    var firstName: String? = ""
                    var middleName: String? = ""
                    var lastName: String? = ""
                    var prefixName: String? = ""
                    var suffixName: String? = ""
                    var displayName: String? = ""
                    if (nameCursor.moveToFirst()) {
                        firstName = nameCursor.getString(nameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
                        lastName = nameCursor.getString(nameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
                        middleName = nameCursor.getString(nameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME))
                        prefixName = nameCursor.getString(nameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.PREFIX))
                        suffixName = nameCursor.getString(nameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.SUFFIX))
                        displayName = nameCursor.getString(nameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME))
                    }

                    Timber.tag("Contact Detail").d("$prefixName==$firstName==$lastName==$displayName==$middleName==$suffixName")
                    contactNumberModel.givenName = firstName
                    contactNumberModel.familyName = lastName
                    // givenName/firstName and familyName/lastName receive the same values.
                    contactNumberModel.firstName = firstName
                    contactNumberModel.middleName = middleName
                    contactNumberModel.lastName = lastName
                    contactNumberModel.prefixName = prefixName
                    contactNumberModel.suffixName = suffixName

                    nameCursor.close()

                    if (hasPhone == 1) {
                        val cursorPhone = requireActivity().contentResolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                                null,
                                null
                        )
                        while (cursorPhone!!.moveToNext()) {
                            val phoneNumber = cursorPhone.getString(cursorPhone.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            val phoneValue = cursorPhone.getString(cursorPhone.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE))

                            val phoneType = Integer.parseInt(phoneValue)
                            // Phones pass 0 in the fourth argument and emails pass 1, so the two
                            // kinds can be told apart later.
                            phone.add(ContactNumbers(phoneNumber, phoneType, true, 0, null, null))
                        }
                        contactNumberModel.contactNumbers = phone
                        cursorPhone.close()
                    }
                    // Find Email Details
                    val cursorEmail = requireActivity().contentResolver.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null)
                    while (cursorEmail!!.moveToNext()) {
                        // Got email details
                        val phoneNumber = cursorEmail.getString(cursorEmail.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA)) // Mail address
                        val emailId = cursorEmail.getString(cursorEmail.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.TYPE))
                        // Email rows whose TYPE is null are dropped entirely, including their
                        // address.
                        if (emailId != null) {
                            val emailAddressType = emailId.toInt()
                            emails.add(ContactNumbers(phoneNumber, emailAddressType, true, 1, null, null))
                        }
                    }
                    contactNumberModel.contactEmail = emails

                    cursorEmail.close()

                    // Contact address
                    val addrCur = requireActivity().contentResolver.query(
                            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
                                    + " = " + contactId, null, null)
                    while (addrCur!!.moveToNext()) {
                        val contactAddress = Address()
                        // The local names are crossed: poBox holds STREET and street holds POBOX.
                        // The assignments below cross them back, so STREET still ends up in
                        // streetAddress and POBOX in poBox. Rename both reads and both assignments
                        // together.
                        val poBox = addrCur.getString(
                                addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.STREET))
                        val street = addrCur.getString(
                                addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.POBOX))
                        // NEIGHBORHOOD is read into formattedAddress and stored as the vCard
                        // extended address.
                        val formattedAddress = addrCur.getString(
                                addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD))
                        val city = addrCur.getString(
                                addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.CITY))
                        val state = addrCur.getString(
                                addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.REGION))
                        val postalCode = addrCur.getString(
                                addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE))
                        val country = addrCur.getString(
                                addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY))
                        val addressLabel = addrCur.getString(addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.LABEL))
                        val addressType = addrCur.getString(addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.TYPE))
                        contactAddress.streetAddress = poBox
                        contactAddress.extendedAddress = formattedAddress
                        contactAddress.poBox = street
                        contactAddress.locality = city
                        contactAddress.region = state
                        contactAddress.postalCode = postalCode
                        contactAddress.country = country
                        contactAddress.label = addressLabel
                        // TYPE is parsed with toInt, so a non-numeric value throws.
                        contactAddress.types.add(DataMappings.getContactAddressType(addressType.toInt()))
                        lstContactAddress.add(contactAddress)
                    }
                    contactNumberModel.address = lstContactAddress
                    addrCur.close()
                    // Organisation details
                    val where = ContactsContract.Data.CONTACT_ID + " = " + contactId + " AND " + ContactsContract.Data.MIMETYPE + " = ?"
                    val whereParams = arrayOf(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    val orgCursor = requireActivity().contentResolver.query(
                            ContactsContract.Data.CONTENT_URI, null, where, whereParams, null)!!
                    // Only the first organization row is used. ORG values are added as company,
                    // then department, matching the vCard ORG component order.
                    if (orgCursor.moveToFirst()) {
                        val organizationJobTitle = orgCursor.getString(orgCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.TITLE))
                        val organizationDepartment = orgCursor.getString(orgCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.DEPARTMENT))
                        val organizationName = orgCursor.getString(orgCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.COMPANY))
                        val organizationJobDescription = orgCursor.getString(orgCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION))
                        val org = Organization()
                        org.values.add(organizationName)
                        org.values.add(organizationDepartment)
                        contactNumberModel.jobTitle = organizationJobTitle
                        contactNumberModel.organization = org
                    }
                    orgCursor.close()
                    // Website information

                    val colsD = arrayOf(ContactsContract.CommonDataKinds.Website.URL, ContactsContract.CommonDataKinds.Website.TYPE)
                    // The mime type is written into the selection as a quoted literal instead of a
                    // bound argument. It filters the same rows as the "?" form used above.
                    val whereD = ContactsContract.Data.CONTACT_ID + " = " + contactId + " AND " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'"
                    val cursorWebsite = requireActivity().contentResolver.query(ContactsContract.Data.CONTENT_URI, colsD, whereD, null, null)!!
                    while (cursorWebsite.moveToNext()) {
                        val contactSite = cursorWebsite.getString(cursorWebsite.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Website.URL))
                        lstContactSites.add(contactSite)
                    }
                    contactNumberModel.webSite = lstContactSites


                    cursorWebsite.close()
                    // Nickname
                    val nicknameCursor = requireActivity().contentResolver.query(
                            ContactsContract.Data.CONTENT_URI,
                            null,
                            ContactsContract.Data.CONTACT_ID + " = " + contactId + " AND " + ContactsContract.Data.MIMETYPE + " = ?",
                            arrayOf(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE), null)
                    // Only the first nickname row is kept.
                    if (nicknameCursor != null && nicknameCursor.moveToFirst()) {
                        val nickname = nicknameCursor.getString(nicknameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Nickname.NAME))
                        contactNumberModel.nickName = nickname
                    }
                    nicknameCursor!!.close()

                    // show in a dialog
                    val dialog: SelectContactDialog = SelectContactDialog { selectedContact -> sendVCardAttachment(selectedContact) }
                    val args = Bundle()
                    // The model travels through the fragment arguments under "contact_card", so it
                    // must stay Serializable.
                    args.putSerializable("contact_card", contactNumberModel)
                    dialog.setArguments(args)
                    dialog.show(childFragmentManager, "contact_dialog")

                    cursor.close()
                }
            }



            if (requestCode == 9 && data != null && data.getSerializableExtra("reply_object") != null) {
                val sendChatRequest = data.getSerializableExtra("reply_object") as SendChatRequest
                sendChat(sendChatRequest)
            }
            if (requestCode == 100) {
                // The mime type is guessed from the file extension of extra_media_uri.
                val mimeType = getFileMimeType(data!!.getStringExtra("extra_media_uri"))


                if (data.getStringExtra("extra_media_content_type") != null) {
                    // Content types other than the five listed send nothing.
                    when (data.getStringExtra("extra_media_content_type")) {
                        "attachment_file" ->
                            getMChatPresenter()!!.sendChatAttachment(data.getStringExtra("extra_media_uri"), null, mimeType, data.getStringExtra("extra_caption_text"), mGroupId, null, null, "")
                        "attachment_gif" ->
                            sendGifAttachment(data.getStringExtra("extra_media_uri"), mimeType, data.getStringExtra("extra_caption_text"))
                        "attachment_audio" ->
                            getMChatPresenter()!!.sendChatAttachment(data.getStringExtra("extra_media_uri"), null, mimeType, data.getStringExtra("extra_caption_text"), mGroupId, null, null, "")
                        "attachment_image" ->
                            sendImageAttachment(data.getStringExtra("extra_media_uri"), mimeType, data.getStringExtra("extra_caption_text"))
                        "attachment_video" ->
                            // A video is to be sent
                            sendVideoAttachment(data.getStringExtra("extra_media_uri"), mimeType, data.getStringExtra("extra_caption_text"))
                    }



                }
            }
            if (requestCode == 8) {
                // The picked LocationItem is sent as JSON. "location" is passed both as the mime
                // type and as the type argument.
                val locationItem = data!!.getSerializableExtra("result") as LocationItem?
                val gson = Gson()
                val locationJson = gson.toJson(locationItem)
                val locationType = "location"
                getMChatPresenter()!!.sendChatAttachment(null, null, locationType, "", mGroupId, locationJson, locationType, "")
            }
        }

    }

    private fun sendVCardAttachment(selectedContact: VCard?) {
        // The card is written as vCard 4.0 text. That text goes in the same payload slot the
        // location branch uses for its JSON.
        val vcard = Ezvcard.write(selectedContact).version(VCardVersion.V4_0).go()
        val type = "text/x-vcard"
        getMChatPresenter()!!.sendChatAttachment(null, null, type, "", mGroupId, vcard, type, "")
    }

    override fun showLoadingIndicator() {
        binding!!.activityChatLoadingIndicator.visibility = View.VISIBLE
    }

    override fun hideLoadingIndicator() {
        binding!!.activityChatLoadingIndicator.visibility = View.GONE
    }

    /**
     * Returns "" when filePath is null, because the NullPointerException is caught. Returns null
     * when the extension is unknown to MimeTypeMap. For "/dir/clip.mp4" the extension is "mp4".
     * With no dot, lastIndexOf gives -1, so the whole path is looked up as the extension.
     */
    private fun getFileMimeType(filePath: String?): String? {
        var mimeType: String? = ""
        try {
            val extensionPos = filePath!!.lastIndexOf(".")
            val extensionLength = filePath.length
            val extension = filePath.substring(extensionPos + 1, extensionLength)
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        } catch (e: NullPointerException) {
            FileLog.e(e)
        }

        return mimeType
    }
}
