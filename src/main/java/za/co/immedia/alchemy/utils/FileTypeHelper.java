/*
 * Classifies a MIME type into a FileType by checking known document types first, then the image,
 * audio and video prefixes.
 */
package za.co.immedia.alchemy.utils;

/** The kind of a file by its MIME type: documents are those DocumentFileType knows. */
public final class FileTypeHelper {

    private FileTypeHelper() {
    }

    public static FileType getType(String mimeType) {
        if (mimeType == null) {
            return FileType.OTHER;
        }
        if (DocumentFileType.getType(mimeType) != null) {
            return FileType.DOCUMENT;
        }
        // Prefixes are case-sensitive, unlike the document lookup, so "IMAGE/PNG" falls through to
        // OTHER.
        if (mimeType.startsWith("image/")) {
            return FileType.IMAGE;
        }
        if (mimeType.startsWith("audio/")) {
            return FileType.AUDIO;
        }
        if (mimeType.startsWith("video/")) {
            return FileType.VIDEO;
        }
        return FileType.OTHER;
    }
}
