package za.co.immedia.alchemy.ui.chat.information

import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.emoji.widget.EmojiTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.flipboard.bottomsheet.commons.MediaPickerSheetView
import com.google.android.exoplayer2.Player
import com.google.android.gms.maps.OnMapReadyCallback
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.databinding.ActivityChatThreadBinding
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.Reaction
import za.co.immedia.alchemy.models.chat.enums.ChatDirection
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView
import za.co.immedia.alchemy.utils.FileUtils

class ChatThreadActivity : BaseActivity(), ChatThreadView,
    ChatThreadAdapter.ChatInteractionInterface, Handler.Callback, ReactionAdapterK.ReactionSelectedListener,
    OnMapReadyCallback, Player.Listener {

    var mChatItems: MutableList<ChatItemResponse> = mutableListOf()
    var mChatAdapter: ChatThreadAdapter? = null
    private var binding: ActivityChatThreadBinding? = null
    private var mToolTipsManager: ToolTipsManager? = null
    private var mTipBuilder: ToolTip.Builder? = null
    private var isShowingScrollUp: Boolean = false
    private var isShowingScrollDown: Boolean = false
    private var lastCompletelyVisibleItemPosition = 0
    private var imageFile: File? = null
    /**
     * Registered as a property initializer because AndroidX only allows registration before the
     * activity is started. The permission results are ignored here.
     */
    val multiplePermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }


    private fun setUsername(username: String?, message: String?) {
        binding?.parentChat?.usernameLayout?.rootView?.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(username)) {
            binding!!.parentChat.usernameLayout.listItemChatUsernameTextView.text = username
        } else {
            binding!!.parentChat.usernameLayout.listItemChatUsernameTextView.visibility = View.GONE
        }

        if (message.isNullOrEmpty()) {
            binding!!.parentChat.usernameLayout.tvHeaderMessage.visibility = View.GONE
        } else {
            binding!!.parentChat.usernameLayout.tvHeaderMessage.text = message
        }

        // Runs after the text and visibility changes so the header sees the new values.
        updateHeader()
    }

    private fun initReactions(item: ChatItemResponse?) {
        val reactionList: List<Reaction?> = item!!.getReactionList()
        val inflater: LayoutInflater =
            LayoutInflater.from(binding!!.parentChat.reactionsLayout.context)
        // Cleared first so repeated calls don't stack duplicate reaction views. With no reactions,
        // the layout's visibility is left as it was.
        binding!!.parentChat.reactionsLayout.removeAllViewsInLayout()
        if (reactionList.size > 0) {
            for (reaction in reactionList) {
                binding!!.parentChat.reactionsLayout.addView(
                    getReactionView(reaction, inflater, item)
                )
            }
            binding!!.parentChat.reactionsLayout.visibility = View.VISIBLE
        }
    }

    private fun getReactionView(
        reaction: Reaction?,
        inflater: LayoutInflater?,
        item: ChatItemResponse?
    ): View? {
        // Inflated with no parent, so the layout params from the item's root tag are not applied.
        val v = inflater?.inflate(R.layout.reaction_item, null)
        // Every entry in the reaction list must be non-null, or this throws.
        val reactionEmoji: String = reaction!!.getReactionEmoji(reaction.getReaction())
        val reactionCount: String = reaction.getCount().toString()
        if (v == null) {
            return null
        }

        val emoji: EmojiTextView = v.findViewById(R.id.reaction_emoji)
        emoji.text = reactionEmoji

        val count: TextView = v.findViewById(R.id.reaction_count)
        count.text = reactionCount
        if (item!!.direction == ChatDirection.OUTBOUND) {
            count.setTextColor(ContextCompat.getColor(count.context, R.color.messageTextOutbound))
        } else {
            count.setTextColor(ContextCompat.getColor(count.context, R.color.messageTextInbound))
        }
        return v
    }

    private fun setChatToolTip() {
        mToolTipsManager = ToolTipsManager()
        mTipBuilder = ToolTip.Builder(
            this, binding!!.idAndroidButtonRecord, binding!!.chatSendBtmLayout,
            getString(R.string.record_tooltip), 3
        )
        mTipBuilder!!.setAlign(1)
        mTipBuilder!!.setGravity(1)
        mTipBuilder!!.setBackgroundColor(resources.getColor(R.color.tool_tip_color_background))
        mTipBuilder!!.setTextAppearance(R.style.TextAppearance_Tooltip)
    }

    private fun getLocation() {
        startActivityForResult(
            Intent(this, LocationMapActivity::class.java), 8
        )
    }

    private fun showAttachmentAndAudioButtons() {
        binding!!.activityChatButtonSend.visibility = View.INVISIBLE
        binding!!.idAndroidButtonRecord.visibility = View.VISIBLE
        binding!!.idCameraChatButton.visibility = View.VISIBLE
        binding!!.attachButton.visibility = View.VISIBLE
    }

    private fun showSheetView() {
        val sheetView = MediaPickerSheetView.Builder(this)
            .setImageProvider({ v, uri, _ ->
                Glide.with(this)
                    .load(uri)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(v!!)
            }).setPhotoCameraOnClickListener { _ -> dispatchTakePictureIntent() }
            .setVideoCameraOnClickListener { _ -> dispatchTakeVideoIntent() }.create()

        binding!!.bottomsheet.showWithSheetView(sheetView)
    }

    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var imagePath: File? = null
        try {
            // Kept in a field so the file outlives this call. The camera app writes the full image
            // to the EXTRA_OUTPUT uri instead of returning it in the result.
            imagePath = createImageFile()
            imageFile = imagePath
            takePictureIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileUtils.getUri(imageFile!!))
            startActivityForResult(takePictureIntent, 3)
        } catch (ex: IOException) {
            genericError("Could not create imageFile for camera")
        }
    }

    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ) /* directory */
        )
    }

    private fun genericError(errorMsg: String? = null) {
        // A null message falls back to the generic text.
        Toast.makeText(
            this, errorMsg ?: "Something went wrong.", Toast.LENGTH_SHORT
        ).show()
    }

    private fun dispatchTakeVideoIntent() {
        val videoSize = 21966080L
        val takeVideoIntent =
            Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // 0 asks the camera app for low quality video; 1 would be high.
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
        // The size limit extra is read as a long byte count, so the L suffix is needed for the
        // value to be picked up.
        takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, videoSize)
        takeVideoIntent.putExtra("height", 320)
        takeVideoIntent.putExtra("width", 240)
        // Without a camera app that handles the intent, nothing is launched and no message is
        // shown.
        if (takeVideoIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(
                takeVideoIntent, 1
            )
        }
    }

    private fun initChatRecycler() {
        val mLayoutManager = LinearLayoutManager(this)
        binding!!.recyclerView.layoutManager = mLayoutManager
        // The adapter starts with its own empty list, separate from mChatItems.
        mChatAdapter = ChatThreadAdapter(ArrayList(), this)
        binding!!.recyclerView.adapter = mChatAdapter

        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only fires once scrolling has settled with no content left below, so the
                // new-incoming button is hidden only when the user really reaches the bottom.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (binding!!.fabNewIncoming.visibility == View.VISIBLE) {
                        binding!!.fabNewIncoming.visibility = View.GONE
                    }
                }
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                // Nullable cast, so a recycler without a layout manager skips all button updates.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (layoutManager != null) {
                    val totalItemCount: Int = layoutManager.itemCount
                    lastCompletelyVisibleItemPosition =
                        layoutManager.findLastCompletelyVisibleItemPosition()
                    Timber.d("======= $lastCompletelyVisibleItemPosition =======")
                    // Show or hide the scroll buttons depending on the visible range
                    val firstVisibleItemPosition: Int =
                        mLayoutManager.findFirstVisibleItemPosition()
                    if (firstVisibleItemPosition > 0 && !isShowingScrollUp) {
                        binding?.fabScrollUp?.visibility = View.VISIBLE
                    }
                    // RecyclerView reports -1 when nothing is visible, so an empty list hides the
                    // button like the top row does. INVISIBLE keeps its layout space, unlike GONE.
                    if (firstVisibleItemPosition <= 0 && !isShowingScrollUp) {
                        isShowingScrollUp = false
                        binding?.fabScrollUp?.visibility = View.INVISIBLE
                    }

                    val lastVisibleItemPosition: Int =
                        mLayoutManager.findLastVisibleItemPosition()
                    if (lastVisibleItemPosition < totalItemCount && !isShowingScrollDown) {
                        binding?.fabScrollDown?.visibility = View.VISIBLE
                    }
                    // This check runs after the show step above, so at the bottom it wins: with 10
                    // items and row 9 visible, 9 >= 9 leaves the button INVISIBLE. With an empty
                    // list the position is -1 and the count 0, so -1 >= -1 also hides it.
                    if (lastVisibleItemPosition >= totalItemCount - 1 && !isShowingScrollDown) {
                        isShowingScrollDown = false
                        binding?.fabScrollDown?.visibility = View.INVISIBLE
                    }
                }
            }
        })

        binding?.fabScrollUp?.setOnClickListener {
            // Posted to run on a later pass of the UI thread rather than inside the click handler.
            binding!!.recyclerView.post {
                binding?.recyclerView?.scrollToPosition(0)
            }
            binding?.fabScrollUp?.visibility = View.INVISIBLE
        }

        binding?.fabScrollDown?.setOnClickListener {
            // Index of the last item is size - 1; with no adapter or item list the target falls
            // back to 0.
            binding?.recyclerView?.smoothScrollToPosition(mChatAdapter?.chatItems?.size?.minus(1) ?: 0)
            binding?.fabScrollDown?.visibility = View.INVISIBLE
        }

        binding?.fabNewIncoming?.setOnClickListener {
            binding!!.recyclerView.smoothScrollToPosition(mChatItems.size)
            binding!!.fabNewIncoming.visibility = View.GONE
        }
    }
}
