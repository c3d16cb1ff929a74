package com.syrizo.ess.user;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;

/**
 * Serialized with Gson. The repository is transient, so it is never persisted and is rebuilt on
 * demand.
 */
public class User {
    @SerializedName("username")
    private String mUserName;
    @SerializedName("token")
    private String mToken;
    @SerializedName("isOffline")
    private boolean mIsOffline;
    @SerializedName("nickname")
    private String mNickname;

    private transient UserRepository mUserRepository;

    /**
     * A null user name maps to a shared trial database. Otherwise NO_WRAP keeps newlines out of
     * the name and "/" becomes "_", so the name is a plain file name: "bob" gives "user_Ym9i".
     */
    public String getDatabaseName() {
        return mUserName == null ? "__trial" : "user_" + Base64.encodeToString(mUserName.getBytes(), Base64.NO_WRAP).replace('/', '_');
    }

    /**
     * The repository is created lazily once per User instance, which opens the database.
     */
    public UserRepository getUserRepository() {
        if (mUserRepository == null) {
            mUserRepository = new UserRepository(this);
        }
        return mUserRepository;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public boolean isOffline() {
        return mIsOffline;
    }

    public void offline() {
        mIsOffline = true;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }
}
