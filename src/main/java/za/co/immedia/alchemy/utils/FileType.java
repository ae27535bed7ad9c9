/*
 * The coarse file categories FileTypeHelper assigns from a MIME type.
 */
package za.co.immedia.alchemy.utils;

/** The kind of a file, from its MIME type (see FileTypeHelper). */
public enum FileType {
    DOCUMENT,
    IMAGE,
    AUDIO,
    VIDEO,
    OTHER
}
