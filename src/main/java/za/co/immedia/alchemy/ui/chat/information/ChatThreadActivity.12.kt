package za.co.immedia.alchemy.ui.chat.information

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.widget.Toast
import com.google.android.exoplayer2.Player
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import java.io.File
import java.io.IOException
import java.util.Timer
import timber.log.Timber
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.databinding.ActivityChatThreadBinding
import za.co.immedia.alchemy.models.chat.LocationItem
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView
import za.co.immedia.alchemy.utils.FileLog

// This file shows one part of the ChatThreadActivity class. This part holds the
// voice note recording flow, its timers and animations, and the map and location handling.
// Members declared in other parts and used here:
//   private fun setLocation()
//   private fun showAttachmentTextInput(attachmentValue: String, contentType: String, fileName: String)
//   class MyTimerTask : TimerTask
//   class VoiceNoteRecordTouchListener : View.OnTouchListener
class ChatThreadActivity : BaseActivity(), ChatThreadView, ChatThreadAdapter.ChatInteractionInterface
    , ReactionAdapterK.ReactionSelectedListener, Handler.Callback, OnMapReadyCallback, Player.Listener {
    private var binding: ActivityChatThreadBinding? = null


    private var timer: Timer? = null
    private var startTime = 0L


    private var mTipBuilder: ToolTip.Builder? = null

    private var timeInMilliseconds = 0L

    private var beepAnimatorSet: AnimatorSet? = null

    private var mRecorder: MediaRecorder? = null


    private var currentFile = ""
    private var mToolTipsManager: ToolTipsManager? = null
    private var mButtonRecordScaleDownAnimator: ObjectAnimator? = null

    private var isRecordingCanceled = false

    private var mediaPlayer: MediaPlayer? = null

    // These values are message codes. Keeping them distinct lets the two seek bar loops be started
    // and removed separately.
    private val updateSeekBar = 500
    private val updateStreamSeekBar = 600
    private var uiUpdateHandler = Handler(this)



    private var map: GoogleMap? = null
    private var locationItem:LocationItem? = null



    override fun handleMessage(message: Message): Boolean {
        when(message.what){
            // These cases match message codes, not delays. Each handled message posts itself again
            // after 100 ms, so the seek bar keeps updating until the message is removed from the
            // handler.
            updateSeekBar->
            {
                binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioRecordingSeekbar.progress=mediaPlayer!!.currentPosition
                uiUpdateHandler.sendEmptyMessageDelayed(updateSeekBar, 100)
                return true
            }

            updateStreamSeekBar->
            {
                binding!!.parentChat.headerStreamMessageLayout.idAudioRecordingSeekbar.progress=mediaPlayer!!.currentPosition
                uiUpdateHandler.sendEmptyMessageDelayed(updateStreamSeekBar, 100)
                return true
            }
        }
         // Any other code is left unconsumed.
         return false
    }

    override fun onMapReady(googleMap: GoogleMap) {
        MapsInitializer.initialize(this)
        map = googleMap
        setLocation()

        map!!.run {
            this.setOnMapClickListener {
                navigateToMap()
            }
            this.setOnMapLongClickListener {
                navigateToMap()
            }
            // Returning false keeps the map's default marker behaviour after the navigation
            // starts.
            this.setOnMarkerClickListener {
                navigateToMap()
                false
            }
        }

    }

    private fun navigateToMap(){
        // locationItem must be set before the map can be tapped. The text in parentheses is the
        // label for the pin.
        val lat = locationItem!!.lat
        val lng = locationItem!!.lng
        val label = locationItem!!.address //give label name
        val uri = "http://maps.google.com/maps?q=loc:$lat,$lng ($label)"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        startActivity(intent)
    }




    // The recorder is stopped before the file is deleted so that it is no longer writing to it.
    private fun cancelMediaRecording(audioFile: String) {
        stopMediaRecording()
        val file = File(audioFile)
        if (file.delete()) Toast.makeText(this, R.string.toast_recording_deleted, Toast.LENGTH_SHORT)
                .show() else Toast.makeText(this, R.string.toast_recording_not_deleted, Toast.LENGTH_SHORT).show()
    }

    private fun releaseDownMotionEvent(v: View) {
        // This builds an ACTION_UP at (0, 0) timed 100 ms after its down time, which ends the
        // current press on v. The view is then disabled for 500 ms so a new press cannot start at
        // once.
        val upTime = SystemClock.uptimeMillis() + 100
        val upEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                upTime,
                MotionEvent.ACTION_UP,
                0f,
                0f,
                0
        )
        v.dispatchTouchEvent(upEvent)
        v.isEnabled = false
        v.postDelayed({ v.isEnabled = true }, 500)
    }



    private fun cancelAudioButtonRecordPulseAnimation() {
        if (mButtonRecordScaleDownAnimator != null) mButtonRecordScaleDownAnimator!!.end()
    }

    private fun snapButtonToHome(v: View) {
        vibrate()
        // Running animations are cancelled before the button is snapped back. The container is
        // hidden after 200 ms, once the 150 ms fades have finished.
        v.animate().cancel()
        v.animate().scaleX(1f).setDuration(250).start()
        v.animate().scaleY(1f).setDuration(250).start()
        v.animate().translationX(0f).setDuration(150).setInterpolator(BounceInterpolator()).start()
        binding!!.idRecordingCancelChevron.animate().alpha(0f).translationX(0f).setDuration(150).start()
        binding!!.idCancel1.animate().alpha(0f).setDuration(0).start()
        binding!!.idCancel2.animate().alpha(0f).setDuration(0).start()
        binding!!.idCancelText.animate().alpha(0f).setDuration(0).start()
        binding!!.activityChatMessageEditText.animate().alpha(0f).setDuration(0).start()
        binding!!.idPodcastRecorderContainer.postDelayed({
            binding!!.idPodcastRecorderContainer.visibility = View.GONE
            binding!!.activityChatMessageEditText.visibility = View.VISIBLE
            binding!!.idCameraChatButton.visibility = View.VISIBLE
            binding!!.attachButton.visibility = View.VISIBLE
            binding!!.activityChatMessageEditText.animate().alpha(1f).setDuration(100).start()
        }, 200)
    }

    private fun vibrate() {
        // Failures are only printed, so the gesture goes on even without a vibrator.
        try {
            (getSystemService(VIBRATOR_SERVICE) as Vibrator).vibrate(150)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun startRecording() {
        startRecordingTimer()
        currentFile = startMediaRecording()
    }

    private fun startMediaRecording(): String {
        val recordingPath = newVoiceNoteRecordingFilePath
        // MediaRecorder needs its setters in this order: source, then output format, then output
        // file and encoder, then prepare() before start(). Mono AAC at 64000 bps is about 8000
        // bytes per second, so a 60 s note is about 480 KB.
        mRecorder = MediaRecorder()
        mRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        mRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
        mRecorder!!.setOutputFile(recordingPath)
        mRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mRecorder!!.setAudioChannels(1)
        mRecorder!!.setAudioSamplingRate(48000)
        mRecorder!!.setAudioEncodingBitRate(64000)
        try {
            mRecorder!!.prepare()
        } catch (e: IOException) {
            FileLog.e("prepare() failed")
            return recordingPath
        }
        try {
            // A failure to start is only logged, and the path is still returned.
            mRecorder!!.start()
        } catch (e: Exception) {
            FileLog.e("Unable to start recorder", e)
        }
        testShowListOfRecordedFiles()
        return recordingPath
    }

    private fun testShowListOfRecordedFiles() {
        if (filesDir.list() != null) {
            val size = filesDir.list().size
            for (i in 0 until size) {
                Timber.i("Recorded files " + filesDir.absolutePath + "/" + filesDir.list()[i])
            }
        }
    }

    private val newVoiceNoteRecordingFilePath: String
        get() {
            val recordingDirectory: File = applicationContext.getExternalFilesDir("Voice Notes")!!
            if (!recordingDirectory.exists() || !recordingDirectory.isDirectory) {
                recordingDirectory.mkdirs()
            }
            // The name comes from the current time in milliseconds, so two recordings started in
            // the same millisecond would get the same name.
            val newRecordingFileName = System.currentTimeMillis().toString() + "." + AUDIO_FORMAT
            return File(recordingDirectory, newRecordingFileName).absolutePath
        }

    private fun startRecordingTimer() {
        startStopRecordingAnimation(true)
        startTime = SystemClock.uptimeMillis()
        timer = Timer()
        val myTimerTask = MyTimerTask()
        // The first tick comes after 1 s and then one every second. uptimeMillis is not affected
        // by changes to the wall clock.
        timer!!.schedule(myTimerTask, 1000, 1000)
    }

    private fun stopRecording() {
        binding!!.idRecordingCancelChevron.animate().cancel()
        // The touch listener is removed while the recorder is torn down, so touches during the
        // stop are ignored. A new listener is attached afterwards.
        binding!!.idAndroidButtonRecord.parent.requestDisallowInterceptTouchEvent(true)
        binding!!.idAndroidButtonRecord.setOnTouchListener(null)
        startStopRecordingAnimation(false)
        stopRecordingTimer()
        stopMediaRecording()
        binding!!.idAndroidButtonRecord.setOnTouchListener(VoiceNoteRecordTouchListener())
    }

    private fun stopRecordingTimer() {
        // A cancelled Timer cannot be rescheduled, so startRecordingTimer creates a new one each
        // time.
        if (timer != null) {
            startTime = 0L
            timer!!.cancel()
        }
        binding!!.idTimerTextView.setText(R.string.default_start_time)
    }

    private fun startStopRecordingAnimation(start: Boolean) {
        if (start) {
            // The animator set is built only once. Stopping pauses it, and the next start resumes
            // it.
            if (beepAnimatorSet == null) {
                val colorFade = ObjectAnimator.ofFloat(binding?.idRecordingBeepImage, "alpha", 0f)
                val animate = ObjectAnimator.ofFloat(binding?.idRecordingBeepImage, "alpha", 0.5f)
                val fadeOut = ObjectAnimator.ofFloat(binding?.idRecordingBeepImage, "alpha", 0.5f)
                beepAnimatorSet = AnimatorSet()
                colorFade.duration = 800
                animate.duration = 200
                fadeOut.duration = 800
                colorFade.repeatCount = Animation.INFINITE
                animate.repeatCount = Animation.INFINITE
                fadeOut.repeatCount = Animation.INFINITE
                beepAnimatorSet!!.playSequentially(colorFade, animate, fadeOut)
                beepAnimatorSet!!.start()
            } else if (beepAnimatorSet!!.isPaused) {
                beepAnimatorSet!!.resume()
            }
        } else {
            if (beepAnimatorSet != null) {
                beepAnimatorSet!!.pause()
            }
        }
    }

    // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured, for example
    // when it is stopped right after start. The finally block still resets the recorder and clears
    // it, so the next recording builds a new one.
    private fun stopMediaRecording() {

        if (mRecorder != null) {
            try {
                mRecorder!!.stop()
               if(!isRecordingCanceled)
               {
                   // Recordings shorter than one second show the tooltip instead of opening the
                   // attachment input. timeInMilliseconds is reset only after a recording is sent.
                   if (timeInMilliseconds >= MINIMUM_RECORDING_LENGTH_IN_MILLISECONDS) {
                       showAttachmentTextInput(currentFile,"attachment_audio","")
                       timeInMilliseconds=0
                   } else {
                       mToolTipsManager!!.show(mTipBuilder!!.build())
                   }
               }
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } finally {
                mRecorder!!.reset()
                mRecorder = null
            }
        }
    }

    companion object {
        private const val AUDIO_FORMAT = ".m4a"
        private const val MINIMUM_RECORDING_LENGTH_IN_MILLISECONDS = 1000
    }

}
