package za.co.immedia.alchemy.models.user;

/** One profile field of a user, with its value. */
public class ProfileKey {

    public String name;
    public String fieldtype;
    public String value;

    public ProfileKey(String name, String fieldtype, String value) {
        this.name = name;
        this.fieldtype = fieldtype;
        this.value = value;
    }
}
