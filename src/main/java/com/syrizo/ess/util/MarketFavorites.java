/*
 * Keeps the user's favorite market type ids in one shared instance, loaded from and written back
 * to the private SharedPreferences file market_favorites. Each add or remove rewrites the whole
 * list and then calls every registered listener on the calling thread.
 */
package com.syrizo.ess.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class MarketFavorites {
    public interface OnFavoritesChangeListener {
        public void onFavoritesChange();
    }

    private Context mContext;
    private ArrayList<Integer> mFavorites = new ArrayList<Integer>();
    private HashSet<OnFavoritesChangeListener> mOnFavoritesChangeListeners = new HashSet<>();

    /**
     * Ids are stored as one semicolon-joined string such as "34;35;36". The default empty string
     * splits into a single empty piece, which the length check skips, so having no saved value
     * gives an empty list.
     */
    private MarketFavorites(Context context) {
        mContext = context;
        SharedPreferences sp = mContext.getSharedPreferences("market_favorites", Context.MODE_PRIVATE);
        String ids = sp.getString("typeIds", "");
        for (String idStr : ids.split(";")) {
            if (idStr.length() > 0) {
                mFavorites.add(Integer.parseInt(idStr));
            }
        }
    }

    private void saveFavorites() {
        SharedPreferences sp = mContext.getSharedPreferences("market_favorites", Context.MODE_PRIVATE);
        sp.edit().putString("typeIds", TextUtils.join(";", mFavorites)).apply();
        for (OnFavoritesChangeListener listener : mOnFavoritesChangeListeners) {
            listener.onFavoritesChange();
        }
    }

    /**
     * Returns the field itself, so changes made through the returned list are neither saved nor
     * reported to listeners.
     */
    public ArrayList<Integer> getFavorites() {
        return mFavorites;
    }

    /**
     * Saves and notifies listeners even when the id was already present and nothing changed.
     */
    public void addToFavorites(int typeId) {
        if (!mFavorites.contains(typeId)) {
            mFavorites.add(typeId);
        }
        saveFavorites();
    }

    public void removeFromFavorites(int typeId) {
        // The cast to Object selects remove(Object), so the id is removed by value; remove(int)
        // would treat it as an index.
        mFavorites.remove((Object) typeId);
        saveFavorites();
    }

    public boolean contains(int typeId) {
        return mFavorites.contains(typeId);
    }

    private static MarketFavorites mInstance;
    /**
     * Only the context passed on the first call is kept; later calls ignore their argument.
     */
    public static MarketFavorites getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MarketFavorites(context);
        }
        return mInstance;
    }

    /**
     * Listeners are held in a HashSet, so registering the same one twice has no extra effect and
     * the call order is not fixed.
     */
    public void addOnFavoritesChangeListener(OnFavoritesChangeListener listener) {
        mOnFavoritesChangeListeners.add(listener);
    }

    public void removeOnFavoritesChangeListener(OnFavoritesChangeListener listener) {
        mOnFavoritesChangeListeners.remove(listener);
    }
}
