/*
 * A plain holder of a number's id, label and phone number text.
 */
package za.co.immedia.alchemy.models.dialboard;

/** A number the listener can call. */
public class DialBoardItem {

    public String id;
    public String title;
    public String phoneNumber;
}
