package com.bravotra.sdk;

/**
 * One tracker of a native ad, as read from the answer's "trackers" entries: its type (e.g.
 * "impression") and the URL to call.
 */
public class Tracker {

    private String type;
    private String url;

    /**
     * An empty tracker; type and url stay null until the setters fill them.
     */
    public Tracker() {
    }

    /** A tracker that a custom event reads from its network's ad. */
    public Tracker(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
