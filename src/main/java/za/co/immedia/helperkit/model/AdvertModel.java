/*
 * Holds an advert's title, advertiser, HLS stream URL and active flag, readable only through
 * getters; being Serializable, it can travel in an Intent or Bundle.
 */
package za.co.immedia.helperkit.model;

import java.io.Serializable;

/** An audio advert played before content (pre-roll). A blank advert is inactive. */
public class AdvertModel implements Serializable {

    private String title;
    private String advertiserName;
    private String hlsUrl;
    private Boolean active = false;

    public String getTitle() {
        return title;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public Boolean getActive() {
        return active;
    }
}
