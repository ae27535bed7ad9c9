/*
 * A plain holder of a category's id and display name.
 */
package za.co.immedia.alchemy.models;

/** A topic a support request can be filed under. */
public class SupportCategories {

    public String id;
    public String name;
}
