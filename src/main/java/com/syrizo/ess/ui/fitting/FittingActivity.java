/*
 * Hosts the editor for one ship fitting, whose ID must arrive as the "shipFittingID" intent extra;
 * without it the activity finishes at once. A FittingStore built from that ID is shared with the
 * pages through getFittingStore, and its saved page position is restored on create and written
 * back on pause. A four-page pager with tabs shows captain, modules, stats and drones (or fighters
 * for carriers), and the floating button opens an item chooser that fits the current page. Flux
 * actions from the bus either scroll to the page that owns an item or start the screenshot flow,
 * which asks for storage permission before building a preview dialog from the modules and stats
 * fragments. The toolbar search view runs item searches off the main thread and feeds the results
 * into a suggestion cursor.
 */
package com.syrizo.ess.ui.fitting;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callania.Booster;
import com.callania.Implant;
import com.callania.Module;
import com.syrizo.aura.ItemSearcher;
import com.syrizo.ess.AppAction;
import com.syrizo.ess.Constant;
import com.syrizo.ess.flux.Action;
import com.syrizo.ess.flux.Key;
import com.syrizo.ess.interfaces.FittingHolder;
import com.syrizo.ess.model.fitting.FittingDroneGroup;
import com.syrizo.ess.stores.FittingStore;
import com.syrizo.ess.ui.base.BaseActivity;
import com.syrizo.ess.ui.common.QuerySuggestionsAdapter;
import com.syrizo.ess.util.EVEDatabase;
import com.syrizo.ess.util.IconMapper;
import com.syrizo.ess.util.ScreenShot;
import com.syrizo.ess.util.SchedulersCompat;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import m.ess2.R;

import rx.Observable;
import rx.Subscription;

/**
 * 装配界面（碎片容器）
 */
