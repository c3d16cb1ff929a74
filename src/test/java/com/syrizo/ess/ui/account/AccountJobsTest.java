/*
 * Runs the account screens end to end against the StandIns servers that AccountsBase starts around
 * each test, typing into fields and clicking through its helpers. Robolectric does not deliver
 * activity results between separately built activities, so the sign-up test hands the verification
 * screen's result to the account screen with receiveResult. SMS codes are read from the server's
 * log with smsCodeFromLog. A second install is a second User logged in to the same account, and
 * sync() makes a user active before syncing it, so AppAction afterwards reads that install's data.
 */
package com.syrizo.ess.ui.account;

import android.widget.Button;
import android.widget.EditText;

import com.syrizo.ess.AppAction;
import com.syrizo.ess.Screens;
import com.syrizo.ess.actions.SyncActions;
import com.syrizo.ess.dagger.AppComponent;
import com.syrizo.ess.dao.DBCharacter;
import com.syrizo.ess.dao.DBShipFitting;
import com.syrizo.ess.model.Character;
import com.syrizo.ess.model.CharacterInfo;
import com.syrizo.ess.model.ShipFittingInfo;
import com.syrizo.ess.service.ESSApi;
import com.syrizo.ess.user.ShipFittingRepository;
import com.syrizo.ess.user.User;
import com.syrizo.ess.user.UserManager;
import com.syrizo.stubs.server.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import m.ess2.R;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs as a new user goes through them, against the server stand-in: sign up, log in
 * on a fresh install, reset the password, and a fitting synced between two installs.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountsBase {

    /**
     * A fitting made before sign-up must end up in the new account and reach a second install,
     * which logs in with the mobile number in its "+86-" form and still reaches the same account.
     */
    @Test
    public void newUserSignsUpWithTheSmsCodeAndKeepsTheTrialFittings() throws Exception {
        DBShipFitting trial = AppAction.newShipFitting(587, "试用裂谷");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        type(account, R.id.mobileOrEmail, "13812345678");
        type(account, R.id.nickname, "船长");
        type(account, R.id.password, "secret1");
        assertEquals("获取验证码", ((Button) account.findViewById(R.id.button)).getText().toString());
        // A one-element array lets the lambda given to smsCodeFromLog pass the started intent back
        // out, because smsCodeFromLog returns the code and discards the lambda's result.
        ShadowActivity.IntentForResult[] verify = {null};
        // The code from this first send is never typed; only the one from the resend is.
        smsCodeFromLog(() -> {
            click(account, R.id.button);
            return verify[0] = await(() -> shadowOf(account).getNextStartedActivityForResult());
        });

        // A minute later the code has not come: the timer lets it be sent again.
        verify[0].intent.putExtra(MobileVerificationActivity.KEY_SENT_AT, System.currentTimeMillis() - 61000);
        // Built from the captured intent, whose sent-at time now lies 61 s in the past, so the
        // resend button starts enabled and the test can wait for that.
        MobileVerificationActivity verification =
                Robolectric.buildActivity(MobileVerificationActivity.class, verify[0].intent).setup().get();
        Button resend = verification.findViewById(R.id.send);
        await(resend::isEnabled);
        String code = smsCodeFromLog(() -> {
            click(verification, R.id.send);
            // Waiting until the button turns disabled keeps System.out redirected until the server
            // has logged the new code.
            return await(() -> !resend.isEnabled());
        });
        type(verification, R.id.vcode, code);
        click(verification, R.id.submit);
        await(verification::isFinishing);
        // The result code and intent that the verification screen set are handed to the account
        // screen, which then logs in, shows its toast and finishes, as the asserts below check.
        shadowOf(account).receiveResult(verify[0].intent, shadowOf(verification).getResultCode(),
                shadowOf(verification).getResultIntent());

        User user = UserManager.getInstance().getActiveUser();
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("船长", user.getNickname());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(account.isFinishing());
        // Looking the trial fitting up by its UUID in the new user's repository shows that it
        // moved into the account.
        assertEquals("试用裂谷", user.getUserRepository().getShipFittingRepository()
                .getShipFitting(trial.getUuid()).getName());
        // The trial's fitting goes up to the new account.
        await(() -> user.getUserRepository().getShipFittingRepository().getLastSyncedTimestamp() > 0);
        // The tablet's sync must bring the trial fitting down, which proves it reached the server
        // under the same account.
        User tablet = login("+86-13812345678", "secret1");
        sync(tablet);
        assertEquals("试用裂谷", AppAction.getShipFitting(trial.getUuid()).getName());
    }

    /**
     * One install syncs up a fitting and a character; clearing the active user then acts as a
     * fresh install, which logs in by e-mail through the form, first with a wrong password that
     * must leave the screen open.
     */
    @Test
    public void loginOnAFreshInstallBringsBackFittingsAndCharacters() throws Exception {
        StandIns.ess.addAccount("13812345678", "pilot@example.com", "secret1", "船长");
        User phone = login("13812345678", "secret1");
        AppAction.newShipFitting(587, "裂谷");
        DBCharacter pilot = new DBCharacter();
        pilot.setCharacterName("老王");
        phone.getUserRepository().getCharacterRepository().add(new Character(pilot));
        sync(phone);

        // A fresh install: the trial user logs in by e-mail.
        UserManager.getInstance().setActiveUser(null);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                AccountActivity.getLoginIntent(RuntimeEnvironment.getApplication())).setup().get();
        type(account, R.id.mobileOrEmail, "pilot@example.com");
        type(account, R.id.password, "wrong12");
        click(account, R.id.submit);
        // await returns the toast text as soon as any toast exists, so this sees the failed
        // login's toast.
        assertEquals("用户名或密码错误", await(ShadowToast::getTextOfLatestToast));
        assertFalse(account.isFinishing());

        type(account, R.id.password, "secret1");
        click(account, R.id.submit);
        await(account::isFinishing);
        assertEquals("船长", UserManager.getInstance().getActiveUser().getNickname());
        // Three characters, not one: the list puts two built-in characters ahead of the synced
        // one, which is why the synced one is read at index 2.
        await(() -> AppAction.queryShipFittings().size() == 1 && AppAction.queryCharacterInfos().size() == 3);
        ShipFittingInfo fitting = AppAction.queryShipFittings().get(0);
        assertEquals("裂谷", fitting.getName());
        assertEquals(587, fitting.getShipTypeID());
        CharacterInfo character = AppAction.queryCharacterInfos().get(2);
        assertEquals("老王", character.getCharacterName());
    }

    /**
     * The send button's label turning to the resend text marks the SMS as sent; the new password
     * is then checked at the server itself.
     */
    @Test
    public void resetPasswordWithTheSmsCode() throws Exception {
        StandIns.ess.addAccount("13812345678", null, "secret1", "船长");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        Button send = reset.findViewById(R.id.send);
        type(reset, R.id.mobile, "13812345678");
        String code = smsCodeFromLog(() -> {
            click(reset, R.id.send);
            return await(() -> send.getText().toString().startsWith("重新发送"));
        });
        type(reset, R.id.newPassword, "secret2");
        type(reset, R.id.vcode, code);
        click(reset, R.id.submit);
        await(reset::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

        ESSApi api = AppComponent.Instance.get().getESSApi();
        // The token calls go straight to ESSApi and block, so they test the server's stored
        // password and not the form: the new one works and the old one is refused.
        assertTrue(api.getToken("13812345678", "secret2").toBlocking().single().isSuccess());
        assertFalse(api.getToken("13812345678", "secret1").toBlocking().single().isSuccess());
    }

    /**
     * Both installs sync once first so that each holds the fitting and a nonzero sync time before
     * the rename.
     */
    @Test
    public void aChangedFittingSyncsUpAndAnotherInstallReceivesIt() throws Exception {
        StandIns.ess.addAccount("13812345678", "pilot@example.com", "secret1", "船长");
        User tablet = login("pilot@example.com", "secret1");
        User phone = login("13812345678", "secret1");
        DBShipFitting fitting = AppAction.newShipFitting(587, "裂谷");
        sync(phone);
        sync(tablet);

        UserManager.getInstance().setActiveUser(phone);
        AppAction.renameShipFitting(fitting.getUuid(), "裂谷二号");
        // Only the install that receives a changed fitting raises FITTINGS_CHANGED; the install
        // that sent the rename sees just start and done.
        assertEquals("SYNC_START SYNC_DONE", sync(phone).types());
        Events received = sync(tablet);
        assertEquals("SYNC_START SYNC_DONE FITTINGS_CHANGED", received.types());
        assertEquals("裂谷二号", AppAction.queryShipFittings().get(0).getName());

        // A rename made while the phone's sync is on its way goes up with the next one.
        UserManager.getInstance().setActiveUser(phone);
        ShipFittingRepository fittings = phone.getUserRepository().getShipFittingRepository();
        long synced = fittings.getLastSyncedTimestamp();
        // syncFittings returns before the sync ends; the 5 ms pause places the rename after that
        // sync has started, and the wait on the timestamp lets that sync finish before the next
        // one, which must still carry the later name.
        new SyncActions().syncFittings();
        Thread.sleep(5);
        AppAction.renameShipFitting(fitting.getUuid(), "裂谷三号");
        await(() -> fittings.getLastSyncedTimestamp() != synced);
        sync(phone);
        sync(tablet);
        // The tablet getting the third name shows the rename made mid-sync was not lost when that
        // sync recorded its time.
        assertEquals("裂谷三号", AppAction.queryShipFittings().get(0).getName());
    }

    @Test
    public void theChosenFormOutlivesATurnAndLeavingAFormMidRequestCrashesNothing() throws Exception {
        StandIns.ess.addAccount("13812345678", null, "secret1", "船长");
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class,
                AccountActivity.getLoginIntent(RuntimeEnvironment.getApplication())).setup();
        // The menu switches the login screen to the sign-up form; idling lets the change land
        // before the fields are typed into.
        shadowOf(controller.get()).clickMenuItem(R.id.sign_up);
        shadowOf(getMainLooper()).idle();
        type(controller.get(), R.id.mobileOrEmail, "13912345678");
        type(controller.get(), R.id.nickname, "船长");
        type(controller.get(), R.id.password, "secret1");
        // recreate() rebuilds the activity as a configuration change does; the nickname keeping
        // its text shows the sign-up form came back, not the login form the intent asked for.
        AccountActivity account = controller.recreate().get();
        assertEquals("船长", ((EditText) account.findViewById(R.id.nickname)).getText().toString());

        // Each form is left while its request is out.
        assertNull(Screens.uncaughtAfter(() -> {
            // Sends a sign-up request, switches to sign-in and runs the fragment change at once so
            // the login fields exist for typing, sends a login request, then destroys the screen
            // with both requests still out; any answer that arrives later and throws on the main
            // thread would be returned by uncaughtAfter.
            account.findViewById(R.id.button).performClick();
            shadowOf(account).clickMenuItem(R.id.sign_in);
            account.getSupportFragmentManager().executePendingTransactions();
            shadowOf(getMainLooper()).idle();
            type(account, R.id.mobileOrEmail, "13812345678");
            type(account, R.id.password, "secret1");
            account.findViewById(R.id.submit).performClick();
            controller.pause().stop().destroy();
        }));
    }
}
