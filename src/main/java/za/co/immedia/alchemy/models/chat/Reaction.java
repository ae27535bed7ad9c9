/*
 * The constructor sets only the reaction text. count is primitive and stays 0 until set.
 */
package za.co.immedia.alchemy.models.chat;

import java.io.Serializable;

/** A reaction (an emoji) to a chat message, with how many gave it. */
public class Reaction implements Serializable {

    public String reaction;
    public int count;

    public Reaction(String reaction) {
        this.reaction = reaction;
    }

    public String getReaction() {
        return reaction;
    }

    public int getCount() {
        return count;
    }

    /** The emoji for a code such as "U+1F44D"; anything else is returned as it is. */
    public String getReactionEmoji(String code) {
        if (code != null && code.startsWith("U+")) {
            try {
                // The method uses only its argument, not this object's fields. "U+1F44D" parses as
                // hex 0x1F44D, which is beyond one char, so toChars yields a surrogate pair. Bad
                // hex such as "U+ZZ" (NumberFormatException), or a value above the Unicode range,
                // falls back to the code.
                return new String(Character.toChars(Integer.parseInt(code.substring(2), 16)));
            } catch (IllegalArgumentException e) {
                return code;
            }
        }
        return code;
    }
}
