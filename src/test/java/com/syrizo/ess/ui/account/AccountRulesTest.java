/*
 * Tests the rules under the account flows against the StandIns servers: an expired token, a sync
 * reply without fittings, the validators' messages, and two-way character sync with deletions.
 * Events records the bus events that a sync raises, so their order and messages can be checked.
 * One test replaces the private API field of SyncActions with a proxy to feed it a reply that it
 * builds itself.
 */
package com.syrizo.ess.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syrizo.ess.App;
import com.syrizo.ess.AppAction;
import com.syrizo.ess.actions.SyncActions;
import com.syrizo.ess.dagger.AppComponent;
import com.syrizo.ess.dao.DBCharacter;
import com.syrizo.ess.dao.DBEVECharacter;
import com.syrizo.ess.flux.Key;
import com.syrizo.ess.model.Character;
import com.syrizo.ess.model.CharacterInfo;
import com.syrizo.ess.model.response.SyncFittingsResponse;
import com.syrizo.ess.service.ESSApi;
import com.syrizo.ess.user.CharacterRepository;
import com.syrizo.ess.user.User;
import com.syrizo.ess.user.UserManager;
import com.syrizo.stubs.server.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import java.util.Date;
import java.util.List;

import m.ess2.R;

import rx.Observable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the account jobs rest on: a 401 and an offline user, the validators' errors, and the
 * characters and game characters synced both ways with their deletions.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AccountsBase {

    /**
     * Returns null when no error is set, so rows that expect no error can compare against null.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * A user with an expired token syncs fittings; the test waits until that user is offline and
     * checks that App started the login screen with ACTION_LOGIN.
     */
    @Test
    public void a401MakesTheUserOfflineUntilTheyLogInAgainFromThePrefilledLoginScreen() throws Exception {
        StandIns.ess.addAccount("13812345678", null, "secret1", "船长");
        User user = new User();
        user.setUserName("13812345678");
        user.setToken("expired");
        UserManager.getInstance().setActiveUser(user);

        Events events = new Events();
        new SyncActions().syncFittings();
        await(user::isOffline);
        // The login intent was started from the application, not an activity, so it is read from
        // App's shadow.
        Intent login = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(AccountActivity.ACTION_LOGIN, login.getIntExtra(AccountActivity.KEY_ACTION, -1));
        new SyncActions().syncCharacters();
        // Only one SYNC_START: the characters sync, run after the user went offline, raises only
        // its error, which carries the log-in-again message, while the fittings sync's error
        // carries none.
        assertEquals("SYNC_START SYNC_ERROR SYNC_ERROR", events.types());
        assertNull(events.got.get(1).get(Key.MESSAGE));
        assertEquals("您需要重新登录", events.got.get(2).get(Key.MESSAGE));
        events.stop();

        // Opened from that same intent, the screen shows the offline user's name; logging in
        // clears offline, and a sync follows without the test starting one.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, login).setup().get();
        assertEquals("13812345678", ((EditText) account.findViewById(R.id.mobileOrEmail)).getText().toString());
        type(account, R.id.password, "secret1");
        click(account, R.id.submit);
        await(account::isFinishing);
        User again = UserManager.getInstance().getActiveUser();
        assertFalse(again.isOffline());
        await(() -> again.getUserRepository().getShipFittingRepository().getLastSyncedTimestamp() > 0);
    }

    @Test
    public void aSyncReplyWithoutFittingsIsDone() throws Exception {
        User user = new User();
        user.setToken("token");
        UserManager.getInstance().setActiveUser(user);
        SyncActions actions = new SyncActions();
        // Every API method on the proxy answers with a reply holding only success, with no
        // fittings in it; such a reply must still end in SYNC_DONE, not in an error.
        ReflectionHelpers.setField(actions, "mApi", Proxy.newProxyInstance(ESSApi.class.getClassLoader(),
                new Class<?>[]{ESSApi.class}, (proxy, method, args) ->
                        Observable.just(App.getGson().fromJson("{\"success\":true}", SyncFittingsResponse.class))));
        Events events = new Events();
        actions.syncFittings();
        // Waits for exactly two events before checking that they are start and done.
        await(() -> events.got.size() == 2);
        assertEquals("SYNC_START SYNC_DONE", events.types());
    }

    @Test
    public void theFormsShowTheirValidatorsErrorsAndSendNothingWrong() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(account, R.id.button);
        // Empty fields: each field shows its own message, so a single click checks all three.
        assertEquals("请输入手机号或邮箱", error(account, R.id.mobileOrEmail));
        assertEquals("请输入昵称", error(account, R.id.nickname));
        assertEquals("请输入密码", error(account, R.id.password));

        // Signing up takes a mobile only; the code goes by SMS.
        String[][] signUp = {
                {"12812345678", "船", "123456789012345678901234567890123", "手机号码格式不正确", "昵称长度应为2到16个字", "密码太长了"},
                {"pilot@example.com", "船长!", "12345", "请输入手机号或邮箱", "昵称中包含特殊字符", "密码长度不能少于6位"},
        };
        // Each row holds mobile or e-mail, nickname and password, then the three messages expected
        // after one click; an e-mail gets the same message on sign-up as an empty field.
        for (String[] row : signUp) {
            type(account, R.id.mobileOrEmail, row[0]);
            type(account, R.id.nickname, row[1]);
            type(account, R.id.password, row[2]);
            click(account, R.id.button);
            assertEquals(row[3], error(account, R.id.mobileOrEmail));
            assertEquals(row[4], error(account, R.id.nickname));
            assertEquals(row[5], error(account, R.id.password));
        }

        // The sign-in form accepts e-mail too, so a malformed address gets a format message and a
        // plain name gets the empty-field one; a null in a row means that field shows no error.
        shadowOf(account).clickMenuItem(R.id.sign_in);
        shadowOf(getMainLooper()).idle();
        String[][] login = {
                {"pilot@example", "", "邮箱格式不正确", "请输入密码"},
                {"138123456789", "secret1", "手机号码格式不正确", null},
                {"船长", "secret1", "请输入手机号或邮箱", null},
        };
        for (String[] row : login) {
            type(account, R.id.mobileOrEmail, row[0]);
            type(account, R.id.password, row[1]);
            click(account, R.id.submit);
            assertEquals(row[2], error(account, R.id.mobileOrEmail));
            assertEquals(row[3], error(account, R.id.password));
        }
        // No SMS went out for the refused sign-ups.
        assertNull(StandIns.ess.getLastSmsCode());
    }

    @Test
    public void charactersAndGameCharactersSyncBothWaysWithTheirDeletions() throws Exception {
        StandIns.ess.addAccount("13812345678", "pilot@example.com", "secret1", "船长");
        // A game character with a skills map is put on the server for the account before either
        // install logs in.
        DBEVECharacter game = new DBEVECharacter("e1", 90000001L, "游戏角色", "{\"3300\":5}", 5000000L,
                new Date(), new Date(), null);
        StandIns.ess.addEVECharacter("13812345678", App.getGson().toJson(game));
        User tablet = login("pilot@example.com", "secret1");
        User phone = login("13812345678", "secret1");
        DBCharacter local = new DBCharacter();
        local.setCharacterName("老王");
        phone.getUserRepository().getCharacterRepository().add(new Character(local));
        sync(phone);
        // Four after the phone's sync: the two built-in characters, the game character from the
        // server and the local one.
        await(() -> AppAction.queryCharacterInfos().size() == 4);
        // The next start syncs again; the game character keeps its skills.
        sync(phone);
        // A second sync must not wipe the game character's skills; it sits at index 2.
        assertEquals(5, AppAction.getCharacter(AppAction.queryCharacterInfos().get(2)).getSkillLevel(3300));

        sync(tablet);
        await(() -> AppAction.queryCharacterInfos().size() == 4);
        // Their order: the two built-in ones, the game characters, the local ones.
        List<CharacterInfo> characters = AppAction.queryCharacterInfos();
        assertEquals("游戏角色", characters.get(2).getCharacterName());
        assertEquals("老王", characters.get(3).getCharacterName());
        assertEquals(5, AppAction.getCharacter(characters.get(2)).getSkillLevel(3300));
        // Both are deleted on the tablet; the first wait asks the server until it reports the game
        // character as deleted, and the second waits until the tablet has nothing left to send
        // after its last sync.
        AppAction.deleteCharacter(characters.get(2));
        AppAction.deleteCharacter(characters.get(3));
        ESSApi api = AppComponent.Instance.get().getESSApi();
        await(() -> api.syncEVECharacters("[]").toBlocking().single().getEveCharacters().get(0).getDeleted());
        CharacterRepository tabletCharacters = tablet.getUserRepository().getCharacterRepository();
        await(() -> tabletCharacters.getUncommittedCharacters(tabletCharacters.getLastSyncedTimestamp()).isEmpty());

        // The phone's next sync takes the list back to the two built-in characters and keeps the
        // local row in its DAO, flagged as deleted.
        sync(phone);
        await(() -> AppAction.queryCharacterInfos().size() == 2);
        assertTrue(phone.getUserRepository().getCharacterRepository().getDao().load(local.getUuid()).getDeleted());
    }
}
