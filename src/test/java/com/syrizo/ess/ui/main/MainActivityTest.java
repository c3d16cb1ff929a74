/*
 * Drives MainActivity under Robolectric against the servers StandIns starts before each test and
 * stops after it, checking the toolbar, tabs, drawer header and menu, hub tiles, hangar rows and
 * sync snackbars. Screens open through Screens.launch. After a click, opened takes the next
 * started intent, launches its class and asserts that the class did not finish at once. The main
 * looper is drained with idle after each step so that posted work runs. waitUntil and
 * waitForSnackbar poll, sleeping and draining, for work that finishes later. The hangar tests
 * share mMain and mList, which openHangar sets and which row, names, act and waitForSnackbar read.
 */
package com.syrizo.ess.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrizo.ess.AppAction;
import com.syrizo.ess.dagger.AppComponent;
import com.syrizo.ess.model.ShipFittingInfo;
import com.syrizo.ess.ui.about.AboutActivity;
import com.syrizo.ess.ui.account.AccountActivity;
import com.syrizo.ess.ui.aura.AuraActivity;
import com.syrizo.ess.ui.character.CharacterActivity;
import com.syrizo.ess.ui.donate.AwesomeDonateActivity;
import com.syrizo.ess.ui.feedback.FeedbackFragment;
import com.syrizo.ess.ui.fitting.FittingActivity;
import com.syrizo.ess.ui.fitting.NewFittingDialogFragment;
import com.syrizo.ess.ui.fitting.ShipChooserActivity;
import com.syrizo.ess.ui.fittingPlatform.PlatformFittingsActivity;
import com.syrizo.ess.ui.market.MarketActivity;
import com.syrizo.ess.user.User;
import com.syrizo.ess.user.UserManager;
import com.syrizo.ess.util.EVEDatabase;
import com.syrizo.starmap.StarmapActivity;
import com.syrizo.stubs.server.StandIns;
import com.syrizo.ess.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import m.ess2.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the launcher opens it, against the stand-in servers: toolbar, drawer, the two
 * tabs, the hub's tiles, and the hangar with the fittings made in the fitting screen, each row's
 * actions and what the sync says.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Type IDs for the fitting dialog and the module selection; the hangar row's ship name and the
     * platform intent's typeID are checked against RIFTER.
     */
    private static final int RIFTER = 587;
    private static final int AUTOCANNON = 484;

    /**
     * Set by openHangar and read by row, names, act and waitForSnackbar, so openHangar must run
     * before any of these.
     */
    private MainActivity mMain;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        // Servers started here are stopped in tearDown, so nothing kept on them carries over from
        // one test to the next.
        StandIns.start();
        // Every screen a click starts must be declared in the manifest.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @After
    public void tearDown() {
        // Closing every launched screen and clearing the active user keeps one test's login out of
        // the next test's header and sync.
        Screens.closeAll();
        UserManager.getInstance().setActiveUser(null);
        StandIns.stop();
    }

    /**
     * Runs what is queued on the main looper now; a click that posts work needs this before its
     * effects can be asserted.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        return Screens.launch(screen, intent);
    }

    /** The screen a click started, opened as the host opens it. */
    @SuppressWarnings("unchecked")
    private Class<?> opened(Activity from) throws ClassNotFoundException {
        // Takes and removes the next started intent, so each click's intent is read once; when no
        // screen was started this is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Launching the class shows it can open with that intent: a screen that finishes at once
        // fails here, as does one missing from the manifest, which setUp made checked.
        assertFalse(open(screen, intent).get().isFinishing());
        return screen;
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep then idle, about five seconds, so callbacks posted
        // back to the main looper get to run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // The final check makes a timeout fail here rather than at the caller's next assertion.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aNewUserSeesTheHubOpensTheDrawerItemsAndTheHangarButton() throws Exception {
        ActivityController<MainActivity> controller = open(MainActivity.class, null);
        MainActivity main = controller.get();
        idle();
        assertNotNull(main.getSupportActionBar());
        assertTrue(main.findViewById(R.id.toolbar).isShown());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("舰长室", tabs.getTabAt(0).getText().toString());
        assertEquals("机库", tabs.getTabAt(1).getText().toString());
        // A first start lands on tab 0, where the floating button stays hidden; only the hangar
        // tab shows it.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        assertFalse(main.mFloatingActionButton.isShown());

        // nobody logged in: the header offers the login, which opens the account screen
        View header = ((NavigationView) main.findViewById(R.id.navigationView)).getHeaderView(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.toLogin).getVisibility());
        assertEquals(View.INVISIBLE, header.findViewById(R.id.logout).getVisibility());
        assertEquals(View.INVISIBLE, header.findViewById(R.id.userName).getVisibility());
        header.findViewById(R.id.toLogin).performClick();
        assertEquals(AccountActivity.class, opened(main));

        // the drawer's menu: about, feedback (a dialog), loading screen
        NavigationView navigation = main.findViewById(R.id.navigationView);
        navigation.getMenu().performIdentifierAction(R.id.action_about, 0);
        assertEquals(AboutActivity.class, opened(main));
        navigation.getMenu().performIdentifierAction(R.id.action_unknown, 0);
        assertEquals(LoadingActivity.class, opened(main));
        navigation.getMenu().performIdentifierAction(R.id.action_feedback, 0);
        // Feedback opens no screen but a dialog fragment, so it is found through the fragment
        // manager once idle has let the transaction run.
        idle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FeedbackFragment && ((FeedbackFragment) f).getDialog().isShowing()));

        // the hangar tab shows the button, which opens the ship chooser
        tabs.getTabAt(1).select();
        idle();
        assertTrue(main.mFloatingActionButton.isShown());
        main.mFloatingActionButton.performClick();
        assertEquals(ShipChooserActivity.class, opened(main));

        // the next start comes back on the hangar
        controller.pause().stop().destroy();
        // A new instance after a full destroy returns on tab 1, so the chosen tab outlives the
        // first instance.
        MainActivity again = open(MainActivity.class, null).get();
        idle();
        assertEquals(1, ((ViewPager) again.findViewById(R.id.container)).getCurrentItem());
        assertTrue(again.mFloatingActionButton.isShown());
    }

    @Test
    public void eachTileOfTheHubOpensItsScreen() throws Exception {
        MainActivity main = open(MainActivity.class, null).get();
        idle();
        ViewGroup rows = main.findViewById(R.id.rootView);
        List<String> labels = new ArrayList<>();
        List<Class<?>> screens = new ArrayList<>();
        // Each child group of rootView is a row; children that are not groups and cells without
        // R.id.text are skipped, and labels and screens fill in the same order so both lists
        // compare by position. Two tiles lead to AuraActivity.
        for (int r = 0; r < rows.getChildCount(); r++) {
            if (!(rows.getChildAt(r) instanceof ViewGroup)) continue;
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView text = row.getChildAt(c).findViewById(R.id.text);
                if (text == null) continue;
                labels.add(text.getText().toString());
                row.getChildAt(c).performClick();
                // opened consumes the intent, so the next tile's click is read on its own.
                screens.add(opened(main));
            }
        }
        assertEquals(Arrays.asList("新建装配", "装配平台", "奥拉", "人物", "市场", "任务", "星图", "捐助"), labels);
        assertEquals(Arrays.asList(ShipChooserActivity.class, PlatformFittingsActivity.class, AuraActivity.class,
                CharacterActivity.class, MarketActivity.class, AuraActivity.class, StarmapActivity.class,
                AwesomeDonateActivity.class), screens);
    }

    @Test
    public void loggingInShowsTheUserInTheHeaderAndLogoutClearsIt() throws Exception {
        // Registers the account on the ESS server before login; the same number and password are
        // typed below.
        StandIns.ess.addAccount("13812345678", "pilot@example.com", "secret1", "飞行员");
        ActivityController<MainActivity> controller = open(MainActivity.class, null);
        MainActivity main = controller.get();
        View header = ((NavigationView) main.findViewById(R.id.navigationView)).getHeaderView(0);
        header.findViewById(R.id.toLogin).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        // The main screen is paused while the account screen is in front, so the resume below is
        // where the header must pick up the new user.
        controller.pause();

        AccountActivity account = open(AccountActivity.class, toLogin).get();
        shadowOf(account).clickMenuItem(R.id.sign_in);
        idle();
        ((EditText) account.findViewById(R.id.mobileOrEmail)).setText("13812345678");
        ((EditText) account.findViewById(R.id.password)).setText("secret1");
        account.findViewById(R.id.submit).performClick();
        // Login completes later; polling until the account screen finishes stands in for seeing it
        // succeed.
        waitUntil(account::isFinishing);

        controller.resume();
        idle();
        assertEquals("飞行员", ((TextView) header.findViewById(R.id.userName)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.userName).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.avatar).getVisibility());
        assertEquals(View.INVISIBLE, header.findViewById(R.id.toLogin).getVisibility());

        // Logout is checked on the same header view and on the shared UserManager, without
        // reopening the screen.
        header.findViewById(R.id.logout).performClick();
        idle();
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals(View.INVISIBLE, header.findViewById(R.id.userName).getVisibility());
        assertEquals(View.INVISIBLE, header.findViewById(R.id.logout).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.toLogin).getVisibility());
    }

    /**
     * Each call starts a new MainActivity and replaces mMain and mList, so later helpers read the
     * newest hangar.
     */
    private void openHangar() {
        mMain = open(MainActivity.class, null).get();
        ((TabLayout) mMain.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        mList = mMain.findViewById(R.id.recyclerView);
    }

    private View row(String name) {
        // Laying out a 480 by 100000 area gives every adapter position a view holder; otherwise
        // findViewHolderForAdapterPosition returns null for rows that were not laid out.
        mList.measure(0, 0);
        mList.layout(0, 0, 480, 100000);
        for (int i = 0; i < mList.getAdapter().getItemCount(); i++) {
            View row = mList.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.fittingName).equals(name)) return row;
        }
        // Returns null when no row has the name; callers that use the row directly then throw.
        return null;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // The stored fittings are the reference: the list must have the same count and a row for
        // every stored name.
        for (ShipFittingInfo info : AppAction.queryShipFittings()) names.add(info.getName());
        assertEquals(names.size(), mList.getAdapter().getItemCount());
        for (String name : names) assertNotNull(row(name));
        return names;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the row's menu and taps the entry with this title. */
    private void act(String name, String title) {
        row(name).findViewById(R.id.menu).performClick();
        idle();
        // The row menu is a popup, so its entries are the ListView inside the content of the
        // latest popup window.
        ListView entries = Screens.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (((MenuItem) entries.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                // The entry is picked by index, passed as both position and id, with no row view.
                entries.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // A missing entry fails the test with the title as its message.
        fail(title);
    }

    /**
     * The ship chooser's dialog names a new fitting; the fitting screen opens it, gets a module as
     * from its chooser, and saves it when left.
     */
    private String makeFitting(String name) {
        ShipChooserActivity chooser = open(ShipChooserActivity.class, null).get();
        // The naming dialog for RIFTER is shown straight on the chooser's fragment manager,
        // without picking a ship in the list.
        NewFittingDialogFragment.newInstance(RIFTER).show(chooser.getSupportFragmentManager(), null);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fitting_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog starts the fitting screen; its shipFittingID extra is returned so
        // tests can match the row and the stored data.
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        ActivityController<FittingActivity> fitting = open(FittingActivity.class, intent);
        // Hands over AUTOCANNON as the module chooser would, so the stored data holds that type
        // ID.
        fitting.get().getFittingStore().onItemSelect(EVEDatabase.getInstance().getItem(AUTOCANNON));
        idle();
        // The fitting is saved when the screen is left, so the hangar opened afterwards lists it.
        fitting.pause().stop().destroy();
        return intent.getStringExtra("shipFittingID");
    }

    @Test
    public void theHangarListsTheFittingsMadeInTheFittingScreenAndEachRowActionWorks() {
        // Counts through the test: one fitting, a copy makes two, rename keeps two, the
        // new-fitting entry makes three, and delete leaves two.
        String id = makeFitting("速攻");
        openHangar();
        View row = row("速攻");
        assertEquals("裂谷级", text(row, R.id.shipName));
        assertFalse(text(row, R.id.date).isEmpty());
        assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());

        row.performClick();
        Intent open = shadowOf(mMain).getNextStartedActivity();
        assertEquals(FittingActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the row opens the fitting screen with the same ID that makeFitting returned.
        assertEquals(id, open.getStringExtra("shipFittingID"));

        act("速攻", "复制");
        // Copying appends " 副本" to the name and adds a second row.
        assertTrue(names().contains("速攻 副本"));

        act("速攻 副本", "重命名");
        Dialog rename = ShadowDialog.getLatestDialog();
        // The rename field is found as the only EditText type searched for in the dialog's decor
        // view.
        Screens.find(rename.getWindow().getDecorView(), EditText.class).setText("远程");
        ((AlertDialog) rename).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(names().contains("速攻 副本"));

        // This entry adds a fitting for the row's ship named 新建装配, whose row shows the same ship
        // name.
        act("远程", "新建装配");
        assertEquals(3, names().size());
        assertEquals("裂谷级", text(row("新建装配"), R.id.shipName));

        act("远程", "装配平台");
        Intent platform = shadowOf(mMain).getNextStartedActivity();
        assertEquals(PlatformFittingsActivity.class.getName(), platform.getComponent().getClassName());
        // A default of -1 makes a missing typeID extra fail the comparison.
        assertEquals(RIFTER, platform.getIntExtra("typeID", -1));

        act("速攻", "data");
        Dialog data = ShadowDialog.getLatestDialog();
        assertTrue(data.isShowing());
        // The stored data contains the module's type ID, and the data dialog shows exactly that
        // string.
        assertTrue(AppAction.getShipFitting(id).getData().contains(String.valueOf(AUTOCANNON)));
        assertEquals(AppAction.getShipFitting(id).getData(), Screens.find(data.getWindow().getDecorView(), EditText.class).getText().toString());

        act("远程", "删除");
        assertEquals(2, names().size());
        assertFalse(names().contains("远程"));
    }

    /**
     * Joins every snackbar text under the coordinator layout, each followed by '|', e.g. "A|B|",
     * so contains matches any snackbar shown.
     */
    private static String snackbars(MainActivity main) {
        StringBuilder texts = new StringBuilder();
        collect(main.findViewById(R.id.coordinatorLayout), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getId() == R.id.snackbar_text) texts.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Polls like waitUntil but does not assert; it returns all texts so the caller's assertion
     * shows what did appear.
     */
    private String waitForSnackbar(String text) throws InterruptedException {
        for (int i = 0; i < 500 && !snackbars(mMain).contains(text); i++) {
            Thread.sleep(10);
            idle();
        }
        return snackbars(mMain);
    }

    /**
     * Logs in without the account screen: registers the account, fetches a token from the ESS API,
     * blocking until one value arrives, and sets the active user.
     */
    private static User login() {
        StandIns.ess.addAccount("13812345678", "pilot@example.com", "secret1", "飞行员");
        User user = new User();
        user.setUserName("13812345678");
        user.setToken(AppComponent.Instance.get().getESSApi().getToken("13812345678", "secret1")
                .toBlocking().single().getToken());
        UserManager.getInstance().setActiveUser(user);
        return user;
    }

    @Test
    public void changedFittingsSyncWhenTheHangarShowsAndItSaysHowItWent() throws Exception {
        User user = login();
        AppAction.newShipFitting(RIFTER, "同步");
        openHangar();
        // A logged-in user with a new fitting makes the hangar sync; success also sets the
        // last-synced timestamp above zero.
        assertTrue(waitForSnackbar("同步完成").contains("同步完成"));
        assertTrue(user.getUserRepository().getShipFittingRepository().getLastSyncedTimestamp() > 0);

        // the server gone: the default failure text
        StandIns.ess.stop();
        // A fresh fitting gives the next hangar something to sync, which now fails.
        AppAction.newShipFitting(RIFTER, "离线");
        openHangar();
        assertTrue(waitForSnackbar("同步失败").contains("同步失败"));

        // a user whose token was refused must log in again
        user.offline();
        // The user is set as active again after offline(), before a new hangar opens and syncs.
        UserManager.getInstance().setActiveUser(user);
        openHangar();
        assertTrue(waitForSnackbar("您需要重新登录").contains("您需要重新登录"));
    }
}
