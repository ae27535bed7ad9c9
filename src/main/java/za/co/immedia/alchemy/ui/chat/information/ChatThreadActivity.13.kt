package za.co.immedia.alchemy.ui.chat.information

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.ContactsContract
import android.provider.MediaStore
import android.text.TextUtils
import com.google.android.exoplayer2.Player
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.gson.Gson
import ezvcard.Ezvcard
import ezvcard.VCard
import ezvcard.VCardVersion
import ezvcard.property.Address
import ezvcard.property.Organization
import java.io.File
import java.util.ArrayList
import javax.inject.Inject
import timber.log.Timber
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.LocationItem
import za.co.immedia.alchemy.models.chat.SendChatRequest
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.contactnumber.ContactNumberModel
import za.co.immedia.alchemy.ui.chat.contactnumber.ContactNumbers
import za.co.immedia.alchemy.ui.chat.contactnumber.SelectContactDialog
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView
import za.co.immedia.alchemy.utils.FileHelper
import za.co.immedia.alchemy.utils.FileUtils

/**
 * Receives results from the picker, camera, contact, reply, attachment viewer and location
 * screens, and sends each through mChatPresenter into the group held in mGroupId.
 */
class ChatThreadActivity : BaseActivity(), ChatThreadView, ChatThreadAdapter.ChatInteractionInterface,
    ReactionAdapterK.ReactionSelectedListener,
    Handler.Callback, OnMapReadyCallback, Player.Listener {

    //PICK VIDEO
    private val PICK_VIDEO = 1

    //TAKE PICTURE FROM CAMERA
    private val CAPTURE_PHOTO = 3

    /**
     * Request codes must stay distinct (1, 3, 5, 6, 8, 9, 100), because onActivityResult tells the
     * results apart by request code alone.
     */
    private val SELECT_DOCUMENT = 6

    @JvmField
    @Inject
    var mChatPresenter: ChatThreadPresenter? = null

    @JvmField
    @Inject
    var fileHelper: FileHelper? = null

    /**
     * The camera result carries no file, so the photo is read back from this field.
     */
    private var imageFile: File? = null

    private val SELECT_VCARD_CONTACT = 5

    private val REPLY_ATTACHMENT_VIEWER = 9

    private val REQUEST_CODE_MESSAGE_ATTACHMENT_VIEWER = 100

    private val REQUEST_LOCATION_SHARE = 8

    var mGroupId: String? = null

    var chatItem: ChatItemResponse? = null

    /**
     * Handles the results of the screens started for attachments, replies and location sharing
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The video pick checks RESULT_OK itself because it sits outside the RESULT_OK block
        // below. A successful result is expected to carry a uri.
        if (requestCode == PICK_VIDEO && resultCode == Activity.RESULT_OK) {
            val selectedImageUri = data!!.data
            val projection = arrayOf(MediaStore.Video.Media.DATA)
            // The activity manages this cursor, so it is not closed here. The DATA column gives a
            // file path rather than a content uri.
            val cursor = managedQuery(selectedImageUri, projection, null, null, null)
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            cursor.moveToFirst()
            val videoPath = cursor.getString(column_index)
            showAttachmentTextInput(
                videoPath, "attachment_video", selectedImageUri!!.lastPathSegment
            )
        }

        // Every branch below runs only on RESULT_OK, so cancelled screens send nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE_PHOTO) {
                // If no file was set, nothing is shown.
                if (imageFile != null) {
                    showAttachmentTextInput(
                        imageFile!!.path, "attachment_image", imageFile!!.name
                    )
                }
            }

            if (requestCode == SELECT_DOCUMENT) {
                // A document result without a uri is ignored.
                if (data != null && data.data != null) {
                    val uri = data.data
                    processAttachmentFile(uri)
                }
            }

            if (requestCode == SELECT_VCARD_CONTACT) {
                val uri = data!!.data
                val cursor = contentResolver.query(uri!!, null, null, null, null)!!
                // The dialog opens only when the picked contact row exists.
                if (cursor.moveToFirst()) {
                    val contactNumberModel = ContactNumberModel()
                    var _id: String?
                    var name: String?
                    var photoURI: String?
                    var name_prefix: String = ""
                    var given_name: String = ""
                    var middle_name: String = ""
                    var family_name: String = ""
                    var name_suffix: String = ""
                    var display_name: String = ""
                    val list: ArrayList<ContactNumbers> = ArrayList<ContactNumbers>()
                    val emailAddressList: ArrayList<ContactNumbers> = ArrayList<ContactNumbers>()
                    val mUserAddressList: ArrayList<Address> = ArrayList<Address>()
                    val mWebsite: ArrayList<String> = ArrayList<String>()
                    _id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
                    name =
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
                    photoURI =
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI))
                    val hasNumber =
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                    // HAS_PHONE_NUMBER is "1" or "0". Phone rows are queried only when it is 1.
                    val num = Integer.parseInt(hasNumber)
                    Timber.tag("Contact Detail").d("Name: $name")
                    contactNumberModel.contactUri = uri.toString()
                    contactNumberModel.displayName = name
                    contactNumberModel.photoUri = photoURI
                    val where =
                        ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = " + _id
                    val nameParams = arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    val nameCur: Cursor? = contentResolver.query(
                        ContactsContract.Data.CONTENT_URI, null, where, nameParams, null
                    )
                    // Only the first structured-name row is read. Null columns become "", so the
                    // name fields on the model are never null.
                    if (nameCur!!.moveToFirst()) {
                        given_name =
                            nameCur.getString(nameCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)) ?: ""
                        family_name =
                            nameCur.getString(nameCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)) ?: ""
                        middle_name =
                            nameCur.getString(nameCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME)) ?: ""
                        display_name =
                            nameCur.getString(nameCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)) ?: ""
                        name_prefix =
                            nameCur.getString(nameCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.PREFIX)) ?: ""
                        name_suffix =
                            nameCur.getString(nameCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.SUFFIX)) ?: ""
                    }
                    Timber.tag("Contact Detail")
                        .d("$name_prefix==$given_name==$family_name==$display_name==$middle_name==$name_suffix")
                    contactNumberModel.givenName = given_name
                    contactNumberModel.familyName = family_name
                    // firstName repeats givenName and lastName repeats familyName, so both sets of
                    // fields carry the same values.
                    contactNumberModel.firstName = given_name
                    contactNumberModel.middleName = middle_name
                    contactNumberModel.lastName = family_name
                    contactNumberModel.prefixName = name_prefix
                    contactNumberModel.suffixName = name_suffix
                    nameCur.close()

                    //get phone numbers for VCard
                    if (num == 1) {
                        val phones: Cursor? = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + _id, null, null
                        )
                        while (phones!!.moveToNext()) {
                            val phoneNumber: String? =
                                phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            val phoneType: String? =
                                phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE))
                            val contactNumbers =
                                ContactNumbers(phoneNumber, phoneType!!.toInt(), true, 0, null, null)
                            list.add(contactNumbers)
                        }
                        contactNumberModel.contactNumbers = list
                        phones.close()
                    }

                    //get email address for VCard
                    val emails: Cursor? = contentResolver.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + _id, null, null
                    )
                    while (emails!!.moveToNext()) {
                        val emailAddress =
                            emails.getString(emails.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.ADDRESS))
                        val emailType =
                            emails.getString(emails.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.TYPE))
                        // Email rows without a type are skipped, because the type is parsed as an
                        // Int.
                        if (emailType != null) {
                            val contactNumbers = ContactNumbers(
                                emailAddress,
                                emailType.toInt(),
                                true,
                                1,
                                null,
                                null
                            )
                            emailAddressList.add(contactNumbers)
                        }
                    }
                    contactNumberModel.contactEmail = emailAddressList
                    emails.close()

                    //get user address for VCard
                    val addresses: Cursor? = contentResolver.query(
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + _id, null, null
                    )
                    while (addresses!!.moveToNext()) {
                        val address = Address()
                        // In StructuredPostal, DATA4 to DATA10 are street, PO box, neighborhood,
                        // city, region, postcode and country. DATA3 is the label and DATA2 the
                        // type.
                        val mAddress = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA4)
                        )
                        val mPOBox = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA5)
                        )
                        val mAddress2 = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA6)
                        )
                        val mCity = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA7)
                        )
                        val mState = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA8)
                        )
                        val mPostalCode = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA9)
                        )
                        val country = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA10)
                        )
                        val label = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA3)
                        )
                        val type = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA2)
                        )
                        address.streetAddress = mAddress
                        // The neighborhood column (DATA6) fills the vCard extended address.
                        address.extendedAddress = mAddress2
                        address.poBox = mPOBox
                        address.locality = mCity
                        address.region = mState
                        address.postalCode = mPostalCode
                        address.country = country
                        address.label = label
                        // The numeric postal type is mapped to a vCard address type. Each address
                        // gets exactly one type.
                        address.types.add(DataMappings.getContactAddressType(type.toInt()))
                        mUserAddressList.add(address)
                    }
                    contactNumberModel.address = mUserAddressList
                    addresses.close()
                    val workWhere = ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " = " + _id + " AND " +
                            ContactsContract.Data.MIMETYPE + " = ?"
                    val workParams =
                        arrayOf(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    val orgCur: Cursor? =
                        contentResolver.query(ContactsContract.Data.CONTENT_URI, null, workWhere, workParams, null)
                    if (orgCur!!.moveToFirst()) {
                        // In Organization, DATA4 is the title column and DATA5 the department
                        // column. The title becomes jobTitle, and the department follows the
                        // company in the ORG values.
                        val orgTitle =
                            orgCur.getString(orgCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.DATA4))
                        val orgJobTitle =
                            orgCur.getString(orgCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.DATA5))
                        val company =
                            orgCur.getString(orgCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.COMPANY))
                        orgCur.getString(orgCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION))
                        val organization = Organization()
                        // Order matters: the first ORG value is the organization name and later
                        // values are units.
                        organization.values.add(company)
                        organization.values.add(orgJobTitle)
                        contactNumberModel.jobTitle = orgTitle
                        contactNumberModel.organization = organization
                    }
                    orgCur.close()

                    //get webSite for VCard
                    val websiteProjection = arrayOf(
                        ContactsContract.Data.DATA1,
                        ContactsContract.CommonDataKinds.Website.TYPE
                    )
                    // Here the mimetype is quoted into the selection instead of being bound, so
                    // the query takes null selection args.
                    val websiteSelection =
                        ContactsContract.Data.CONTACT_ID + " = " + _id + " AND " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'"
                    val webCur = contentResolver.query(
                        ContactsContract.Data.CONTENT_URI, websiteProjection, websiteSelection, null, null
                    )
                    while (webCur!!.moveToNext()) {
                        // Website.URL is the DATA1 column, so it is present in the two-column
                        // projection above.
                        mWebsite.add(
                            webCur.getString(webCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Website.URL))
                        )
                    }
                    contactNumberModel.webSite = mWebsite
                    webCur.close()

                    //get nick name for VCard
                    val nickNameCur = contentResolver.query(
                        ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds.Nickname.CONTACT_ID + " = " + _id + " AND "
                                + ContactsContract.Data.MIMETYPE + " = ?", arrayOf(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE), null
                    )
                    // Only the first nickname row is used.
                    if (nickNameCur != null) {
                        if (nickNameCur.moveToFirst()) {
                            val nickName =
                                nickNameCur.getString(nickNameCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Nickname.NAME))
                            contactNumberModel.nickName = nickName
                        }
                    }
                    nickNameCur!!.close()
                    val selectContactDialog =
                        SelectContactDialog(fun(vCard: VCard) {
                            sendVCardAttachment(vCard = vCard)
                        })
                    val bundle = Bundle()
                    // The whole model travels to the dialog serialized under "contact_card".
                    bundle.putSerializable("contact_card", contactNumberModel)
                    selectContactDialog.arguments = bundle
                    selectContactDialog.show(supportFragmentManager, "contact_dialog")
                    cursor.close()
                }
            }

            //IF DATA WAS SELECTED FROM REPLY OPTION
            if (requestCode == REPLY_ATTACHMENT_VIEWER) {
                if (data != null) {
                    // A reply screen that returns no "reply_object" sends nothing.
                    if (data.getSerializableExtra("reply_object") != null) {
                        sendChat(data.getSerializableExtra("reply_object") as SendChatRequest)
                    }
                }
            }
            if (requestCode == REQUEST_CODE_MESSAGE_ATTACHMENT_VIEWER) {
                // The mimetype is derived from "extra_media_uri", the same value that is sent for
                // every type below.
                val mimetype = getFileMimeType(data!!.getStringExtra("extra_media_uri"))
                if (data.getStringExtra("extra_media_content_type") != null) {
                    // Content types not listed here send nothing.
                    when (data.getStringExtra("extra_media_content_type")) {
                        "attachment_image" -> sendImageAttachment(
                            data.getStringExtra("extra_media_uri"),
                            mimetype,
                            data.getStringExtra("extra_caption_text")
                        )
                        "attachment_video" -> sendVideoAttachment(
                            data.getStringExtra("extra_media_uri"),
                            mimetype,
                            data.getStringExtra("extra_caption_text")
                        )
                        "attachment_gif" -> sendGifAttachment(
                            data.getStringExtra("extra_media_uri"),
                            mimetype,
                            data.getStringExtra("extra_caption_text")
                        )
                        "attachment_file", "attachment_audio" -> mChatPresenter!!.sendChatAttachment(
                            data.getStringExtra("extra_media_uri"),
                            null,
                            mimetype,
                            data.getStringExtra("extra_caption_text"),
                            mGroupId,
                            null,
                            null,
                            chatItem!!.id
                        )
                    }
                }
            }
            if (requestCode == REQUEST_LOCATION_SHARE) {
                // A successful location result is expected to carry a LocationItem under "result".
                val locationItem: LocationItem = data!!.getSerializableExtra("result") as LocationItem
                Timber.d(locationItem.lat.toString())
                val gson = Gson()
                val jsonLoc = gson.toJson(locationItem)
                // The location is sent as a JSON string with content type "location" and an empty
                // caption.
                mChatPresenter!!.sendChatAttachment(
                    null, null, "location", "", mGroupId,
                    jsonLoc, "location", chatItem!!.id
                )
            }
        }
    }

    /**
     * Compresses the video into the public Movies directory before sending. If the task cannot
     * start, the raw uri goes to the presenter instead.
     */
    private fun sendVideoAttachment(
        rawVideoFileDir: String?,
        contentType: String?, captionText: String?
    ) {
        try {

            Timber.i("video path: %s", rawVideoFileDir)
            Timber.i("video parsed path: %s", Uri.parse(rawVideoFileDir).path)
            // These lines only log the same path in three forms for comparison.
            Timber.i("video processed path: %s", fileHelper!!.getFilePath(Uri.parse(rawVideoFileDir)))
            //OUTPUT VIDEO FILE DIRECTORY HERE
            val file = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES
                ).toString() + "/"
            )

            val flag = "false"
            val filePath = rawVideoFileDir
            // The output directory path ends up without the trailing "/", because File normalizes
            // it away.
            val fileOutputPath = file.path
            val videoAttachmentTask = VideoCompressionTask(
                this,
                contentType,
                captionText,
                mGroupId
            )
            // The task takes positional strings in this order: flag, source path, output
            // directory.
            videoAttachmentTask.execute(flag, filePath, fileOutputPath)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Timber.i("Send Video IllegalStateException: %s", e.message)
            val rawVideoUri = Uri.parse(rawVideoFileDir)
            mChatPresenter!!.getProcessedVideoUri(
                rawVideoUri,
                captionText,
                mGroupId
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.i("Send Video Exception: %s", e.message)
            val rawVideoUri = Uri.parse(rawVideoFileDir)
            mChatPresenter!!.getProcessedVideoUri(
                rawVideoUri,
                captionText,
                mGroupId
            )
        }

    }

    private fun sendVCardAttachment(vCard: VCard) {
        // The card is written as vCard 4.0 text and sent as the message content with type
        // text/x-vcard and no caption.
        val vcard_string = Ezvcard.write(vCard).version(VCardVersion.V4_0).go()
        mChatPresenter!!.sendChatAttachment(
            null,
            null,
            "text/x-vcard",
            "",
            mGroupId,
            vcard_string,
            "text/x-vcard",
            chatItem!!.id
        )
    }

    private fun processFile(uri: Uri?) {
        // A null uri or a uri without a path returns at once.
        if (uri == null || uri.path == null) {
            return
        }
        if (!TextUtils.isEmpty(File(uri.toString()).name)) {
            Timber.d(getFileName(uri))
        }
        //FIND PATH OF THE FILE
        za.co.immedia.helperkit.helper.FileUtils.getFile(this, uri).absolutePath
    }

    /**
     * Copies the picked content to storage and opens the caption input for its type;
     * files of 20 MB or more are rejected.
     */
    private fun processAttachmentFile(uri: Uri?) {
        if (uri == null) {
            return
        }
        // The content is written to a file first, so its size and mimetype are read from that
        // file. A null result sends nothing.
        val file = FileUtils.writeContentToStorage(
            uri, this
        )
        if (file != null) {
            if (file.exists()) {
                Timber.d("File exist at %s", file.absolutePath)
                val filePath = file.absolutePath
                val filename = file.name
                val contentType = za.co.immedia.helperkit.helper.FileUtils.getMimeType(file)
                Timber.d("File content type is %s", contentType)
                // The size is measured in MiB, and 20 or more is rejected. For example, 20,971,520
                // bytes is exactly 20.0 and is rejected, while 20,971,519 bytes is about 19.99 and
                // passes.
                if (file.length() / (1024.0 * 1024.0) >= 20) {
                    val str_upload_error_message = resources.getString(R.string.upload_error_message)
                    showAttachmentErrorDialog(str_upload_error_message)
                } else if (contentType != null) {
                    // Only JPEG and PNG count as images. Other image types, such as WebP, go as
                    // plain files.
                    when (contentType) {
                        "image/jpeg", "image/png" ->
                            showAttachmentTextInput(filePath, "attachment_image", filename)
                        "image/gif" ->
                            showAttachmentTextInput(filePath, "attachment_gif", filename)
                        "video/mp4" ->
                            showAttachmentTextInput(filePath, "attachment_video", filename)
                        else ->
                            showAttachmentTextInput(filePath, "attachment_file", filename)
                    }
                }
            } else {
                Timber.d("File not exist")
            }
        }
    }
}
