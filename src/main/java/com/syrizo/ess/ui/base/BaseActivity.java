/*
 * Base for the app's activities: each gets mApi injected when constructed, shows an up button that
 * acts as back, and starts one update check per process on the first onCreate. From onResume to
 * onPause the activity and every store given to addStore are registered on the app bus. On
 * Lollipop and later, the toolbar, its AppBarLayout parent and the action bar also lose their
 * elevation.
 */
package com.syrizo.ess.ui.base;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.syrizo.ess.App;
import com.syrizo.ess.dagger.AppComponent;
import com.syrizo.ess.flux.Store;
import com.syrizo.ess.model.response.Version;
import com.syrizo.ess.service.ESSApi;
import com.syrizo.ess.util.UpdateChecker;

import java.util.ArrayList;

import javax.inject.Inject;

import m.ess2.R;

public class BaseActivity extends AppCompatActivity {

    @Inject protected ESSApi mApi;
    public BaseActivity mContext = this;
    private ArrayList<Store> mStores = new ArrayList<>();
    /**
     * Static, so it is shared by all activities in the process, and only the first onCreate starts
     * a check.
     */
    private static boolean mCheckedUpdate = false;

    public BaseActivity() {
        // Injecting in the constructor sets mApi before onCreate runs in any subclass.
        AppComponent.Instance.get().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayHomeAsUp();
        // check update
        if (!mCheckedUpdate) {
            UpdateChecker checker = new UpdateChecker(this, new UpdateChecker.Callback() {
                @Override
                public void isLatestVersion(UpdateChecker checker) {
                }

                @Override
                public void haveNewVersion(UpdateChecker checker, Version versionInfo) {
                    checker.showUpdate();
                }

                @Override
                public void onError(UpdateChecker checker) {
                    toast("检测更新失败");
                }
            });
            checker.getUpdate();
            // Set as soon as the request starts, not on its result, so a failed check is not
            // retried while the process lives.
            mCheckedUpdate = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void displayHomeAsUp() {
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow does the same as the back button, so it returns to whichever
                // activity is below.
                super.onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public SharedPreferences getPreferences() {
        return super.getPreferences(MODE_PRIVATE);
    }

    /**
     * A store added after onResume is not registered on the bus until the next resume.
     */
    public void addStore(Store store) {
        mStores.add(store);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                if (toolbar.getParent() instanceof AppBarLayout) {
                    ((AppBarLayout) toolbar.getParent()).setElevation(0);
                }
                toolbar.setElevation(0);
            }

            if (getSupportActionBar() != null)
                getSupportActionBar().setElevation(0);
        }
        // Paired with the unregistration in onPause, so events reach the activity and its stores
        // only while it is resumed.
        App.getBus().register(this);
        for (Store store : mStores) {
            App.getBus().register(store);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getBus().unregister(this);
        for (Store store : mStores) {
            App.getBus().unregister(store);
        }
    }

    /**
     * Resolves the attribute in the current theme, following references, and returns the id of the
     * resource it ends at.
     */
    public int getAttrValue(int attr) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * 0 means the attribute is unset or holds no resource; the TypedArray is recycled because
     * these arrays are pooled.
     */
    public int getAttrResourceId(final int attr) {
        final int[] attrs = {attr};
        final TypedArray ta = obtainStyledAttributes(attrs);

        final int resourceId = ta.getResourceId(0, 0);
        ta.recycle();

        return resourceId;
    }

    /**
     * Same lookup, but returns the color, with white when the attribute is missing.
     */
    public int getAttrColor(final int attr) {
        final int[] attrs = {attr};
        final TypedArray ta = obtainStyledAttributes(attrs);

        final int textColor = ta.getColor(0, Color.WHITE);
        ta.recycle();

        return textColor;
    }

    protected void toast(@StringRes int resID) {
        Toast.makeText(this, resID, Toast.LENGTH_SHORT).show();
    }

    protected void toast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
