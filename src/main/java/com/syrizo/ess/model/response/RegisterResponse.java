package com.syrizo.ess.model.response;

/**
 * The sign-up answer, shaped like the login answer: the new account's token and user.
 */
public class RegisterResponse extends TokenResponse {
}
