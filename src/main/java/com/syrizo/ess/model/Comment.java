package com.syrizo.ess.model;

import java.io.Serializable;

/**
 * A comment on a shared fitting; it travels inside GetSharedFittingResponse in Intent extras.
 */
public class Comment implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }
}
