/*
 * Holds only a title, read from an attachment's appUIHint JSON.
 */
package za.co.immedia.alchemy.models.chat;

/** How the app should show an attachment (sent as JSON in Attachment.appUIHint). */
public class AppUIHint {

    public String title;
}
