/*
 * The constructor takes name, value, then fieldtype, which differs from the field order. Mind the
 * argument order when calling it.
 */
package za.co.immedia.alchemy.models.user;

/** One profile field of a user, with its value. */
public class ProfileKey {

    public String name;
    public String fieldtype;
    public String value;

    public ProfileKey(String name, String value, String fieldtype) {
        this.name = name;
        this.fieldtype = fieldtype;
        this.value = value;
    }
}
