package za.co.immedia.alchemy.ui.chat.bottomsheet

/** A reaction offered on a message (a code such as "U+1F44D"), and whether it is the user's. */
data class ReactionOption(val reaction: String, val isSelected: Boolean)
