/*
 * Unchecked exception pairing an error message with an integer code, readable through getCode.
 */
package com.syrizo.ess.service;

public class ApiException extends RuntimeException {

    private int mCode;

    public ApiException(int code, String messasge) {
        super(messasge);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
