package com.syrizo.ess.ui.fittingPlatform;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrizo.ess.App;
import com.syrizo.ess.dagger.AppComponent;
import com.syrizo.ess.dao.DBShipFitting;
import com.syrizo.ess.model.SharedFitting;
import com.syrizo.ess.service.ESSApi;
import com.syrizo.ess.ui.account.AccountActivity;
import com.syrizo.ess.ui.fitting.FittingActivity;
import com.syrizo.ess.user.User;
import com.syrizo.ess.user.UserManager;
import com.syrizo.stubs.server.StandIns;
import com.syrizo.ess.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import m.ess2.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fitting platform against the server stand-in: share from the stats page, browse, open,
 * vote, comment, save into the hangar; then the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class FittingPlatformTest {

    // A Tristan with two weapons, a propulsion module and drones ("state,typeID,chargeTypeID").
    private static final String TRISTAN = "{\"hiSlots\":[\"3,484,178\",\"\",\"4,2873,185\"],"
            + "\"medSlots\":[\"3,439,0\",\"\",\"\"],\"lowSlots\":[\"\",\"\",\"\"],"
            + "\"rigSlots\":[\"\",\"\",\"\"],\"drones\":[\"1,2454,3\"]}";

    /**
     * The API client the app's screens use, taken from the app component, so the tests can share
     * and read fittings directly and compare that with what the screens show.
     */
    private ESSApi mApi;

    @Before
    public void loggedInPilot() throws Exception {
        StandIns.start();
        mApi = AppComponent.Instance.get().getESSApi();
        StandIns.ess.addAccount("13812345678", null, "secret1", "船长");
        User user = new User();
        user.setUserName("13812345678");
        // toBlocking().single() waits for the token reply, so the user is active with a token
        // before any test starts a screen.
        user.setToken(mApi.getToken("13812345678", "secret1").toBlocking().single().getToken());
        UserManager.getInstance().setActiveUser(user);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Screens.launch(type, intent).get();
    }

    @After
    public void stop() {
        Screens.closeAll();
        // Clearing the active user on the UserManager singleton keeps one test's login from
        // carrying into the next.
        UserManager.getInstance().setActiveUser(null);
        StandIns.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
        // posted replies reach the views; the final assert fails the test if the condition still
        // does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The platform's list (of one hull when typeID > 0), once the server has answered. */
    private static ListView list(int typeID) throws InterruptedException {
        // The tests pass -1 for every hull's fittings and a hull's typeID for that hull only.
        Intent intent = new Intent(App.getInstance(), PlatformFittingsActivity.class).putExtra("typeID", typeID);
        PlatformFittingsActivity activity = start(PlatformFittingsActivity.class, intent);
        // The list turns visible only once the server's answer is shown, so waiting on visibility
        // waits for the load.
        waitFor(() -> activity.listView.getVisibility() == View.VISIBLE);
        return activity.listView;
    }

    /** Taps the row, which fetches the fitting with its comments and opens it. */
    private static PlatformFittingActivity open(ListView list, int position) throws InterruptedException {
        // The clicked view is null, so this relies on the list's click listener using only the
        // position.
        list.performItemClick(null, position, 0);
        Activity from = (Activity) list.getContext();
        // The row click fetches before it starts the next activity, so this polls until the start
        // is recorded, then launches that intent itself through Screens.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        PlatformFittingActivity activity = start(PlatformFittingActivity.class, intent);
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static View comments(PlatformFittingActivity activity) {
        // Returns the first comments fragment's view; throwing makes a missing comments page fail
        // with a clear message.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FittingCommentsFragment) return fragment.getView();
        }
        throw new AssertionError("no comments page");
    }

    @Test
    public void aFittingSharedFromTheStatsPageIsListedOpenedVotedCommentedAndSaved() throws Exception {
        // The fitting is stored for the active user on hull 593 and filled with TRISTAN's data
        // before the fitting screen loads it.
        DBShipFitting mine = UserManager.getInstance().getActiveUser().getUserRepository()
                .getShipFittingRepository().addShipFitting(593, "我的小狗");
        mine.setData(TRISTAN);
        UserManager.getInstance().getActiveUser().getUserRepository().getShipFittingRepository().save(mine);
        FittingActivity fitting = start(FittingActivity.class,
                FittingActivity.getOpenFittingIntent(App.getInstance(), mine.getUuid()));
        // The loaded fitting's toData is the reference that both the shared copy and the saved
        // copy are compared with below.
        String modules = fitting.getFittingStore().getFitting().toData();

        fitting.findViewById(R.id.menu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        Screens.find(name.getWindow().getDecorView(), EditText.class).setText("小狗打架");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Sharing runs in the background; its success toast marks that the server holds the
        // fitting.
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        ListView all = list(-1);
        // Only one fitting is on the server at this point, so the unfiltered list has one row.
        assertEquals(1, all.getAdapter().getCount());
        ListView hull = list(593);
        View row = hull.getAdapter().getView(0, null, hull);
        assertEquals("小狗打架", text(row, R.id.fittingName));
        assertEquals("0", text(row, R.id.upVote));
        assertEquals(View.VISIBLE, row.findViewById(R.id.defIcon).getVisibility());
        // the turrets' icon (from the icon dictionary) beside the drones'
        assertEquals("turret,2987", mApi.getSharedFittings(593).toBlocking().single().getFittings().get(0).getDmgIcons());
        assertEquals(View.VISIBLE, row.findViewById(R.id.dmgIcon2).getVisibility());

        PlatformFittingActivity shared = open(hull, 0);
        assertEquals("小狗打架", text(shared.getWindow().getDecorView(), R.id.fittingName));
        assertEquals(modules, shared.getFittingStore().getFitting().toData());

        View page = comments(shared);
        page.findViewById(R.id.upVote).performClick();
        // The vote's reply updates the count in the activity's header, which is what the wait
        // watches.
        waitFor(() -> "1".equals(text(shared.getWindow().getDecorView(), R.id.upVote)));
        // A down vote after the up vote leaves the counts at one up and none down, as asserted
        // below.
        page.findViewById(R.id.downVote).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("赞 1", text(page, R.id.upVoteCount));
        assertEquals("踩 0", text(page, R.id.downVoteCount));

        ((EditText) page.findViewById(R.id.editText)).setText("好配置");
        page.findViewById(R.id.send).performClick();
        ListView comments = page.findViewById(R.id.listView);
        // The comment is posted and the list then reloaded from the server; waiting for one row
        // waits for both.
        waitFor(() -> comments.getAdapter().getCount() == 1);
        assertEquals("好配置", text(comments.getAdapter().getView(0, null, comments), R.id.content));

        shared.findViewById(R.id.save).performClick();
        shadowOf(getMainLooper()).idle();
        // Saving shows a snackbar whose action starts FittingActivity on the saved copy; that
        // intent is launched here by hand.
        shared.findViewById(R.id.snackbar_action).performClick();
        Intent opened = shadowOf(shared).getNextStartedActivity();
        FittingActivity copy = start(FittingActivity.class, opened);
        assertEquals("小狗打架", copy.getFittingStore().getFittingName());
        assertEquals(modules, copy.getFittingStore().getFitting().toData());
    }

    private void share(int typeID, String name) {
        SharedFitting fitting = new SharedFitting();
        fitting.setTypeID(typeID);
        fitting.setName(name);
        fitting.setData(TRISTAN);
        // Shares straight through the API with no screen involved, and fails unless the server
        // reports success.
        assertTrue(mApi.shareFitting(App.getGson().toJson(fitting)).toBlocking().single().isSuccess());
    }

    @Test
    public void aHullListsOnlyItsFittingsCommentsAreCheckedAndAVoteNeedsALogin() throws Exception {
        share(593, "小狗");
        share(587, "裂谷");
        // With fittings shared on two hulls, the unfiltered list shows both and the 587 list only
        // its own.
        assertEquals(2, list(-1).getAdapter().getCount());
        ListView rifters = list(587);
        assertEquals(1, rifters.getAdapter().getCount());
        assertEquals("裂谷", text(rifters.getAdapter().getView(0, null, rifters), R.id.fittingName));

        View page = comments(open(rifters, 0));
        // Sending with empty text is refused with a toast.
        page.findViewById(R.id.send).performClick();
        assertEquals("打点字你再按啊!!", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.editText)).setText(new String(new char[100]).replace('\0', '长'));
        shadowOf(getMainLooper()).idle();
        page.findViewById(R.id.send).performClick();
        assertEquals("说的有点多了", ShadowToast.getTextOfLatestToast());
        // Neither refused comment reached the server: the fitting with id 2 has no comments.
        assertTrue(mApi.getSharedFitting(2).toBlocking().single().getComments().isEmpty());

        // A logged-out pilot's vote gets a 401: the login screen opens and the app keeps running.
        User pilot = UserManager.getInstance().getActiveUser();
        // uncaughtAfter returns null when the block leaves no uncaught exception, so this checks
        // the app survives the failed vote.
        assertNull(Screens.uncaughtAfter(() -> {
            // With no active user the vote goes out without a login; the error toast marks that
            // the failure was handled.
            UserManager.getInstance().setActiveUser(null);
            shadowOf(getMainLooper()).idle();
            page.findViewById(R.id.upVote).performClick();
            waitFor(() -> "出错了".equals(ShadowToast.getTextOfLatestToast()));
        }));
        // The login screen is started from the application context, so it is read from the
        // application's shadow rather than the activity's.
        assertEquals(AccountActivity.class.getName(), shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());

        // Logged in, a vote answered after its page is closed: the reload it starts touches no view.
        assertNull(Screens.uncaughtAfter(() -> {
            // Restores the pilot saved above so the last case votes while logged in.
            UserManager.getInstance().setActiveUser(pilot);
            comments(open(rifters, 0)).findViewById(R.id.upVote).performClick();
            // Closing every screen right after the click leaves the vote's reply and its reload to
            // arrive with no view alive.
            Screens.closeAll();
        }));
    }
}
