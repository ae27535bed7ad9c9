package za.co.immedia.alchemy.ui.chat.information

import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.gson.Gson
import com.nguyencse.URLEmbeddedTask
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.databinding.ActivityChatThreadBinding
import za.co.immedia.alchemy.models.chat.AppUIHint
import za.co.immedia.alchemy.models.chat.Attachment
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.enums.AttachmentType
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView
import za.co.immedia.alchemy.ui.home.MessageEvent

class ChatThreadActivity : BaseActivity(), ChatThreadView,
    ChatThreadAdapter.ChatInteractionInterface,
    ReactionAdapterK.ReactionSelectedListener,
    Handler.Callback,
    OnMapReadyCallback,
    Player.Listener {

    private var binding: ActivityChatThreadBinding? = null
    private var playingPosition: Int
    private var mediaPlayer: MediaPlayer? = null
    private val updateSeekBar: Int
    private lateinit var uiUpdateHandler: Handler
    private lateinit var message: MessageEvent
    private var urlEmbeddedTask: URLEmbeddedTask? = null
    private val updateStreamSeekBar: Int

    private fun setThumbnailImageView(thumbnailUrl: String?) {
        try {
            // Glide.with throws IllegalArgumentException for a destroyed activity. The card is
            // made visible only after the load call, so it stays hidden in that case.
            Glide.with(this)
                .load(thumbnailUrl)
                .into(binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.thumbnailUrlPreviewImageview)
            binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.thumbnailUrlPreviewCardview.visibility =
                View.VISIBLE
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    private fun setFileName(fileName: String?) {
        // A null and an empty name are treated alike and both show the default file name.
        if (!TextUtils.isEmpty(fileName)) {
            binding!!.parentChat.headerFileMessageLayout.fileMessageLayout.fileName.text = fileName
        } else {
            binding!!.parentChat.headerFileMessageLayout.fileMessageLayout.fileName.setText(
                R.string.default_file_name
            )
        }
    }

    private fun setAudioView(chatItemResponse: ChatItemResponse?) {
        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioPlayStopButton.setOnClickListener {
            // A playingPosition of -1 means this header already owns the player, so a tap toggles
            // it. Any other value means a list item owns it, so the header takes it over.
            if (playingPosition == -1) {
                if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                    stopAudioPlayer(true)
                    updateAudioNotPlaying()
                } else {
                    mediaPlayer?.start()
                }
            } else {
                // Marking the header as owner first means the next tap toggles instead of
                // reloading.
                playingPosition = -1
                if (mediaPlayer != null) {
                    updateAudioNotPlaying()
                    // A released MediaPlayer cannot be reused, so a fresh one is created from the
                    // first attachment's URL.
                    mediaPlayer!!.release()
                }
                val audioStorageUrl =
                    Uri.parse(chatItemResponse!!.attachments[0].messageAttachmentValue)
                mediaPlayer = MediaPlayer.create(this, audioStorageUrl)
                startMediaPlayer(true)
                mediaPlayer?.apply {
                    setTimeView(duration)
                }
            }
        }

        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioRecordingSeekbar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Setting progress from code, such as the reset to 0 when playback stops, also
                    // calls this listener, so only user drags seek the player.
                    if (fromUser) {
                        mediaPlayer!!.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
    }

    private fun setStreamView(chatItemResponse: ChatItemResponse?) {
        // Only the first two attachments are looked at. A STREAM first takes its title from the UI
        // hint, otherwise a URL second has its page title fetched. If neither matches, the title
        // is left as it was.
        if (chatItemResponse!!.attachments.size > 0 && chatItemResponse.attachments[0].attachmentType == AttachmentType.STREAM) {
            setStreamPreviewLayout(chatItemResponse.attachments[0])
        } else if (chatItemResponse.attachments.size > 1 && chatItemResponse.attachments[1].attachmentType == AttachmentType.URL) {
            val url = chatItemResponse.attachments[1].messageAttachmentValue!!
            setStreamUrlPreviewLayout(url)
        }

        // setImageResource replaces the drawable, so the tint has to be applied again after each
        // icon change.
        if (chatItemResponse.isPlaying) {
            binding!!.parentChat.headerStreamMessageLayout.playPauseButton.setImageResource(R.drawable.ic_stop_black_48dp)
            DrawableCompat.setTint(
                binding!!.parentChat.headerStreamMessageLayout.playPauseButton.drawable,
                ContextCompat.getColor(
                    this@ChatThreadActivity,
                    R.color.colorPrimary
                )
            )
        } else {
            binding!!.parentChat.headerStreamMessageLayout.playPauseButton.setImageResource(R.drawable.ic_play_circle_filled)
            DrawableCompat.setTint(
                binding!!.parentChat.headerStreamMessageLayout.playPauseButton.drawable,
                ContextCompat.getColor(
                    this@ChatThreadActivity,
                    R.color.colorPrimary
                )
            )
        }

        binding!!.parentChat.headerStreamMessageLayout.playPauseButton.setOnClickListener {
            if (playingPosition == -1) {
                if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                    stopAudioPlayer(false)
                    updateAudioStreamNotPlaying()
                } else {
                    mediaPlayer!!.start()
                }
            } else {
                // Same ownership hand-over as the audio header, tracked by the same
                // playingPosition.
                playingPosition = -1
                if (mediaPlayer != null) {
                    updateAudioStreamNotPlaying()
                    mediaPlayer!!.release()
                }
                val audioStorageUrl =
                    Uri.parse(chatItemResponse.attachments[0].messageAttachmentValue)
                mediaPlayer = MediaPlayer.create(this, audioStorageUrl)
                startMediaPlayer(false)
                // A zero duration means the stream length is unknown, so no time is shown
                mediaPlayer?.apply {
                    if (duration != 0) {
                        setStreamTimeView(duration)
                    }
                }
            }
        }

        binding!!.parentChat.headerStreamMessageLayout.idAudioRecordingSeekbar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        // Only user drags seek; progress that code sets also reaches this
                        // listener.
                        mediaPlayer!!.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
    }

    private fun setStreamPreviewLayout(attachment: Attachment) {
        if (attachment.appUIHint != null) {
            try {
                val gson = Gson()
                val appHint =
                    gson.fromJson(
                        attachment.appUIHint!!.trim { it <= ' ' },
                        AppUIHint::class.java
                    )
                binding!!.parentChat.headerStreamMessageLayout.headerTitleTextView.text =
                    appHint.title
            } catch (e: Exception) {
                binding!!.parentChat.headerStreamMessageLayout.headerTitleTextView.text = "Podcast"
                e.printStackTrace()
            }
        } else {
            binding!!.parentChat.headerStreamMessageLayout.headerTitleTextView.text = "Podcast"
        }
    }

    private fun setStreamUrlPreviewLayout(streamUrl: String) {
        // Cancelling the earlier preview stops a late result from overwriting the title, and the
        // title stays hidden until the new result arrives.
        if (urlEmbeddedTask != null) {
            urlEmbeddedTask!!.cancel(true)
            binding!!.parentChat.headerStreamMessageLayout.headerTitleTextView.visibility = View.GONE
        }
        urlEmbeddedTask = URLEmbeddedTask { urlModel ->
            if (urlModel != null) {
                // The title is shown only when both title and description are present. Otherwise
                // the view keeps its current state.
                if (!TextUtils.isEmpty(urlModel.title) && !TextUtils.isEmpty(urlModel.description)) {
                    binding!!.parentChat.headerStreamMessageLayout.headerTitleTextView.visibility =
                        View.VISIBLE
                    binding!!.parentChat.headerStreamMessageLayout.headerTitleTextView.text =
                        urlModel.title
                }
            } else {
                binding!!.parentChat.headerStreamMessageLayout.headerTitleTextView.visibility =
                    View.GONE
            }
        }
        urlEmbeddedTask!!.execute(streamUrl)
    }

    private fun updateAudioNotPlaying() {
        // Drops any queued seek bar refresh so the bar does not move after playback stops.
        uiUpdateHandler.removeMessages(updateSeekBar)
        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioRecordingSeekbar.isEnabled =
            false
        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioRecordingSeekbar.progress =
            0
        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioPlayStopButton.setImageResource(
            R.drawable.ic_play_circle_filled
        )
        DrawableCompat.setTint(
            binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioPlayStopButton.drawable,
            ContextCompat.getColor(this@ChatThreadActivity, R.color.colorPrimary)
        )
    }

    private fun updateAudioStreamNotPlaying() {
        // Same reset as the audio header, but under the stream's own message code.
        uiUpdateHandler.removeMessages(updateStreamSeekBar)
        binding!!.parentChat.headerStreamMessageLayout.idAudioRecordingSeekbar.isEnabled = false
        binding!!.parentChat.headerStreamMessageLayout.idAudioRecordingSeekbar.progress = 0
        binding!!.parentChat.headerStreamMessageLayout.playPauseButton.setImageResource(R.drawable.ic_play_circle_filled)
        DrawableCompat.setTint(
            binding!!.parentChat.headerStreamMessageLayout.playPauseButton.drawable,
            ContextCompat.getColor(this@ChatThreadActivity, R.color.colorPrimary)
        )
    }

    /**
     * Converts milliseconds to "mm:ss" with ASCII digits whatever the device locale. For 125000
     * ms, minutes are 2 and seconds are 125 - 120 = 5, giving "02:05". Minutes are not capped at
     * 59, so 3725000 ms gives "62:05".
     */
    fun setTimeView(mDuration: Int) {
        val timeString = String.format(
            Locale.ENGLISH,
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(mDuration.toLong()),
            TimeUnit.MILLISECONDS.toSeconds(mDuration.toLong()) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(mDuration.toLong())
            )
        )
        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.listItemChatDuration.text =
            timeString
    }

    /**
     * Uses the same "mm:ss" formatting as setTimeView and also reveals the playback bar, which is
     * shown only when a duration is known.
     */
    private fun setStreamTimeView(mDuration: Int) {
        binding!!.parentChat.headerStreamMessageLayout.playbackBar.visibility = View.VISIBLE
        val timeString = String.format(
            Locale.ENGLISH,
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(mDuration.toLong()),
            TimeUnit.MILLISECONDS.toSeconds(mDuration.toLong()) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(mDuration.toLong())
            )
        )
        binding!!.parentChat.headerStreamMessageLayout.listItemChatDuration.text = timeString
    }

    /**
     * This does nothing when no player exists.
     */
    private fun stopAudioPlayer(isAudio: Boolean) {
        if (mediaPlayer != null) {
            releaseMediaPlayer(isAudio)
        }
    }

    private fun startMediaPlayer(isAudio: Boolean) {
        mediaPlayer!!.apply {
            // The same message object is mutated and posted sticky, so a subscriber that registers
            // later gets the latest value, 2 after completion and 1 once prepared.
            setOnCompletionListener {
                releaseMediaPlayer(isAudio)
                message.mMessage = 2
                EventBus.getDefault().postSticky(message)
            }
        }

        mediaPlayer!!.apply {
            // The listener starts playback and switches the view matching isAudio to its playing
            // state.
            setOnPreparedListener { preparedPlayer ->
                message.mMessage = 1
                EventBus.getDefault().postSticky(message)
                preparedPlayer.start()
                if (isAudio) {
                    updateAudioPlayingView()
                } else {
                    updateAudioStreamPlayingView()
                }
            }
        }
    }

}
