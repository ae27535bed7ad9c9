/*
 * The request body of reportContent: message id, category ids and comment.
 */
package za.co.immedia.alchemy.models.contentmoderation;

import java.util.List;

/** Reports a chat message. */
public class ReportContentBody {

    public String chatId;
    public List<String> categoryIds;
    public String comment;
}
