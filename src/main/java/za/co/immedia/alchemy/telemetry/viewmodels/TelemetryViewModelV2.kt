/*
 * Queued events go to the queued_telemetry table and are sent oldest first, one at a time. Each
 * row is deleted once its post completes. Only one drain runs at a time; a request made during a
 * run is remembered and served by a fresh run when it ends. A direct post that fails is stored,
 * but it waits for the next queue() call.
 */
package za.co.immedia.alchemy.telemetry.viewmodels

import android.content.ContentValues
import androidx.lifecycle.ViewModel
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import timber.log.Timber
import za.co.immedia.alchemy.database.DbHelper
import za.co.immedia.alchemy.factory.GsonFactory
import za.co.immedia.alchemy.remote.api.TelemetryApi
import za.co.immedia.alchemy.remote.api.client.AlchemyApiClient
import za.co.immedia.alchemy.telemetry.database.entities.QueuedTelemetry
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.helperkit.telemetry.models.TelemetryModel

/**
 * Sends telemetry events to the server. Queued events are stored first and sent in order with any
 * still waiting, each deleted once the server took it; an event posted directly that can't be sent
 * is queued.
 */
class TelemetryViewModelV2 : ViewModel() {

    /**
     * Guarded by this; sendAgain records a drain asked for while one was running.
     */
    private var sending = false
    private var sendAgain = false

    fun queue(telemetry: QueuedTelemetry) {
        DbHelper.getInstance().writableDatabase.insert("queued_telemetry", null, ContentValues().apply { put("json", telemetry.json) })
        sendQueued()
    }

    fun postTelemetry(telemetry: TelemetryModel) {
        val json = GsonFactory.getInstance().toJson(telemetry)
        send(json).subscribeOn(Schedulers.io()).subscribe({}, { e ->
            Timber.w(e, "Telemetry not sent; queued")
            DbHelper.getInstance().writableDatabase.insert("queued_telemetry", null, ContentValues().apply { put("json", json) })
        })
    }

    private fun sendQueued() {
        synchronized(this) {
            if (sending) {
                sendAgain = true
                return
            }
            sending = true
            sendAgain = false
        }
        val queued = ArrayList<QueuedTelemetry>()
        // The list is read once at the start, so rows added during a run wait for the rerun.
        DbHelper.getInstance().readableDatabase.rawQuery("SELECT id, json FROM queued_telemetry ORDER BY id", null).use {
            while (it.moveToNext()) queued.add(QueuedTelemetry(it.getString(1), it.getLong(0)))
        }
        // concatMap sends the next event only after the previous one has finished. The first
        // failure ends the run, leaving that row and all later ones for the next.
        io.reactivex.Observable.fromIterable(queued)
            .concatMapCompletable { event ->
                send(event.json).doOnComplete {
                    DbHelper.getInstance().writableDatabase.delete("queued_telemetry", "id = ?", arrayOf(event.id.toString()))
                }
            }
            .subscribeOn(Schedulers.io())
            .doFinally {
                // Runs on success and on failure alike, so a failed run still clears sending.
                val again = synchronized(this) {
                    sending = false
                    sendAgain
                }
                if (again) sendQueued()
            }
            .subscribe({}, { e -> Timber.w(e, "Telemetry kept for later") })
    }

    private fun send(json: String) = AlchemyApiClient().createService(TelemetryApi::class.java)
        .post(TenantConfig.getId(), RequestBody.create(MediaType.parse("application/json"), json))
}
