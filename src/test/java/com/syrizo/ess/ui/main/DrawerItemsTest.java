package com.syrizo.ess.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrizo.ess.Screens;
import com.syrizo.ess.ui.about.AboutActivity;
import com.syrizo.ess.ui.about.LicenseActivity;
import com.syrizo.ess.ui.feedback.FeedbackFragment;
import com.syrizo.stubs.server.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import m.ess2.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's items: about (with the licences and the update check), feedback, loading screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerItemsTest {
    /**
     * Set anew in setUp for each test; every drawer choice is made from this activity.
     */
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        mMain = MainScreen.start();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    /** Waits for a reply of the server to show its toast. */
    private static String toastAfter(Runnable action) throws InterruptedException {
        // lets a click listener take clicks again
        shadowOf(getMainLooper()).idle();
        // Resetting the toasts first makes the loop wait for a toast from this action, not one
        // left by an earlier step.
        ShadowToast.reset();
        action.run();
        // Polls up to 500 times at 10 ms; on time-out the latest toast text is null, and the
        // caller's equality check fails.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static View row(View page, String title) {
        // Searches the tree depth-first for a TextView whose text starts with the title and
        // returns its parent as the clickable row, or null when no view matches.
        if (page instanceof TextView && ((TextView) page).getText().toString().startsWith(title)) {
            return (View) page.getParent();
        }
        if (page instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++) {
                View found = row(((ViewGroup) page).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private AboutActivity openAbout() {
        MainScreen.chooseDrawerItem(mMain, R.id.action_about);
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test reads them.
        return (AboutActivity) Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    @Test
    public void aboutShowsTheVersionAndLicencesAndChecksForUpdates() throws Exception {
        AboutActivity about = openAbout();
        View page = about.findViewById(R.id.description).getRootView();
        assertTrue(row(page, "当前版本：1.0") != null);

        row(page, "开源许可").performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class, intent).setup().get();
        String text = ((TextView) licence.findViewById(R.id.license)).getText().toString();
        // The licence page's text must begin with the support library notice and also hold the
        // other notices checked below.
        assertTrue(text.startsWith("Android Support Library\n\nCopyright (C) The Android Open Source Project"));
        assertTrue(text.contains("Butter Knife"));
        assertTrue(text.contains("TERMS AND CONDITIONS FOR USE, REPRODUCTION, AND DISTRIBUTION"));

        row(page, "加入一群").performClick();
        // The group row starts an intent with a mqqopensdkapi URI instead of opening a screen in
        // the app.
        assertTrue(shadowOf(about).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));

        // this build's version code is 1: the same code on the server is not an update
        StandIns.ess.setNewerVersion(1, "ESS 1.0", "http://127.0.0.1/ess.apk", "同一版本");
        assertEquals("是最新版", toastAfter(() -> row(page, "检查更新").performClick()));

        // A higher code on the server counts as an update; a new about screen is opened so the
        // check runs on fresh views.
        StandIns.ess.setNewerVersion(2, "ESS 2.0", "http://127.0.0.1/ess.apk", "新版本的说明");
        AboutActivity again = openAbout();
        View checkUpdate = row(again.findViewById(R.id.description).getRootView(), "检查更新");
        checkUpdate.performClick();
        AlertDialog dialog = null;
        // Polls for the update dialog the same way toastAfter polls for a toast; its message is
        // the notes set on the server.
        for (int i = 0; i < 500 && dialog == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        assertEquals("新版本的说明", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog starts an intent whose data is the download URL set on the server.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("http://127.0.0.1/ess.apk", shadowOf(again).getNextStartedActivity().getDataString());

        // With the server stopped the check fails and shows its failure toast; restarting it lets
        // tearDown stop it cleanly.
        StandIns.ess.stop();
        assertEquals("检测更新失败", toastAfter(() -> row(openAbout().findViewById(R.id.description).getRootView(), "检查更新").performClick()));
        StandIns.ess.start();
    }

    @Test
    public void feedbackIsCheckedThenSentToTheServer() throws Exception {
        MainScreen.chooseDrawerItem(mMain, R.id.action_feedback);
        DialogFragment feedback = null;
        // Keeps the last FeedbackFragment found in the manager; the drawer choice is expected to
        // have added one.
        for (Fragment fragment : mMain.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeedbackFragment) {
                feedback = (DialogFragment) fragment;
            }
        }
        View view = feedback.getView();
        EditText content = view.findViewById(R.id.content);
        EditText contact = view.findViewById(R.id.contact);
        View submit = view.findViewById(R.id.submit);

        // Empty content is refused with a toast, and the dialog stays open.
        assertEquals("请输入反馈内容", toastAfter(submit::performClick));
        assertTrue(feedback.getDialog().isShowing());

        content.setText("星图打不开");
        contact.setText("QQ 10001");
        // Once the feedback is sent the fragment is removed, so isAdded turns false.
        assertEquals("反馈成功", toastAfter(submit::performClick));
        assertFalse(feedback.isAdded());

        // closed while a second one is on its way: nothing comes back to the closed dialog
        MainScreen.chooseDrawerItem(mMain, R.id.action_feedback);
        DialogFragment again = (DialogFragment) mMain.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FeedbackFragment).findFirst().get();
        ((EditText) again.getView().findViewById(R.id.content)).setText("再来一条");
        // Send is clicked and the dialog dismissed at once, so the reply reaches a removed
        // fragment; a null from uncaughtAfter shows that nothing was thrown.
        assertNull(Screens.uncaughtAfter(() -> {
            again.getView().findViewById(R.id.submit).performClick();
            again.dismiss();
            mMain.getSupportFragmentManager().executePendingTransactions();
        }));
        List<JsonObject> received = ReflectionHelpers.getField(StandIns.ess, "mFeedback");
        assertEquals("[Version: 341]\n星图打不开", received.get(0).get("content").getAsString());
        assertEquals("QQ 10001", received.get(0).get("contact").getAsString());
    }

    @Test
    public void theLoadingScreenShowsItsAnimationFullScreen() {
        MainScreen.chooseDrawerItem(mMain, R.id.action_unknown);
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        ViewGroup content = loading.findViewById(android.R.id.content);
        // The LoadingView is the first child of the content view's first child.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof LoadingView);
        assertTrue((loading.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // turned: the screen is made again with its animation
        ActivityController<LoadingActivity> turned = Robolectric.buildActivity(LoadingActivity.class, intent).setup().recreate();
        assertEquals(1, ((ViewGroup) turned.get().findViewById(android.R.id.content)).getChildCount());
    }
}
