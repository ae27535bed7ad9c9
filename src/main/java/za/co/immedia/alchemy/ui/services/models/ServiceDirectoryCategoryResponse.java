/*
 * Plain public fields with no logic: an id and a display name.
 */
package za.co.immedia.alchemy.ui.services.models;

/** A category of the business directory. */
public class ServiceDirectoryCategoryResponse {

    public String id;
    public String name;
}
