/*
 * One entry per group in the list that a bulk join or leave returns. joined is boxed, so it can be
 * null.
 */
package za.co.immedia.alchemy.models.alert;

/** The outcome of joining or leaving one chat group. */
public class GroupAlertResponse {

    public String groupId;
    public String name;
    public Boolean joined;
}
