/*
 * An id to put into a report's categoryIds, with its display name.
 */
package za.co.immedia.alchemy.models.contentmoderation;

/** A reason a message or user can be reported for. */
public class ReportCategories {

    public String id;
    public String name;
}
