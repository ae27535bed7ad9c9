/*
 * Maps MIME types to the document kinds that get a dedicated icon. Each constant carries an icon
 * resource and the MIME types it accepts, and getType searches all constants; FileTypeHelper uses
 * that search to decide what counts as a document.
 */
package za.co.immedia.alchemy.utils;

import androidx.annotation.DrawableRes;

import za.co.immedia.alchemy.R;

/** The documents the app shows with their own icon, by MIME type. */
public enum DocumentFileType {
    PDF(R.drawable.ic_file_pdf, "application/pdf"),
    /**
     * Only PDF has an icon of its own; the other kinds share ic_file_document.
     */
    WORD(R.drawable.ic_file_document, "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    SPREADSHEET(R.drawable.ic_file_document, "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    PRESENTATION(R.drawable.ic_file_document, "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"),
    TEXT(R.drawable.ic_file_document, "text/plain");

    @DrawableRes
    private final int icon;
    private final String[] mimeTypes;

    DocumentFileType(@DrawableRes int icon, String... mimeTypes) {
        this.icon = icon;
        this.mimeTypes = mimeTypes;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    /** The document type of the MIME type, or null for anything else. */
    public static DocumentFileType getType(String mimeType) {
        // Searches the constants in declaration order and returns the first whose list contains
        // the type, ignoring case. equalsIgnoreCase(null) is false, so null gives null, and a type
        // with parameters such as "text/plain; charset=utf-8" matches nothing.
        for (DocumentFileType type : values()) {
            for (String mime : type.mimeTypes) {
                if (mime.equalsIgnoreCase(mimeType)) {
                    return type;
                }
            }
        }
        return null;
    }
}
