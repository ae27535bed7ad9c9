package za.co.immedia.alchemy.telemetry.database.entities

/** A telemetry event (its JSON) waiting to be sent; id is its row, 0 before it is stored. */
class QueuedTelemetry(val json: String, val id: Long = 0)
