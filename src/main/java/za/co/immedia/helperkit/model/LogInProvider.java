/*
 * Renaming Phone changes the string sent to the server.
 */
package za.co.immedia.helperkit.model;

/** How the user signs in; the name is what is sent to the server. */
public enum LogInProvider {
    Phone
}
