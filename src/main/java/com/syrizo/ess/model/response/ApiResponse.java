package com.syrizo.ess.model.response;

import java.io.Serializable;

/**
 * Every answer of the ESS server: whether the call worked and, when not, the server's message.
 * Serializable, so responses can travel in Intent extras.
 */
public class ApiResponse implements Serializable {

    private boolean success;

    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
