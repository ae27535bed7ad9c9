package za.co.immedia.alchemy.ui.chat.information

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.nguyencse.URLEmbeddedTask
import ezvcard.Ezvcard
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.databinding.ActivityChatThreadBinding
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.LocationItem
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView
import za.co.immedia.alchemy.ui.home.MessageEvent
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.viewholder.news.NewsDetailWebView

class ChatThreadActivity :
    BaseActivity(),
    ChatThreadView,
    ChatThreadAdapter.ChatInteractionInterface,
    ReactionAdapterK.ReactionSelectedListener,
    Handler.Callback,
    OnMapReadyCallback,
    Player.Listener {

    companion object {
        private fun openUsernameSheetA(
            response: ChatItemResponse,
            activity: ChatThreadActivity,
            attachmentType: String,
            view: View
        ) {
            val messageBottomSheet = ItemThreadParentBottomSheet.newInstance(
                response.sender.username,
                response.message,
                activity.getImageUriList(),
                response.direction,
                response.updatedAt,
                response,
                attachmentType
            ).apply {
                // Non-cancelable: tapping outside or pressing back does not dismiss the sheet.
                isCancelable = false
            }

            messageBottomSheet.show(
                activity.supportFragmentManager,
                messageBottomSheet.tag
            )
        }

        private fun openUsernameSheetB(
            response: ChatItemResponse,
            activity: ChatThreadActivity,
            attachmentType: String,
            view: View
        ) {
            val messageBottomSheet = ItemThreadParentBottomSheet.newInstance(
                response.sender.username,
                response.message,
                activity.getImageUriList(),
                response.direction,
                response.updatedAt,
                response,
                attachmentType
            ).apply {
                isCancelable = false
            }

            messageBottomSheet.show(
                activity.supportFragmentManager,
                messageBottomSheet.tag
            )
        }

        private fun openUsernameSheetC(
            response: ChatItemResponse,
            activity: ChatThreadActivity,
            attachmentType: String,
            view: View
        ) {
            val messageBottomSheet = ItemThreadParentBottomSheet.newInstance(
                response.sender.username,
                response.message,
                activity.getImageUriList(),
                response.direction,
                response.updatedAt,
                response,
                attachmentType
            ).apply {
                isCancelable = false
            }

            messageBottomSheet.show(
                activity.supportFragmentManager,
                messageBottomSheet.tag
            )
        }

        /**
         * Same sheet as the username variants, with the attachment type fixed to "text".
         */
        private fun openTextSheet(
            response: ChatItemResponse,
            activity: ChatThreadActivity,
            view: View
        ) {
            val messageBottomSheet = ItemThreadParentBottomSheet.newInstance(
                response.sender.username,
                response.message,
                activity.getImageUriList(),
                response.direction,
                response.updatedAt,
                response,
                "text"
            ).apply {
                isCancelable = false
            }
            messageBottomSheet.show(
                activity.supportFragmentManager,
                messageBottomSheet.tag
            )
        }
    }

    private var urlEmbeddedTask: URLEmbeddedTask? = null

    private var map: GoogleMap? = null
    private lateinit var simpleExoplayer: ExoPlayer
    private var mediaDataSourceFactory: DataSource.Factory? = null
    private var playbackPosition: Long = 0
    private var binding: ActivityChatThreadBinding? = null

    private var latLng: LatLng? = null
    private var locationItem: LocationItem? = null
    private var message: MessageEvent? = null

    /**
     * Builds the player, attaches it to the view and starts playback from playbackPosition, which
     * is 0 unless set elsewhere. The data source factory must be assigned before preparePlayer,
     * because buildMediaSource dereferences it with !!. Any exception is only printed, so
     * simpleExoplayer can stay uninitialized if the builder throws.
     */
    private fun initializePlayer(url: String) {
        try {
            mediaDataSourceFactory = buildDataSourceFactory()
            simpleExoplayer = ExoPlayer.Builder(this).build()
            preparePlayer(url)
            binding?.parentChat?.exoplayerView?.player = simpleExoplayer
            simpleExoplayer.seekTo(playbackPosition)
            simpleExoplayer.playWhenReady = true
            simpleExoplayer.addListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildDataSourceFactory(): DataSource.Factory {
        return App.getInstance().buildDataSourceFactory()
    }

    /**
     * addMediaSource appends to the player's playlist, so each call adds another item rather than
     * replacing the current one.
     */
    private fun preparePlayer(videoUrl: String) {
        val uri = Uri.parse(videoUrl)
        val mediaSource = buildMediaSource(uri)
        simpleExoplayer.addMediaSource(mediaSource)
        simpleExoplayer.prepare()
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        // Throws if called before initializePlayer has assigned mediaDataSourceFactory.
        return ProgressiveMediaSource.Factory(mediaDataSourceFactory!!)
            .createMediaSource(MediaItem.fromUri(uri))
    }

    /**
     * The location message body is JSON decoded into LocationItem. The MapView's onCreate must be
     * forwarded before getMapAsync, since the map view does not run its own lifecycle here.
     */
    private fun setLocationPreviewLayout(url: String) {

        binding!!.parentChat.headerLocationMessageLayout.mapPreviewLayout.onCreate(null)
        binding!!.parentChat.headerLocationMessageLayout.mapPreviewLayout.getMapAsync(this)
        binding!!.parentChat.headerLocationMessageLayout.mapPreviewLayout.visibility = View.VISIBLE
        binding!!.parentChat.headerLocationMessageLayout.listItemChatMessageTextView.setTextIsSelectable(
            false
        )
        // A mask of 0 turns off auto-linking, so the address text is plain and not tappable.
        binding!!.parentChat.headerLocationMessageLayout.listItemChatMessageTextView.autoLinkMask =
            0

        locationItem = Gson().fromJson(url, LocationItem::class.java)
        setMapAddress("Address: " + locationItem?.address)
        // latLng is set only when both lat and lng are present; otherwise it stays null.
        latLng = locationItem?.let { locationItem?.lat?.let { it1 ->
            locationItem?.lng?.let { it2 ->
                LatLng(
                    it1, it2
                )
            }
        } }
        setLocation()

    }

    private fun setMapAddress(data: String) {
        binding!!.parentChat.headerLocationMessageLayout.listItemChatMessageTextView.text = data
    }

    /**
     * Does nothing until the map is ready. Once it runs, a null latLng throws at the !! below.
     */
    private fun setLocation() {
        if (map == null) return
        map!!.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                latLng!!, 11f
            )
        )
        // Clearing before adding keeps exactly one marker on the map when this runs more than
        // once.
        map!!.clear()

        map!!.addMarker(
            MarkerOptions().position(
                latLng!!
            )
        )

        map!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        // Forwards onResume so the MapView renders the preview.
        binding!!.parentChat.headerLocationMessageLayout.mapPreviewLayout.onResume()
    }

    private fun setContactDetails(chatItem: ChatItemResponse?) {
        // Only the first attachment is read, and its value must be vCard text. A null chatItem or
        // an empty attachment list throws.
        val vCard = Ezvcard.parse(chatItem!!.attachments[0].messageAttachmentValue).first()
        binding!!.parentChat.contactNameTextView.text = vCard.formattedName.value
        // The avatar is always the bundled placeholder drawable, not an image taken from the
        // vCard.
        Glide.with(this)
            .load(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.noun_person_contact
                )
            ).circleCrop().into(binding!!.parentChat.contactImageView)
    }

    /**
     * A task already in flight is cancelled and the preview is hidden, so a late result for the
     * previous URL cannot fill the card.
     */
    private fun setUrlPreviewLayout(url: String) {
        if (urlEmbeddedTask != null) {
            urlEmbeddedTask!!.cancel(true)
            binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.root.visibility =
                View.GONE
        }
        val task = URLEmbeddedTask { response ->
            if (response != null) {
                // The card is shown only when both title and description are non-empty. The
                // thumbnail is optional.
                if (!TextUtils.isEmpty(response.title) && !TextUtils.isEmpty(
                        response.description
                    )
                ) {
                    binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.root.visibility =
                        View.VISIBLE
                    setUrlTitle(response.title)
                    setUrlDescription(response.description)
                    if (!TextUtils.isEmpty(response.thumbnailURL)) {
                        setThumbnailImageView(response.thumbnailURL)
                    }
                }
                // Click handlers are attached whenever a response arrives, even if the card stays
                // hidden. The card, title, description and thumbnail all open the same URL.
                binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.root.setOnClickListener {
                    // When this tenant flag is on, the URL opens in the in-app NewsDetailWebView
                    // under the "news_url" extra. Otherwise it goes to an external ACTION_VIEW
                    // handler.
                    if (TenantConfig.isCosmosLoginEnabled()) {
                        val intent =
                            Intent(this, NewsDetailWebView::class.java)
                        intent.putExtra("news_url", url)
                        startActivity(intent)
                    } else {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                        )
                    }
                }
                binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.titleUrlPreviewEmojicontextview.setOnClickListener {
                    if (TenantConfig.isCosmosLoginEnabled()) {
                        val intent =
                            Intent(this, NewsDetailWebView::class.java)
                        intent.putExtra("news_url", url)
                        startActivity(intent)
                    } else {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                        )
                    }
                }
                binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.descriptionUrlPreviewEmojicontextview.setOnClickListener {
                    if (TenantConfig.isCosmosLoginEnabled()) {
                        val intent =
                            Intent(this, NewsDetailWebView::class.java)
                        intent.putExtra("news_url", url)
                        startActivity(intent)
                    } else {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                        )
                    }
                }
                binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.thumbnailUrlPreviewImageview.setOnClickListener {
                    if (TenantConfig.isCosmosLoginEnabled()) {
                        val intent =
                            Intent(this, NewsDetailWebView::class.java)
                        intent.putExtra("news_url", url)
                        startActivity(intent)
                    } else {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                        )
                    }
                }
            } else {
                // A null response means no preview could be built, so the card is hidden.
                binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.root.visibility =
                    View.GONE
            }
        }
        // The task is stored before it runs so the next call can cancel it.
        urlEmbeddedTask = task
        task.execute(url)
    }

    private fun setUrlDescription(description: String) {
        binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.descriptionUrlPreviewEmojicontextview.text =
            description
    }

    private fun setUrlTitle(title: String) {
        binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.titleUrlPreviewEmojicontextview.text =
            title
    }
}
