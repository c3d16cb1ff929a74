/*
 * Exercises the donation screen opened from the hub tile: the amount jar, the embedded game view,
 * handing the payment to another app, and saving the QR images. click() performs a click and then
 * drains the main looper, so each assertion sees the screen after its update. The single test runs
 * these steps in order on one activity, so each step starts from the amount and settings the
 * earlier steps left.
 */
package com.syrizo.ess.ui.donate;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrizo.ess.ui.main.MainScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import m.ess2.R;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {
    private AwesomeDonateActivity mActivity;

    @Before
    public void setUp() {
        Intent intent = MainScreen.tapTile(MainScreen.start(), "捐助");
        mActivity = (AwesomeDonateActivity) Robolectric.buildActivity(AwesomeDonateActivity.class, intent).setup().get();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String amount() {
        return ((TextView) mActivity.findViewById(R.id.amount)).getText().toString();
    }

    @Test
    public void aNewUserFillsTheJarPaysAndSavesTheQRCodes() {
        Application app = RuntimeEnvironment.getApplication();
        // the red-packet offer ended on 2018-09-01
        assertEquals(View.GONE, mActivity.findViewById(R.id.hongbaoLayout).getVisibility());
        // The fragment's container holds the activity's own gameView instance, compared by
        // identity.
        ViewGroup game = mActivity.findViewById(R.id.gameViewContainer);
        assertTrue(game.getChildAt(0) == mActivity.gameView);

        // The amount starts at 10; the three buttons add 1, 10 and 50, giving 71.
        assertEquals("10元", amount());
        click(R.id.add1);
        click(R.id.add10);
        click(R.id.add50);
        assertEquals("71元", amount());
        // the screen's view made again (as back from the back stack) takes the game view back
        android.support.v4.app.Fragment donate = mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and attaching the fragment rebuilds its view, and the rebuilt container must
        // again hold the same gameView.
        mActivity.getSupportFragmentManager().beginTransaction().detach(donate).commitNow();
        mActivity.getSupportFragmentManager().beginTransaction().attach(donate).commitNow();
        game = mActivity.findViewById(R.id.gameViewContainer);
        assertTrue(game.getChildAt(0) == mActivity.gameView);
        // Resetting empties the amount. After 200 ms of looper time the container holds a single
        // game view that is a new instance.
        click(R.id.resabi);
        assertEquals("0元", amount());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, game.getChildCount());
        assertNotSame(mActivity.gameView, game.getChildAt(0));
        // Adds 10 before the payment steps.
        click(R.id.add10);

        // no payment app: the code's own message
        shadowOf(app).checkActivities(true);
        // With activity checking on, starting an Intent that no app handles fails, and the screen
        // shows its own failure toast.
        click(R.id.donate);
        assertEquals("跳转失败", ShadowToast.getTextOfLatestToast());
        // Registering a component for VIEW on the payment URI scheme with the default category
        // lets the same click start that activity.
        IntentFilter payment = new IntentFilter(Intent.ACTION_VIEW);
        payment.addDataScheme("alipayqr");
        payment.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName payApp = new ComponentName("com.eg.android.AlipayGphone", "Pay");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(payApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(payApp, payment);
        click(R.id.donate);
        // Only the prefix is compared; the value after _t= is not checked.
        String uri = shadowOf(mActivity).getNextStartedActivity().getDataString();
        assertTrue(uri, uri.startsWith("alipayqr://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718"
                + "&qrcode=HTTPS%3A%2F%2FQR.ALIPAY.COM%2FFKX08543RT4EPJVJLADLA4%3F_s%3Dweb-other&_t="));

        // the QR images go to the gallery once the storage permission is granted
        shadowOf(app).checkActivities(false);
        // Activity checking is turned off again. The first save asks for the storage permission
        // with request code 141, and the grant is delivered by calling the result callback
        // directly.
        click(R.id.saveWechatPayQRCode);
        assertEquals(141, shadowOf(mActivity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        mActivity.onRequestPermissionsResult(141, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        click(R.id.saveAlipayPayQRCode);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // Two inserts are recorded. The second, from the latest save, goes to external images with
        // this display name.
        List<ShadowContentResolver.InsertStatement> saved = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(2, saved.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.get(1).getUri());
        assertEquals("收款码", saved.get(1).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }
}
