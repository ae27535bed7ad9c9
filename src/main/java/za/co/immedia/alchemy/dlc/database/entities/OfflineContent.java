/*
 * Holds a downloaded item's listing data and local file path as plain fields with getters and
 * setters. OfflineContentDbCache serializes the whole object with Gson, so these fields are
 * exactly what a stored row holds. Gson keys the JSON by field name, so renaming a field leaves it
 * unset when older rows are read.
 */
package za.co.immedia.alchemy.dlc.database.entities;

import za.co.immedia.alchemy.dlc.ContentType;

/**
 * A downloaded item: what is needed to list it offline (id = the item's id, contentId = its first
 * medium's), and decryptedPath, the stored file it plays from.
 */
public class OfflineContent {

    /**
     * Starts as the empty string rather than null, so an item that was never given an id still has
     * one to store and delete by.
     */
    private String id = "";
    /**
     * Defaults to MIX_CONTENT so the cache can always take its name. If it is set to null, add
     * fails on name().
     */
    private ContentType contentType = ContentType.MIX_CONTENT;
    /**
     * Together with contentType, this is the key getAll lists by; a null feed id leaves the item
     * out of every feed listing.
     */
    private String feedId;
    private String mixType;
    /**
     * Kept as the text received; nothing here parses it.
     */
    private String datePublished;
    private boolean featured;
    private String description;
    private String contentId;
    private String title;
    private String author;
    private String shareUrl;
    /**
     * Boxed, so null means no length was given.
     */
    private Integer length;
    /**
     * Boxed like length, so null is neither true nor false.
     */
    private Boolean eligibleForSharing;
    private String thumbnail;
    private String image;
    private boolean premium;
    private boolean sponsored;
    /**
     * Path of the stored file this item plays from, set apart from the listing fields.
     */
    private String decryptedPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getMixType() {
        return mixType;
    }

    public void setMixType(String mixType) {
        this.mixType = mixType;
    }

    public String getDatePublished() {
        return datePublished;
    }

    public void setDatePublished(String datePublished) {
        this.datePublished = datePublished;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Boolean getEligibleForSharing() {
        return eligibleForSharing;
    }

    public void setEligibleForSharing(Boolean eligibleForSharing) {
        this.eligibleForSharing = eligibleForSharing;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isSponsored() {
        return sponsored;
    }

    public void setSponsored(boolean sponsored) {
        this.sponsored = sponsored;
    }

    public String getDecryptedPath() {
        return decryptedPath;
    }

    public void setDecryptedPath(String decryptedPath) {
        this.decryptedPath = decryptedPath;
    }
}
