package com.syrizo.ess.model.response;

/**
 * The newest published version; null when none is newer than the asking client.
 */
public class GetVersionResponse extends ApiResponse {

    private Version version;

    public Version getVersion() {
        return version;
    }
}
