package com.syrizo.ess.model.response;

import java.io.Serializable;

/**
 * The login answer: the token to hand to the server and the account it belongs to.
 */
public class TokenResponse extends ApiResponse {

    private String token;

    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public static class User implements Serializable {

        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }
}
