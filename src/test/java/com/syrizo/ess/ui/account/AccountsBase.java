package com.syrizo.ess.ui.account;

import android.app.Activity;
import android.widget.EditText;

import com.syrizo.ess.actions.SyncActions;
import com.syrizo.ess.dagger.AppComponent;
import com.syrizo.ess.flux.Dispatcher;
import com.syrizo.ess.flux.Event;
import com.syrizo.ess.user.User;
import com.syrizo.ess.user.UserManager;
import com.syrizo.stubs.server.StandIns;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the account and sync tests share: the server stand-ins started in the test, the app's
 * static state as a new process has it, waiting for answers on the main thread, the server's log
 * and the sync events as the hangar gets them.
 */
abstract class AccountsBase {

    @Before
    public void startServers() throws Exception {
        ReflectionHelpers.setStaticField(UserManager.class, "mInstance", null);
        StandIns.start();
    }

    @After
    public void stopServers() {
        UserManager.getInstance().setActiveUser(null);
        ReflectionHelpers.setStaticField(UserManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ResetPasswordActivity.class, "sentAt", 0L);
        StandIns.stop();
    }

    /** Runs the main looper until the answer is there (a non-null value other than false). */
    static <T> T await(Callable<T> answer) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            T value = answer.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(10);
        }
        fail("no answer");
        return null;
    }

    /** A tap, then the frame after it (ButterKnife takes one click a frame). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Does what sends an SMS and returns the code the server printed to its log meanwhile. */
    static String smsCodeFromLog(Callable<?> send) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            send.call();
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("验证码 (\\d{6})").matcher(log.toString("UTF-8"));
        assertTrue("no SMS in the server's log", code.find());
        return code.group(1);
    }

    /** An install of the app logged in to the account as typed (each name has its own database). */
    static User login(String username, String password) {
        User user = new User();
        user.setUserName(username);
        user.setToken(AppComponent.Instance.get().getESSApi().getToken(username, password)
                .toBlocking().single().getToken());
        UserManager.getInstance().setActiveUser(user);
        return user;
    }

    /**
     * Makes the install active and syncs as App.onCreate does, waiting for the fittings and the
     * characters (the game characters' answer is awaited by what it brings).
     */
    static Events sync(User user) throws Exception {
        UserManager.getInstance().setActiveUser(user);
        long fittings = user.getUserRepository().getShipFittingRepository().getLastSyncedTimestamp();
        long characters = user.getUserRepository().getCharacterRepository().getLastSyncedTimestamp();
        Events events = new Events();
        SyncActions actions = new SyncActions();
        actions.syncFittings();
        actions.syncCharacters();
        actions.syncEVECharacters();
        await(() -> user.getUserRepository().getShipFittingRepository().getLastSyncedTimestamp() != fittings
                && user.getUserRepository().getCharacterRepository().getLastSyncedTimestamp() != characters);
        events.stop();
        return events;
    }

    /** The sync events as the hangar gets them from the Dispatcher's bus. */
    static class Events {
        final List<Event> got = new ArrayList<>();

        Events() {
            Dispatcher.getInstance().register(this);
        }

        @Subscribe
        public void onEvent(Event event) {
            got.add(event);
        }

        void stop() {
            Dispatcher.getInstance().unregister(this);
        }

        String types() {
            StringBuilder types = new StringBuilder();
            for (Event event : got) types.append(types.length() == 0 ? "" : " ").append(event.getType());
            return types.toString();
        }
    }
}
