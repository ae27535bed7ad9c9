package za.co.immedia.alchemy.mix.model

/** Rows of a mixed feed that are not server items: ADVERT is a placeholder where an in-feed advert goes. */
enum class MixType { ADVERT }
