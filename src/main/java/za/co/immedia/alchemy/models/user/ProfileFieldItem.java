/*
 * Sent and returned as a list by getProfileFields and putProfileFields. required reads false when
 * absent.
 */
package za.co.immedia.alchemy.models.user;

/** A profile field the tenant asks for, with the user's value. */
public class ProfileFieldItem {

    public String name;
    public String fieldType;
    public String value;
    public boolean required;

    public boolean isRequired() {
        return required;
    }

    public String getValue() {
        return value;
    }
}
