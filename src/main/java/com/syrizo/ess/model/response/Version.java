package com.syrizo.ess.model.response;

/**
 * A published version of the app: its version code, what the update dialog shows and where the
 * download is.
 */
public class Version {

    private int version;

    private String title;

    private String url;

    private String description;

    public int getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
