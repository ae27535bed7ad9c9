/*
 * Tags where a download came from; MIX_CONTENT is its only value.
 */
package za.co.immedia.alchemy.dlc;

/** What a downloaded item came from. */
public enum ContentType {
    MIX_CONTENT
}
