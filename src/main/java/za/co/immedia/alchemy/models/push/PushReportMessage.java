/*
 * Plain title, message and uri strings. The report id has no field of its own and is taken out of
 * uri.
 */
package za.co.immedia.alchemy.models.push;

/** A push about a safety report; the report's id is the last segment of uri. */
public class PushReportMessage {

    public String title;
    public String message;
    public String uri;
}
