/*
 * A paged envelope: items holds one page's entries, alongside the page number, the page size and
 * the total across all pages. endDate stays text.
 */
package za.co.immedia.alchemy.models.competitions;

import java.util.List;

/** A page of competitions. */
public class CompetitionItemsResponse {

    public List<Item> items;
    public int page;
    public int pageSize;
    public int totalCount;

    public static class Item {
        public String id;
        public String title;
        public String description;
        public String endDate;
    }
}
