package za.co.immedia.alchemy.ui.chat.information

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.exoplayer2.Player
import com.google.android.gms.maps.OnMapReadyCallback
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import za.co.immedia.alchemy.GlideApp
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.databinding.ActivityChatThreadBinding
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView

// ── When expanded means Show Media Info ──
// When Collapsed it means hide Media Info
class ChatThreadActivity : BaseActivity(), ChatThreadView, ChatThreadAdapter.ChatInteractionInterface,
        ReactionAdapterK.ReactionSelectedListener, Handler.Callback, OnMapReadyCallback, Player.Listener {

    private var binding: ActivityChatThreadBinding? = null
    var chatItem: ChatItemResponse? = null

    private lateinit var uiUpdateHandler: Handler
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Starts collapsed, so the media info is hidden until the header is expanded.
     */
    private var isCollapsed = true

    // Each play back state for changing and controlling seek bar state
    private val updateSeekBar = 0
    private var playingPosition = 0

    private val updateStreamSeekBar = 0

    private fun updateAudioPlayingView() {

        // Max and progress are both in milliseconds from the same player, so progress maps
        // straight onto playback position.
        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioRecordingSeekbar.max = mediaPlayer!!.getDuration() // set max progress of a seek bar as a duration of a audio
        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioRecordingSeekbar.progress = mediaPlayer!!.getCurrentPosition() // set current progress to a song's position(millisecond)
        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioRecordingSeekbar.isEnabled = true

        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            // While playing, the next update message is queued 100 ms ahead. The else branch
            // removes any pending one, so updates stop once playback is not running.
            uiUpdateHandler.sendEmptyMessageDelayed(updateSeekBar, 100)
            binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioPlayStopButton.setImageResource(R.drawable.ic_stop_black_48dp)
            DrawableCompat.setTint(
                    binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioPlayStopButton.drawable,
                    ContextCompat.getColor(this, R.color.colorPrimary)
            )
        } else {
            uiUpdateHandler.removeMessages(updateSeekBar)
            binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioPlayStopButton.setImageResource(R.drawable.ic_play_circle_filled)
            DrawableCompat.setTint(binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioPlayStopButton.drawable, ContextCompat.getColor(this, R.color.colorPrimary))
        }
    }

    private fun updateAudioStreamPlayingView() {

        binding!!.parentChat.headerStreamMessageLayout.idAudioRecordingSeekbar.max = mediaPlayer!!.getDuration() // set max progress of a seek bar as a duration of a audio
        binding!!.parentChat.headerStreamMessageLayout.idAudioRecordingSeekbar.progress = mediaPlayer!!.getCurrentPosition() // set current progress to a song's position(millisecond)
        binding!!.parentChat.headerStreamMessageLayout.idAudioRecordingSeekbar.isEnabled = true

        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            // Same 100 ms update scheduling as the audio header, driving the stream layout's seek
            // bar.
            uiUpdateHandler.sendEmptyMessageDelayed(updateStreamSeekBar, 100)
            binding!!.parentChat.headerStreamMessageLayout.playPauseButton.setImageResource(R.drawable.ic_stop_black_48dp)
            DrawableCompat.setTint(
                    binding!!.parentChat.headerStreamMessageLayout.playPauseButton.drawable,
                    ContextCompat.getColor(this, R.color.colorPrimary)
            )
        } else {
            uiUpdateHandler.removeMessages(updateStreamSeekBar)
            binding!!.parentChat.headerStreamMessageLayout.playPauseButton.setImageResource(R.drawable.ic_play_circle_filled)
            DrawableCompat.setTint(binding!!.parentChat.headerStreamMessageLayout.playPauseButton.drawable, ContextCompat.getColor(this, R.color.colorPrimary))
        }
    }

    private fun releaseMediaPlayer(isAudio: Boolean) {

        // The not-playing view for the matching header is applied before the player is released.
        if (isAudio) {
            updateAudioNotPlaying()
        } else updateAudioStreamNotPlaying()

        // release the media player object
        mediaPlayer!!.release()
        playingPosition = -2
    }

    private fun setThumbnail(thumbnail: String?) {
        binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idListItemThumbnailImageView.visibility = View.VISIBLE
        // Corner radius is set to 0 for the header thumbnail.
        binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idListItemThumbnailImageView.setCornerRadius(0)
        // The placeholder is shown while the thumbnail loads.
        GlideApp.with(this)
                .load(thumbnail)
                .placeholder(R.drawable.bg_chat_group_placeholder)
                .into(binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idListItemThumbnailImageView)
    }

    private fun isChatPinned(isPinned: Boolean) {
        binding!!.parentChat.usernameLayout.listItemChatThreadPin.visibility = View.GONE
    }
    private fun isTrustedUser(isTrusted: Boolean) {
        binding!!.parentChat.usernameLayout.listItemChatTrustedUserIconImage.visibility = View.GONE
    }
    private fun setMessageText(message: String?, messageTextView: TextView) {

        // If the message text is not present then we should hide the textView
        if (message.isNullOrEmpty()) {
            messageTextView.visibility = View.GONE
        } else {
            messageTextView.text = message
            // Lifts any line limit so the full message text is shown in the thread header.
            messageTextView.maxLines = Int.MAX_VALUE
        }
    }
    private fun setTimeText(updatedString: String?) {
        // The view is cleared first, so an empty input that returns early leaves it blank rather
        // than showing a time set earlier.
        binding!!.parentChat.listItemChatTimeTextView.text = ""


        if (TextUtils.isEmpty(updatedString)) {
            return
        }
        val inputDateFormatMilliseconds = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS", Locale.ENGLISH)
        // This zone is only used when the string carries no offset. The second pattern reads the
        // offset from its ZZ field instead.
        inputDateFormatMilliseconds.timeZone = TimeZone.getTimeZone("CAT")
        val inputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.ENGLISH)
        inputDateFormat.timeZone = TimeZone.getTimeZone("CAT")
        var outputDateFormat = ""
        // The value is parsed with the fractional-seconds pattern first ("yyyy-MM-ddTHH:mm:ss"
        // plus four fraction digits), and with the offset pattern only if that throws. If both
        // throw, the view stays blank.
        try {
            val date = inputDateFormatMilliseconds.parse(updatedString)
            val formatter = SimpleDateFormat("d MMM yy HH:mm", Locale.ENGLISH)
            val formattedDate = date?.let { getDateTimeFormat(this, it) } ?: ""
            outputDateFormat = formattedDate
        } catch (e: ParseException) {
            e.printStackTrace()
            try {
                val date = inputDateFormat.parse(updatedString)
                val formatter = SimpleDateFormat("d MMM yy HH:mm", Locale.ENGLISH)
                val formattedDate = date?.let { getDateTimeFormat(this, it) } ?: ""
                outputDateFormat = formattedDate
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        binding!!.parentChat.listItemChatTimeTextView.text = outputDateFormat
    }
    /**
     * Android's DateFormat follows the device locale and its 12/24-hour setting, so the shown text
     * varies by device.
     */
    private fun getDateTimeFormat(context: Context, date: Date): String {
        return DateFormat.getDateFormat(context).format(date).toString() + " " +
                DateFormat.getTimeFormat(context).format(date).toString()
    }
    private fun updateHeader() {

        // The header type comes from the first attachment only, lowercased with the default
        // locale. With no attachments, or a null type, no case matches and the else branch treats
        // the item as a plain text message.
        val chatType = if (chatItem?.attachments != null && (chatItem?.attachments?.size ?: 0) > 0) {
            chatItem?.attachments?.get(0)?.messageAttachmentType?.toLowerCase(Locale.getDefault())
        } else {
            ""
        }

        // Expanded shows the username and the media layout matching chatType. Collapsed hides them
        // and shows the header message instead. Only the layout for the current type is toggled;
        // the others keep whatever visibility they already have.
        if (!isCollapsed) {

            binding!!.parentChat.usernameLayout.listItemChatUsernameTextView.visibility = View.VISIBLE
            binding!!.parentChat.usernameLayout.tvHeaderMessage.visibility = View.GONE
            binding?.parentChat?.arrowButton?.setImageResource(R.drawable.ic_chevron_up)


            when(chatType) {
                "video" -> {
                    binding?.parentChat?.exoplayerView?.visibility = View.VISIBLE
                    binding?.parentChat?.tvMessage?.visibility = View.VISIBLE

                }
                "audio" -> {
                    binding!!.parentChat.headerAudioMessageLayout.root.visibility = View.VISIBLE
                }
                "file" -> {
                    binding!!.parentChat.headerFileMessageLayout.root.visibility = View.VISIBLE
                }
                "link", "url" -> {
                    binding!!.parentChat.headerUrlPreviewLayout.root.visibility = View.VISIBLE
                }
                "image", "gif", "videolink", "youtube" -> {
                    binding!!.parentChat.headerImageMessageLayout.root.visibility = View.VISIBLE
                }
                "stream" -> {
                    binding!!.parentChat.headerStreamMessageLayout.root.visibility = View.VISIBLE
                }
                else -> {
                    binding!!.parentChat.tvMessage.visibility = View.VISIBLE
                }
            }
        } else {

            binding?.parentChat?.arrowButton?.setImageResource(R.drawable.ic_chevron_down)
            binding!!.parentChat.usernameLayout.listItemChatUsernameTextView.visibility = View.GONE
            binding!!.parentChat.usernameLayout.tvHeaderMessage.visibility = View.VISIBLE


            when(chatType) {
                "video" -> {
                    binding?.parentChat?.exoplayerView?.visibility = View.GONE
                    binding?.parentChat?.tvMessage?.visibility = View.GONE

                }
                "audio" -> {
                    binding!!.parentChat.headerAudioMessageLayout.root.visibility = View.GONE
                }
                "file" -> {
                    binding!!.parentChat.headerFileMessageLayout.root.visibility = View.GONE
                }
                "link", "url" -> {
                    binding!!.parentChat.headerUrlPreviewLayout.root.visibility = View.GONE
                }
                "image", "gif", "videolink", "youtube" -> {
                    binding!!.parentChat.headerImageMessageLayout.root.visibility = View.GONE
                }
                "stream" -> {
                    binding!!.parentChat.headerStreamMessageLayout.root.visibility = View.GONE
                }
                else -> {
                    binding!!.parentChat.tvMessage.visibility = View.GONE
                }
            }
        }
    }

}
