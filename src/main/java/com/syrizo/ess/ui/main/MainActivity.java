/*
 * Hosts the main screen: a two-page tab pager, a floating button shown only on the second page,
 * and a navigation drawer whose header reflects the active user. onCreate picks a layout by
 * platform version, binds the views, wires the drawer, the header buttons and the pager, and
 * restores the last page from preferences; onPause saves that page. onResume and onUserChange both
 * call update to refresh the header, and page selection calls updateFAB. Logging out clears the
 * active user and posts the UserChangeEvent that onUserChange handles.
 */
package com.syrizo.ess.ui.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrizo.ess.App;
import com.syrizo.ess.events.UserChangeEvent;
import com.syrizo.ess.ui.about.AboutActivity;
import com.syrizo.ess.ui.account.AccountActivity;
import com.syrizo.ess.ui.base.BaseActivity;
import com.syrizo.ess.ui.feedback.FeedbackFragment;
import com.syrizo.ess.ui.fitting.ShipChooserActivity;
import com.syrizo.ess.ui.fitting.ShipHangarFragment;
import com.syrizo.ess.ui.view.DrawShadowFrameLayout;
import com.syrizo.ess.user.UserManager;
import com.syrizo.ess.util.UIUtils;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;

import m.ess2.R;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * onPause stores the selected page under this preference key, and onCreate reads it back with
     * a default of page 0.
     */
    private static final String KEY_PAGE_POSITION = "KEY_PAGE_POSITION";

    @Bind(R.id.container)
    ViewPager mViewPager;

    @Bind(R.id.tabs)
    TabLayout mTabLayout;

    @Bind(R.id.fab)
    public FloatingActionButton mFloatingActionButton;

    private DrawerLayout mDrawerLayout;

    @Bind(R.id.navigationView)
    NavigationView mNavigationView;
    /**
     * The holder is created with the activity and filled in onCreate from the drawer's first
     * header view, before its buttons are wired.
     */
    NavHeaderViewHolder mNavHeaderViewHolder = new NavHeaderViewHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Platforms older than Lollipop get a separate layout, and both layouts must carry every
        // id that is bound below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setContentView(R.layout.activity_main2);
        } else {
            setContentView(R.layout.activity_main);
        }
        // Binding must come before any use of the annotated fields that follow.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // syncState makes the toolbar's drawer indicator match the drawer's current open or closed
        // state.
        mDrawerToggle.syncState();
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // init navigation view
        ButterKnife.bind(mNavHeaderViewHolder, mNavigationView.getHeaderView(0));
        mNavigationView.setNavigationItemSelectedListener(this);
        // Clears the active user, then posts a UserChangeEvent so subscribers such as onUserChange
        // refresh the header.
        mNavHeaderViewHolder.mLogout.setOnClickListener((view) -> {
            UserManager.getInstance().setActiveUser(null);
            App.getBus().post(new UserChangeEvent());
            mDrawerLayout.closeDrawers();
        });
        mNavHeaderViewHolder.mToLogin.setOnClickListener((view) -> {
            mDrawerLayout.closeDrawers();
            startActivity(new Intent(mContext, AccountActivity.class));
        });

        // Only selection matters here: each page change re-checks whether the floating button
        // should show.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateFAB();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(sectionsPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Restores the saved page without animation. For example, a stored 1 opens straight on the
        // hangar page, and onResume then shows the button for it.
        mViewPager.setCurrentItem(getPreferences().getInt(KEY_PAGE_POSITION, 0), false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        }
        // This is posted so it runs after layout, when the tab strip's bottom edge is known, and
        // the shadow then starts just below the tabs. The shadow layout may be absent, hence the
        // null check.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                UIUtils.calculateActionBarSize(mContext);
                final DrawShadowFrameLayout drawShadowFrameLayout = (DrawShadowFrameLayout) MainActivity.this.findViewById(R.id.drawShadowFrameLayout);
                if (drawShadowFrameLayout != null) {
                    drawShadowFrameLayout.setShadowTopOffset(mTabLayout.getBottom());
                }
            }
        });

        // Refreshing here picks up login changes made while another screen, such as
        // AccountActivity, was in front.
        update();
        updateFAB();
    }

    @Subscribe
    public void onUserChange(UserChangeEvent e) {
        Logger.d("onUserChange");
        MainActivity.this.update();
    }

    private void update() {
        // Each header view's visibility follows the login flag: the avatar, name and logout show
        // only when logged in, and the login prompt only when not. INVISIBLE keeps their space in
        // the header.
        boolean loggedIn = UserManager.getInstance().isLoggedIn();
        mNavHeaderViewHolder.mUserName.setText(UserManager.getInstance().getActiveUser().getNickname());
        mNavHeaderViewHolder.mAvatar.setVisibility(loggedIn ? View.VISIBLE : View.INVISIBLE);
        mNavHeaderViewHolder.mUserName.setVisibility(loggedIn ? View.VISIBLE : View.INVISIBLE);
        mNavHeaderViewHolder.mToLogin.setVisibility(loggedIn ? View.INVISIBLE : View.VISIBLE);
        mNavHeaderViewHolder.mLogout.setVisibility(loggedIn ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateFAB() {
        // Page index 1 is the hangar page in the adapter, and the button shows only there. show
        // and hide are posted to the button's message queue.
        if (mViewPager.getCurrentItem() == 1) {
            Logger.d("Show fab");
            mFloatingActionButton.post(() -> mFloatingActionButton.show());
        } else {
            Logger.d("Hide fab");
            mFloatingActionButton.post(() -> mFloatingActionButton.hide());
        }
    }

    @OnClick(R.id.fab)
    void fabOnClick() {
        startActivity(new Intent(this, ShipChooserActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page is saved on every pause so that the next onCreate reopens the same tab.
        getPreferences().edit().putInt(KEY_PAGE_POSITION, mViewPager.getCurrentItem()).apply();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Ids other than these three are ignored. Returning false means the tapped item is not
        // displayed as selected.
        switch (item.getItemId()) {
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;

            case R.id.action_feedback:
                new FeedbackFragment().show(getSupportFragmentManager(), null);
                break;

            case R.id.action_unknown:
                startActivity(new Intent(this, LoadingActivity.class));
                break;
        }
        return false;
    }

    /**
     * Supplies two pages in fixed order: CaptainQuarters2Fragment at 0 and ShipHangarFragment at
     * 1.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment = null;
            // Any position other than 0 or 1 leaves the result null, but getCount limits the pager
            // to these two.
            switch (position) {
                case 0:
                    fragment = CaptainQuarters2Fragment.newInstance();
                    break;
                case 1:
                    fragment = ShipHangarFragment.newInstance();
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            // setupWithViewPager puts these strings on the tabs; any other position gives null.
            switch (position) {
                case 0:
                    title = "舰长室";
                    break;
                case 1:
                    title = "机库";
                    break;
            }
            return title;
        }
    }

    /**
     * Holds the drawer header's views. ButterKnife fills them from the header view in onCreate,
     * and update reads them.
     */
    static class NavHeaderViewHolder {
        @Bind(R.id.avatar)
        ImageView mAvatar;
        @Bind(R.id.userName)
        TextView mUserName;
        @Bind(R.id.toLogin)
        TextView mToLogin;
        @Bind(R.id.logout)
        View mLogout;
    }
}
