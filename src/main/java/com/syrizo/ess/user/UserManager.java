/*
 * Holds the app's one active User, created lazily with the App context and restored from JSON in
 * the "user" preferences file, and saves it back whenever it is replaced.
 */
package com.syrizo.ess.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrizo.ess.App;

public class UserManager {
    private static UserManager mInstance;

    public static UserManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserManager(App.getInstance());
        }

        return mInstance;
    }

    private Context mContext;
    private User mUser;

    private UserManager(Context context) {
        mContext = context;

        // With no stored value Gson returns null, so a blank User with no token, which counts as
        // not logged in, is used instead.
        User activeUser = App.getGson().fromJson(getSharedPreferences().getString("active_user", null), User.class);
        if (activeUser != null) {
            mUser = activeUser;
        }
        else {
            mUser = new User();
        }
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public User getActiveUser() {
        return mUser;
    }

    public void setActiveUser(User user) {
        // Passing null stores a blank User, which isLoggedIn reports as false.
        mUser = user == null ? new User() : user;
        getSharedPreferences().edit().putString("active_user", App.getGson().toJson(mUser)).apply();
    }

    public boolean isLoggedIn() {
        return mUser.getToken() != null;
    }
}
