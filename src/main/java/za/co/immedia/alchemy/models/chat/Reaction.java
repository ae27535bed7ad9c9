package za.co.immedia.alchemy.models.chat;

import java.io.Serializable;

/** A reaction (an emoji) to a chat message, with how many gave it. */
public class Reaction implements Serializable {

    public String reaction;
    public int count;

    public Reaction(String reaction) {
        this.reaction = reaction;
    }
}
