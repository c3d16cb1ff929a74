package com.syrizo.ess;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.TextView;

import com.syrizo.ess.dagger.AppComponent;
import com.syrizo.ess.dagger.DaggerAppComponent;
import com.syrizo.ess.ui.account.AccountActivity;
import com.syrizo.ess.ui.account.LoginFragment;
import com.syrizo.ess.ui.account.MobileVerificationActivity;
import com.syrizo.ess.ui.account.ResetPasswordActivity;
import com.syrizo.ess.ui.account.SignUpFragment;
import com.syrizo.ess.user.UserManager;
import com.syrizo.ess.util.EVEDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import m.ess2.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host starts App; then a new user goes through the account screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static Fragment shown(AccountActivity activity) {
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void appStartsAndANewUserReachesEachAccountScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertNotNull(AppComponent.Instance.get());
        assertNotNull(App.getGson());
        assertNotNull(App.getEVEApi());
        // No server here: a closed local port, and the component built again as App.onCreate does.
        Constant.URL_ESS_API = "http://127.0.0.1:9/";
        Constant.URL_EVE_API = "http://127.0.0.1:9/";
        AppComponent.Instance.init(DaggerAppComponent.builder().build());
        AppComponent.Instance.get().inject(App.getInstance());

        assertTrue(new File(EVEDatabase.DATABASE_NAME).length() > 0);
        assertTrue(EVEDatabase.getInstance().getDatabase().isOpen());
        assertTrue(new File(Constant.ESS_FOLDER_PATH, "datas").isDirectory());

        SQLiteDatabase trial = UserManager.getInstance().getActiveUser().getUserRepository().getDaoSession().getDatabase();
        Cursor tables = trial.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('Character', 'EVECharacter', 'ShipFitting')", null);
        assertEquals(3, tables.getCount());
        tables.close();

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertTrue(shown(account) instanceof SignUpFragment);
        assertEquals("注册", account.getTitle().toString());
        shadowOf(account).clickMenuItem(R.id.sign_in);
        assertTrue(shown(account) instanceof LoginFragment);
        assertEquals("登录", account.getTitle().toString());

        account.findViewById(R.id.forgotPassword).performClick();
        Intent reset = shadowOf(account).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        ResetPasswordActivity resetActivity = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        shadowOf(getMainLooper()).idle();
        Button send = resetActivity.findViewById(R.id.send);
        assertEquals("发送验证码", send.getText().toString());

        AccountActivity login = Robolectric.buildActivity(AccountActivity.class, AccountActivity.getLoginIntent(app)).setup().get();
        assertTrue(shown(login) instanceof LoginFragment);

        Intent verify = MobileVerificationActivity.createIntent(app, "13812345678", "secret1", "Pilot");
        MobileVerificationActivity verification = Robolectric.buildActivity(MobileVerificationActivity.class, verify).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("验证码已发送至 13812345678", ((TextView) verification.findViewById(R.id.hint)).getText().toString());
        assertFalse(verification.findViewById(R.id.send).isEnabled());
        assertTrue(((TextView) verification.findViewById(R.id.resendTimer)).getText().toString().endsWith("秒后可重新发送"));
    }
}