public class FittingActivity extends BaseActivity implements FittingHolder {

    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * 碎片适配器
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The pager has exactly four pages, positions 0 through 3.
            return 4;
        }

        /**
         * 当前页数显示什么碎片？
         */
        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager has no fragment for a position; the modules
            // and stats fragments are kept in fields here, and this is the only place they are
            // set, so takeScreenshot needs both pages to have been created first.
            switch (position) {
                case PAGE_POSITION_CAPTAIN:
                    return CaptainFragment.newInstance();
                case PAGE_POSITION_MODULES:
                    mShipModulesFragment = ShipModulesFragment.newInstance();
                    return mShipModulesFragment;
                case PAGE_POSITION_STATS:
                    mShipStatsFragment = ShipStatsFragment.newInstance();
                    return mShipStatsFragment;
                case PAGE_POSITION_DRONES:
                    // The same isCarrier test appears in getPageTitle and add, so the fragment,
                    // the tab title and the chooser all stay in step for a carrier hull.
                    if (mFittingStore.isCarrier())
                        return FightersFragment.newInstance();
                    else
                        return DronesFragment.newInstance();
                default:
                    break;
            }
            // Any position outside the switch returns null.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case PAGE_POSITION_CAPTAIN:
                    title = "人物";
                    break;
                case PAGE_POSITION_MODULES:
                    title = "装配";
                    break;
                case PAGE_POSITION_STATS:
                    title = "统计";
                    break;
                case PAGE_POSITION_DRONES:
                    if (mFittingStore.isCarrier())
                        title = "舰载机";
                    else
                        title = "无人机";
                    break;
                case PAGE_POSITION_ITEMS:
                    title = "装备";
                    break;
                case PAGE_POSITION_IMPLANTS:
                    title = "植入体";
                    break;
            }
            return title;
        }

    }

    /**
     * These positions must match the order in getItem, because onAction, add and onPageSelected
     * compare the pager's current item against them.
     */
    private static final int PAGE_POSITION_CAPTAIN = 0;
    private static final int PAGE_POSITION_MODULES = 1;
    private static final int PAGE_POSITION_STATS = 2;
    private static final int PAGE_POSITION_DRONES = 3;
    private static final int PAGE_POSITION_ITEMS = -1;
    private static final int PAGE_POSITION_IMPLANTS = -2;

    @Bind(R.id.container)
    ViewPager mViewPager;
    @Bind(R.id.tabs)
    TabLayout mTabLayout;
    @Bind(R.id.fab)
    public FloatingActionButton mFloatingActionButton;

    /**
     * Created in onCreate from the intent's fitting ID and handed out through getFittingStore;
     * onPause uses it to persist the page and the fitting.
     */
    private FittingStore mFittingStore;
    /**
     * Set and cleared by the support action-mode callbacks at the end of the class, so a page
     * change can close any open multi-select mode.
     */
    private ActionMode mSupportActionMode;
    /**
     * Created in onCreateOptionsMenu; the query listener swaps fresh cursors into it, and the
     * suggestion click handler reads rows back from it.
     */
    QuerySuggestionsAdapter mSuggestionsAdapter;

    /**
     * The pager's offscreen limit of 10 is larger than its four pages, so once laid out every page
     * stays created and these references stay filled.
     */
    private ShipModulesFragment mShipModulesFragment;
    private ShipStatsFragment mShipStatsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved bundle stops the support library from restoring old
        // fragments, so the adapter's getItem builds every page fresh and refills the two fragment
        // fields.
        super.onCreate(null);
        setContentView(R.layout.fit_activity_fitting);

        // Binding must happen before any of mViewPager, mTabLayout or mFloatingActionButton is
        // used below.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // A missing intent or a missing fitting ID ends the activity before the store is built, so
        // later code can assume mFittingStore is set.
        if (intent == null) {
            finish();
            return;
        }

        String shipFittingID = intent.getStringExtra("shipFittingID");

        /**
         * 没有装配ID时关闭Activity
         */
        if (shipFittingID == null) {
            finish();
            return;
        }

        mFittingStore = new FittingStore(this, shipFittingID);
        addStore(mFittingStore);

        IconMapper.getInstance(); // init

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        displayHomeAsUp();

        // Create the adapter that will return a fragment for each of the four
        // primary sections of the activity.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager.setOffscreenPageLimit(10);

        /**
         * 先为ViewPager设置适配器
         * 随后再为TabLayout绑定
         */
        mViewPager.setAdapter(sectionsPagerAdapter);

        // When the page selected
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The floating button shows on the modules and drones pages and hides elsewhere;
            // leaving a page also ends any multi-select action mode so a selection never carries
            // over to another page.
            @Override
            public void onPageSelected(int position) {

                // 只在装配、无人机及植入体页面显示FloatingActionButton
                if (position == PAGE_POSITION_MODULES ||
                        position == PAGE_POSITION_DRONES ||
                        position == PAGE_POSITION_IMPLANTS) {
                    mFloatingActionButton.show();
                } else {
                    mFloatingActionButton.hide();
                }

                // 离开页面时关闭多选状态
                if (mSupportActionMode != null) {
                    mSupportActionMode.finish();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        // The button starts invisible because onPageSelected only fires when the current item
        // changes, and the starting page 0 (captain) has no add action.
        mFloatingActionButton.setVisibility(View.INVISIBLE);
        mTabLayout.setupWithViewPager(mViewPager);

        // Restores the page saved in onPause. If the store returns 1, the pager moves from 0 to 1,
        // onPageSelected(1) fires and the button shows; if it returns 0, nothing changes and the
        // button stays invisible.
        mViewPager.setCurrentItem(mFittingStore.getPagePosition(0));
    }

    @Subscribe
    public void onAction(Action action) {
        // Other action types are ignored. SCROLL_TO picks a page by the item's class: modules go
        // to page 1, drone groups to page 3, and both implants and boosters go to the captain page
        // 0. Items of any other class leave the pager where it is.
        switch (action.getType()) {
            case SCROLL_TO:
                Object item = action.get(Key.ITEM);
                if (item instanceof Module) {
                    mViewPager.setCurrentItem(PAGE_POSITION_MODULES);
                } else if (item instanceof FittingDroneGroup) {
                    mViewPager.setCurrentItem(PAGE_POSITION_DRONES);
                } else if (item instanceof Implant) {
                    mViewPager.setCurrentItem(PAGE_POSITION_CAPTAIN);
                } else if (item instanceof Booster) {
                    mViewPager.setCurrentItem(PAGE_POSITION_CAPTAIN);
                }
                break;
            case SCREENSHOT:
                // With storage permission already granted, the screenshot starts at once.
                // Otherwise the system prompt is shown directly when a rationale is due, and the
                // explanation dialog is shown first when it is not.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    takeScreenshot();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 140);
                    } else {
                        showPermissionDialog();
                    }
                }
                break;
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so the user must choose.
     * OK asks for the permission again with request code 140, the code that
     * onRequestPermissionsResult handles, and a further denial brings this dialog back.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FittingActivity.this);
        builder.setTitle("需要权限");
        builder.setMessage("需要您打开存储空间权限才能保存截图");
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Nothing to do
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(FittingActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        140);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For each handled request code, the first grant result decides: a granted result takes
        // the screenshot, and an empty or denied result shows the permission dialog again.
        switch (requestCode) {
            case 110: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeScreenshot();
                } else {
                    showPermissionDialog();
                }
                break;
            }
            case 120: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeScreenshot();
                } else {
                    showPermissionDialog();
                }
                break;
            }
            case 140: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeScreenshot();
                } else {
                    showPermissionDialog();
                }
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fitting, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        mSuggestionsAdapter = new QuerySuggestionsAdapter(this, null);
        searchView.setQueryHint("在这里啥都可以搜");
        searchView.setSuggestionsAdapter(mSuggestionsAdapter);

        // Reaches the search view's private text field by reflection so that suggestions appear
        // after one typed character. If the field is missing or inaccessible, the exception is
        // swallowed and the default threshold stays.
        try {
            Field f = searchView.getClass().getDeclaredField("mSearchSrcTextView");
            f.setAccessible(true);
            AutoCompleteTextView textView = (AutoCompleteTextView) f.get(searchView);
            textView.setThreshold(1);
        } catch (Exception e) {

        }

        // Selection is not consumed, but a click on a row whose type ID resolves to a database
        // item is passed to the store's onItemSelect; returning false for unknown IDs lets the
        // search view handle the click as usual.
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                boolean handle = false;
                // Column 2 is "dataType", which holds the typeID written by the query listener.
                // For rows (0, A, 100) and (1, B, 200), clicking position 1 looks up type 200.
                MatrixCursor c = (MatrixCursor) mSuggestionsAdapter.getItem(position);
                EVEDatabase.Item item = EVEDatabase.getInstance().getItem(c.getInt(2));
                if (item != null) {
                    handle = true;
                    getFittingStore().onItemSelect(item);
                }
                return handle;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            private Subscription mSubscribe;

            @Override
            public boolean onQueryTextChange(final String s) {
                // An empty query returns false and leaves the last cursor in place. Each new
                // non-empty query unsubscribes the previous search first, so results from a stale
                // query can never replace newer ones in the adapter.
                if (s.length() >= 1) {
                    if (mSubscribe != null) {
                        mSubscribe.unsubscribe();
                    }
                    mSubscribe = Observable.<List<ItemSearcher.Item>>create(subscriber -> {
                        // Asks for up to 50 matches, limited to the module, drone, implant,
                        // fighter, booster and subsystem categories, and emits the whole list as
                        // one item.
                        List<ItemSearcher.Item> items = ItemSearcher.getInstance().search(s, 50, new Integer[]{
                                EVEDatabase.CATEGORY_MODULE, EVEDatabase.CATEGORY_DRONE, EVEDatabase.CATEGORY_IMPLANT,
                                EVEDatabase.CATEGORY_FIGHTER, EVEDatabase.CATEGORY_BOOSTER, EVEDatabase.CATEGORY_SUBSYSTEM});
                        subscriber.onNext(items);
                        subscriber.onCompleted();
                    })
                            .compose(SchedulersCompat.applyIoSchedulers())
                            .subscribe(items -> {
                                        // The finished search clears its own handle, so the next
                                        // keystroke has nothing to cancel.
                                        mSubscribe = null;
                                        MatrixCursor cursor = new MatrixCursor(new String[]{
                                                "_id", "name", "dataType"
                                        });
                                        // The "_id" column is just the row index, counting up from
                                        // 0, because cursor-backed adapters need an _id column;
                                        // the item's identity is carried in "dataType".
                                        int i = 0;
                                        for (ItemSearcher.Item item : items) {
                                            cursor.addRow(new Object[]{i++, item.name, item.typeID});
                                        }
                                        mSuggestionsAdapter.changeCursor(cursor);
                                    }
                            );
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submission to the search view's default handling.
                return false;
            }
        });
        return true;
    }

    private void takeScreenshot() {

        // Builds a dialog with two scrolling panes, one for the fitting layout and one for stats,
        // each topped by a title block. The Save button turns each pane into a bitmap and writes
        // it to disk.
        View view = getLayoutInflater().inflate(R.layout.screenshot_view, null);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        LinearLayout linearLayout = (LinearLayout) scrollView.findViewById(R.id.linearLayout);

        ScrollView scrollView2 = (ScrollView) view.findViewById(R.id.scrollView2);
        LinearLayout linearLayout2 = (LinearLayout) scrollView2.findViewById(R.id.linearLayout2);


        Button btnSave = (Button) view.findViewById(R.id.save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both files share one 14-digit yyyyMMddHHmmss stamp, so a single save produces
                // the pair <stamp>_modules.png and <stamp>_stat.png in the app's folder.
                String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).format(new Date());
                String modulesFileName = stamp + "_modules.png";
                String statFileName = stamp + "_stat.png";
                // The bitmaps are rendered before the try block, so only folder creation, file
                // writing and media registration fall under the failure toast.
                Bitmap bitmap = ScreenShot.getBitmapByView(scrollView);
                Bitmap bitmapStat = ScreenShot.getBitmapByView(scrollView2);
                try {
                    File path = new File(Constant.SDCARD_ESS_FOLDER_PATH);
                    if (!path.exists())
                        path.mkdirs();
                    String fileModules = path.getAbsolutePath() + "/" + modulesFileName;
                    ScreenShot.saveBitmap(bitmap, fileModules);
                    String fileStat = path.getAbsolutePath() + "/" + statFileName;
                    ScreenShot.saveBitmap(bitmapStat, fileStat);
                    // Each file is registered with the external images provider, with its path in
                    // the DATA column and its file name as title and display name, so both images
                    // appear in gallery apps.
                    ContentResolver cr = FittingActivity.this.getContentResolver();
                    ContentValues values = new ContentValues(7);
                    values.put(MediaStore.Images.ImageColumns.TITLE, modulesFileName);
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, modulesFileName);
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                    values.put(MediaStore.Images.ImageColumns.DATA, fileModules);
                    cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    ContentValues valuesStat = new ContentValues(7);
                    valuesStat.put(MediaStore.Images.ImageColumns.TITLE, statFileName);
                    valuesStat.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, statFileName);
                    valuesStat.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                    valuesStat.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                    valuesStat.put(MediaStore.Images.ImageColumns.DATA, fileStat);
                    cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, valuesStat);

                    Toast.makeText(FittingActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(FittingActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Two separate title views are inflated because a view can have only one parent, and each
        // pane needs its own copy with the ship name, the fitting name and the version line.
        View titleView = getLayoutInflater().inflate(R.layout.screenshot_title_view, null);
        TextView shipname = (TextView) titleView.findViewById(R.id.shipName);
        shipname.setText(mFittingStore.getShip().getTypeName() + " : ");
        TextView fitname = (TextView) titleView.findViewById(R.id.fittingName);
        fitname.setText(mFittingStore.getFittingName());

        View titleStatsView = getLayoutInflater().inflate(R.layout.screenshot_title_view, null);
        TextView shipnameStats = (TextView) titleStatsView.findViewById(R.id.shipName);
        shipnameStats.setText(mFittingStore.getShip().getTypeName() + " : ");
        TextView fitnameStats = (TextView) titleStatsView.findViewById(R.id.fittingName);
        fitnameStats.setText(mFittingStore.getFittingName());

        // If the package lookup fails, the version text is left empty and the line shows only the
        // fixed prefix.
        String versionName = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView src = (TextView) titleView.findViewById(R.id.src);
        src.setText("本图片生成于：EVE空间站" + versionName);

        TextView srcStat = (TextView) titleStatsView.findViewById(R.id.src);
        srcStat.setText("本图片生成于：EVE空间站" + versionName);

        linearLayout.addView(titleView);
        // This depends on getItem having already created both fragments; their screenshot views
        // are added beneath each title.
        linearLayout.addView(mShipModulesFragment.getScreenshotView());
        linearLayout2.addView(titleStatsView);
        linearLayout2.addView(mShipStatsFragment.getScreenshotView());

        Dialog dialog = new AppCompatDialog(this);
        // The dialog takes the theme's window background color and fills the screen so the long
        // panes can scroll. A tap outside closes it without saving.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(getAttrValue(android.R.attr.windowBackground))));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setTitle("生成装配截图");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public FittingStore getFittingStore() {
        return mFittingStore;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The current page is set on the store before saveFitting runs, and onCreate reads it back
        // through getPagePosition when the fitting is reopened.
        mFittingStore.setPagePosition(mViewPager.getCurrentItem());
        mFittingStore.saveFitting();
    }

    // 根据情况显示装备选择器
    @OnClick(R.id.fab)
    public void add() {
        // The chooser depends on the current page. The modules page and the two drone cases each
        // pass their own number and titles to ItemChooser, and the carrier test matches the one
        // used by the pager adapter. Other pages do nothing, though the button is hidden there
        // anyway.
        switch (mViewPager.getCurrentItem()) {
            case PAGE_POSITION_MODULES:
                ItemChooser moduleChooser = ItemChooser.newInstance(9, "全部", "添加装备");
                moduleChooser.show(getSupportFragmentManager(), "moduleChooser");
                break;
            case PAGE_POSITION_IMPLANTS:
                ItemChooser implantChooser = ItemChooser.newInstance(27, "全部", "添加植入体");
                implantChooser.show(getSupportFragmentManager(), "moduleChooser");
                break;
            case PAGE_POSITION_DRONES:
                if (mFittingStore.isCarrier()) {
                    ItemChooser fighterChooser = ItemChooser.newInstance(2410, "全部", "添加舰载机");
                    fighterChooser.show(getSupportFragmentManager(), "fighterChooser");
                } else {
                    ItemChooser droneChooser = ItemChooser.newInstance(157, "全部", "添加无人机");
                    droneChooser.show(getSupportFragmentManager(), "droneChooser");
                }
                break;
        }
    }

    /**
     * Adds a new fitting of the hull (named as the hangar names a new one) and opens it by its ID.
     */
    public static Intent getNewFittingIntent(Context context, int shipTypeId) {
        // The new fitting is created as soon as this intent is built, before the activity starts,
        // and only its UUID travels in the extra.
        Intent intent = new Intent(context, FittingActivity.class);
        intent.putExtra("shipFittingID", AppAction.newShipFitting(shipTypeId, "新建装配").getUuid());
        return intent;
    }

    public static Intent getOpenFittingIntent(Context context, String fittingID) {
        // No check is made here; a null ID reaches onCreate, which then finishes the activity.
        Intent intent = new Intent(context, FittingActivity.class);
        intent.putExtra("shipFittingID", fittingID);
        return intent;
    }

    @Override
    public void onSupportActionModeStarted(android.support.v7.view.ActionMode mode) {
        // Keeps the current mode so onPageSelected can finish it; the finish callback below clears
        // it again.
        mSupportActionMode = mode;
        super.onSupportActionModeStarted(mode);
    }

    @Override
    public void onSupportActionModeFinished(android.support.v7.view.ActionMode mode) {
        mSupportActionMode = null;
        super.onSupportActionModeFinished(mode);
    }
}
