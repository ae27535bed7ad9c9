/*
 * A plain serializable settings bean for one tab, with private fields behind getters and setters.
 * It makes no checks and has no defaults beyond Java's own, so feed starts null and the flags
 * start false.
 */
package za.co.immedia.alchemy.remote.model.mix;

import java.io.Serializable;

import za.co.immedia.alchemy.mix.model.MixUI;

/**
 * A mixed-content tab: its feed, layout, and whether it shows trending items, plays a pre-roll
 * advert, allows downloads and sends telemetry. UI is also a public field, as Kotlin callers set it
 * under that name.
 */
public class MixedTabSettings implements Serializable {

    private String feed;
    /** The feed whose segment menu an on-demand tab lists. */
    private String secondFeed;
    /**
     * The field is public and is also reached through getUI and setUI; both routes read and write
     * this same field. Serializing the settings writes it too, so MixUI must be serializable for
     * that to succeed.
     */
    public MixUI UI;
    private boolean trending;
    private boolean preRoll;
    private boolean downloads;
    private boolean telemetry;

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getSecondFeed() {
        return secondFeed;
    }

    public void setSecondFeed(String secondFeed) {
        this.secondFeed = secondFeed;
    }

    public MixUI getUI() {
        return UI;
    }

    public void setUI(MixUI ui) {
        UI = ui;
    }

    /**
     * The boolean getters are named get rather than is, so Kotlin sees them as the properties
     * trending, preRoll, downloads and telemetry, matching the setters.
     */
    public boolean getTrending() {
        return trending;
    }

    public void setTrending(boolean trending) {
        this.trending = trending;
    }

    public boolean getPreRoll() {
        return preRoll;
    }

    public void setPreRoll(boolean preRoll) {
        this.preRoll = preRoll;
    }

    public boolean getDownloads() {
        return downloads;
    }

    public void setDownloads(boolean downloads) {
        this.downloads = downloads;
    }

    public boolean getTelemetry() {
        return telemetry;
    }

    public void setTelemetry(boolean telemetry) {
        this.telemetry = telemetry;
    }
}
