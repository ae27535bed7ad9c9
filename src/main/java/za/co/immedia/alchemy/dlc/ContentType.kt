package za.co.immedia.alchemy.dlc

/** What a downloaded (offline) entry holds: MIX_CONTENT is an item of a mixed-content feed. */
enum class ContentType { MIX_CONTENT }
