package com.syrizo.ess.dagger;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.syrizo.ess.App;
import com.syrizo.ess.Constant;
import com.syrizo.ess.model.response.Version;
import com.syrizo.ess.service.RxESSApi;
import com.syrizo.ess.ui.account.AccountActivity;
import com.syrizo.ess.user.User;
import com.syrizo.ess.user.UserManager;
import com.syrizo.ess.util.UpdateChecker;
import com.syrizo.eveapi.Order;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The HTTP rules the app rests on, against a small server on 127.0.0.1: which requests carry the
 * user's token, the date formats of both services, a 401, and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiModuleTest {
    private HttpServer mServer;
    /** path -> {status, body}; the Authorization header each path got. */
    private final Map<String, Object[]> mAnswers = new HashMap<>();
    private final Map<String, String> mAuthorization = new HashMap<>();

    @Before
    public void startServerAndComponent() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            mAuthorization.put(path, exchange.getRequestHeaders().getFirst("Authorization"));
            Object[] answer = mAnswers.getOrDefault(path, new Object[]{404, "{}"});
            byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) answer[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
        Constant.URL_ESS_API = base + "/ess/";
        Constant.URL_EVE_API = base + "/eve/";
        AppComponent.Instance.init(DaggerAppComponent.builder().build());
        AppComponent.Instance.get().inject(App.getInstance());
    }

    @After
    public void stopServer() {
        UserManager.getInstance().setActiveUser(null);
        mServer.stop(0);
    }

    private static User userWithToken(String token) {
        User user = new User();
        user.setUserName("13812345678");
        user.setToken(token);
        UserManager.getInstance().setActiveUser(user);
        return user;
    }

    private static void idleUntil(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 250 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("no answer", done[0]);
    }

    @Test
    public void tokenGoesOnlyToTheEssServerAndEachServersDatesAreRead() throws Exception {
        userWithToken("t1");
        mAnswers.put("/ess/fittingPlatform/fittings", new Object[]{200,
                "{\"success\":true,\"fittings\":[{\"id\":7,\"name\":\"Drake\",\"createdAt\":\"2016-05-01T13:48:33.250+0000\"}]}"});
        mAnswers.put("/eve/market/10000002/orders/sell/", new Object[]{200,
                "{\"items\":[{\"price\":5.5,\"volume\":3,\"issued\":\"2016-05-01T13:48:33\",\"location\":{\"id\":60003760,\"name\":\"Jita\"}}]}"});

        long createdAt = AppComponent.Instance.get().getESSApi().getSharedFittings().toBlocking().first()
                .getFittings().get(0).getCreatedAt().getTime();
        assertEquals("Bearer t1", mAuthorization.get("/ess/fittingPlatform/fittings"));
        assertEquals(1462110513250L, createdAt);

        Order order = App.getEVEApi().getMarketOrders("sell", "types/587/").toBlocking().first().getItems().get(0);
        assertNull(mAuthorization.get("/eve/market/10000002/orders/sell/"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2016-05-01 13:48:33"), order.getIssued());
        assertEquals(60003760L, order.getLocation().getId().longValue());

        UserManager.getInstance().setActiveUser(null);
        AppComponent.Instance.get().getESSApi().getSharedFittings().toBlocking().first();
        assertNull(mAuthorization.get("/ess/fittingPlatform/fittings"));
    }

    @Test
    public void unauthorizedMarksTheUserOfflineAndOpensTheLoginScreen() throws Exception {
        User user = userWithToken("expired");
        mAnswers.put("/ess/syncFittings", new Object[]{401, "{}"});
        boolean[] done = {false};
        AppComponent.Instance.get().getESSApi().syncFittings("[]", 0)
                .compose(RxESSApi.wrapper())
                .subscribe(response -> done[0] = true, throwable -> done[0] = true);
        idleUntil(done);

        assertTrue(user.isOffline());
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AccountActivity.ACTION_LOGIN, intent.getIntExtra(AccountActivity.KEY_ACTION, -1));
    }

    @Test
    public void onlyANewerVersionIsOfferedAndItsDialogOpensTheDownload() throws Exception {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        String[] outcome = {null};
        boolean[] done = {false};
        UpdateChecker.Callback callback = new UpdateChecker.Callback() {
            @Override public void isLatestVersion(UpdateChecker checker) {
                outcome[0] = "latest";
                done[0] = true;
            }
            @Override public void haveNewVersion(UpdateChecker checker, Version version) {
                outcome[0] = "new " + version.getVersion();
                done[0] = true;
                checker.showUpdate();
            }
            @Override public void onError(UpdateChecker checker) {
                outcome[0] = "error";
                done[0] = true;
            }
        };

        // The manifest's version code is 1.
        mAnswers.put("/ess/version", new Object[]{200, "{\"success\":true,\"version\":{\"version\":1}}"});
        new UpdateChecker(activity, callback).getUpdate();
        idleUntil(done);
        assertEquals("latest", outcome[0]);

        mAnswers.put("/ess/version", new Object[]{200, "{\"success\":true,\"version\":{\"version\":2,"
                + "\"title\":\"3.5.0\",\"description\":\"新的星图\",\"url\":\"http://station.example/ess.apk\"}}"});
        done[0] = false;
        new UpdateChecker(activity, callback).getUpdate();
        idleUntil(done);
        assertEquals("new 2", outcome[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新的星图", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://station.example/ess.apk", view.getDataString());

        mAnswers.put("/ess/version", new Object[]{500, "{}"});
        done[0] = false;
        new UpdateChecker(activity, callback).getUpdate();
        idleUntil(done);
        assertEquals("error", outcome[0]);
    }
}
