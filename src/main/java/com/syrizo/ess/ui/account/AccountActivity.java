/*
 * Hosts either the sign-up or the login fragment in R.id.container and keeps mFragment pointing at
 * whichever one is shown, so that onPrepareOptionsMenu can hide the menu item for the screen
 * already on display. A fresh start adds SignUpFragment, then swaps in LoginFragment if the intent
 * carries ACTION_LOGIN, as getLoginIntent builds it. A recreated activity recovers the fragment
 * already in the container. Picking the other menu item replaces the fragment with a slide
 * animation and calls invalidateOptionsMenu, so the menu is prepared again.
 */
package com.syrizo.ess.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syrizo.ess.ui.base.BaseActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import m.ess2.R;

public class AccountActivity extends BaseActivity {

    public static final String KEY_ACTION = "action";
    public static final int ACTION_LOGIN = 1;
    /**
     * The fragment currently in the container; it is read only by onPrepareOptionsMenu to choose
     * which item to hide.
     */
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acct_activity_account);
        if (savedInstanceState == null) {
            mFragment = new SignUpFragment();
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mFragment, "sign_up")
                .commit();
        } else {
            // After recreation the fragment manager has already restored the shown fragment, so it
            // is looked up here rather than added again.
            mFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        }

        // The default of -1 means an intent without the extra never opens the login screen. When
        // the extra is set, this replaces the sign-up fragment added just above; a recreated
        // activity keeps the fragment it had.
        if (savedInstanceState == null && getIntent() != null
                && getIntent().getIntExtra(KEY_ACTION, -1) == ACTION_LOGIN) {
            mFragment = new LoginFragment();
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mFragment, "sign_in")
                .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_account, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A LoginFragment hides sign_in and leaves sign_up as the way to switch; any other value,
        // null included, hides sign_up.
        if (mFragment instanceof LoginFragment) {
            menu.findItem(R.id.sign_in).setVisible(false);
        } else {
            menu.findItem(R.id.sign_up).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        View view = getCurrentFocus();
        // The focused field stops validating on focus loss, so replacing its fragment does not
        // trigger a validation error on it.
        if (view instanceof MaterialEditText) {
            ((MaterialEditText) view).setValidateOnFocusLost(false);
        }

        switch (item.getItemId()) {
            case R.id.sign_up:
                mFragment = new SignUpFragment();
                getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .replace(R.id.container, mFragment, "sign_up")
                    .commit();
                break;
            case R.id.sign_in:
                mFragment = new LoginFragment();
                getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .replace(R.id.container, mFragment, "sign_in")
                    .commit();
                break;
            default:
                // Items other than the two switches go to the superclass, and the menu is left as
                // it is.
                return super.onOptionsItemSelected(item);
        }
        // This makes onPrepareOptionsMenu run again with the new mFragment, so the hidden item
        // flips.
        invalidateOptionsMenu();
        return true;
    }

    public static Intent getLoginIntent(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(KEY_ACTION, ACTION_LOGIN);
        return intent;
    }

}
