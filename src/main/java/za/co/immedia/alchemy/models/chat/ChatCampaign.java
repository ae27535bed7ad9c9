/*
 * A plain holder of a template text and its description.
 */
package za.co.immedia.alchemy.models.chat;

/** The chat's campaign: a message template the input starts with. */
public class ChatCampaign {

    public String messageTemplate;
    public String description;
}
