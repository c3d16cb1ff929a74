/*
 * Shows a shared ship fitting, passed in by the launching intent, as a four-tab pager under a
 * header with its name, net vote score and comment count. onCreate reads the response from the
 * intent and finishes early if the response or its fitting is missing. Otherwise it builds a
 * FittingStore around the fitting, and the tab fragments reach that store through getFittingStore.
 * UPDATE_FITTING events replace the held fitting and refresh the header, switching tabs ends any
 * open action mode, and the save button copies the fitting into the active user's ship fitting
 * repository.
 */
package com.syrizo.ess.ui.fittingPlatform;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrizo.ess.dao.DBShipFitting;
import com.syrizo.ess.events.EventType;
import com.syrizo.ess.flux.Event;
import com.syrizo.ess.flux.Key;
import com.syrizo.ess.interfaces.FittingHolder;
import com.syrizo.ess.model.SharedFitting;
import com.syrizo.ess.model.response.GetSharedFittingResponse;
import com.syrizo.ess.stores.FittingStore;
import com.syrizo.ess.ui.base.BaseActivity;
import com.syrizo.ess.ui.fitting.DronesFragment;
import com.syrizo.ess.ui.fitting.FightersFragment;
import com.syrizo.ess.ui.fitting.FittingActivity;
import com.syrizo.ess.ui.fitting.ShipModulesFragment;
import com.syrizo.ess.ui.fitting.ShipStatsFragment;
import com.syrizo.ess.user.UserManager;
import com.syrizo.ess.util.EVEDatabase;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import m.ess2.R;

public class PlatformFittingActivity extends BaseActivity implements FittingHolder {
    @Bind(R.id.container)
    ViewPager mViewPager;
    @Bind(R.id.tabs)
    TabLayout mTabLayout;
    @Bind(R.id.fittingName)
    TextView mFittingName;
    @Bind(R.id.upVote)
    TextView mUpVote;
    @Bind(R.id.commentCount)
    TextView mCommentCount;


    private SharedFitting mFitting;
    private GetSharedFittingResponse mGetSharedFittingResponse;
    private FittingStore mFittingStore;
    private ActionMode mSupportActionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means state saved before a recreation is not
        // handed to the superclass.
        super.onCreate(null);
        setContentView(R.layout.activity_platform_fitting);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // A missing extra makes getFitting throw on null, and a wrongly typed one throws on the
        // cast; both are caught here and leave a field null, so the check below finishes the
        // activity.
        try {
            mGetSharedFittingResponse = (GetSharedFittingResponse) intent.getSerializableExtra("GetSharedFittingResponse");
            mFitting = mGetSharedFittingResponse.getFitting();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mGetSharedFittingResponse == null || mFitting == null) {
            finish();
            return;
        }

        // update reads the size of this list to show the comment count, so a missing list becomes
        // an empty one and shows 0.
        if (mGetSharedFittingResponse.getComments() == null) {
            //防止空指针
            mGetSharedFittingResponse.setComments(new ArrayList<>());
        }

        setTitle("装配平台 - " + EVEDatabase.getInstance().getTypeName(mFitting.getTypeID()));

        mFittingName.setText(mFitting.getName());
        // update can run before the store exists because it reads only mFitting and the response.
        update();

        // The store must exist before the adapter is set, since getItem and getPageTitle ask it
        // whether the ship is a carrier.
        mFittingStore = new FittingStore(this, mFitting);
        addStore(mFittingStore);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager.setOffscreenPageLimit(10);
        // With four pages and an offscreen limit of 10, every page is within the limit, so all
        // four fragments are created up front and kept while tabs change.
        mViewPager.setAdapter(sectionsPagerAdapter);

        // The tabs are filled from the adapter's count and page titles.
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // mSupportActionMode is non-null only between the started and finished callbacks
            // below, so this ends a mode opened on the previous tab.
            @Override
            public void onPageSelected(int position) {
                //总是finish ActionMode
                if (mSupportActionMode != null) {
                    mSupportActionMode.finish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        displayHomeAsUp();
    }

    /**
     * Maps the four tab positions to fragments and labels; only position 2 depends on the store,
     * showing fighters for carriers and drones otherwise.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    return ShipModulesFragment.newInstance();
                case 1:
                    return ShipStatsFragment.newInstance();
                case 2:
                    return mFittingStore.isCarrier() ? FightersFragment.newInstance() : DronesFragment.newInstance();
                case 3:
                    return FittingCommentsFragment.newInstance(mGetSharedFittingResponse);
            }
            // getCount returns 4, so the pager only asks for positions 0 to 3.
            return null;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "装配";
                case 1:
                    return "统计";
                case 2:
                    return mFittingStore.isCarrier() ? "舰载机" : "无人机";
                case 3:
                    return "评论";
                case 5:
                    return "植入体";
            }
            return null;
        }
    }

    @OnClick(R.id.save)
    void save() {
        // addShipFitting gives a record built from the type ID and name; the fitting data is set
        // on it afterwards, and save stores the finished record.
        final DBShipFitting fitting = UserManager.getInstance().getActiveUser()
                .getUserRepository()
                .getShipFittingRepository()
                .addShipFitting(mFitting.getTypeID(), mFitting.getName());
        fitting.setData(mFitting.getData());

        UserManager.getInstance().getActiveUser()
                .getUserRepository()
                .getShipFittingRepository()
                .save(fitting);

        Snackbar.make(mViewPager, "保存成功", Snackbar.LENGTH_SHORT)
                .setActionTextColor(getResources().getColor(R.color.md_teal_a700_color_code))
                .setAction("去查看", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The snackbar action opens the stored copy in FittingActivity by the UUID
                        // of the record just saved.
                        startActivity(FittingActivity.getOpenFittingIntent(mContext, fitting.getUuid()));
                    }
                })
                .show();
    }

    private void update() {
        // The score is up votes minus down votes, for example 12 up and 3 down shows 9.
        mUpVote.setText((mFitting.getUpVote() - mFitting.getDownVote()) + "");
        mCommentCount.setText(mGetSharedFittingResponse.getComments().size() + "");
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        // Held so onPageSelected can end the mode; the finished callback clears it.
        mSupportActionMode = mode;
        super.onSupportActionModeStarted(mode);
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        mSupportActionMode = null;
        super.onSupportActionModeFinished(mode);
    }

    @Override
    public FittingStore getFittingStore() {
        return mFittingStore;
    }

    @Subscribe
    public void onEvent(Event event) {
        // Other event types are ignored. The new fitting comes from Key.FITTING and update shows
        // its votes, while the comment count still comes from the original response.
        if (event.getType() == EventType.UPDATE_FITTING) {
            mFitting = (SharedFitting) event.get(Key.FITTING);
            update();
        }
    }
}
