/*
 * Reads the installed version code, sends it to the ESS API's version request on the io scheduler
 * and, on the main thread, routes each reply to one of the callback's three methods. A newer
 * version is kept in a field so that showUpdate can build its dialog from it afterwards.
 * showUpdate therefore depends on getUpdate having reported haveNewVersion first.
 */
package com.syrizo.ess.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.syrizo.ess.dagger.AppComponent;
import com.syrizo.ess.model.response.Version;

/**
 * Asks the ESS server for the newest version and tells the callback whether it is newer than this
 * build's version code.
 */
public class UpdateChecker {

    public interface Callback {
        void isLatestVersion(UpdateChecker checker);

        void haveNewVersion(UpdateChecker checker, Version version);

        void onError(UpdateChecker checker);
    }

    private final Context mContext;
    private final Callback mCallback;
    /**
     * Set only when the server reports a newer version; it stays null otherwise.
     */
    private Version mVersion;

    public UpdateChecker(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void getUpdate() {
        final int versionCode = getVersionCode();
        AppComponent.Instance.get().getESSApi().getVersion(versionCode)
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(response -> {
                    if (!response.isSuccess()) {
                        mCallback.onError(this);
                    } else if (response.getVersion() != null && response.getVersion().getVersion() > versionCode) {
                        mVersion = response.getVersion();
                        mCallback.haveNewVersion(this, mVersion);
                    } else {
                        mCallback.isLatestVersion(this);
                    }
                }, throwable -> mCallback.onError(this));
    }

    /**
     * Shows the new version's title and description; the update button opens its download URL.
     */
    public void showUpdate() {
        new AlertDialog.Builder(mContext)
                .setTitle(mVersion.getTitle())
                .setMessage(mVersion.getDescription())
                .setPositiveButton("更新", (dialog, which) ->
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mVersion.getUrl()))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package reads as code 0, so any server version above 0 is offered as new.
            return 0;
        }
    }
}
