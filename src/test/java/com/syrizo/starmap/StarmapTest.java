/*
 * Runs the star map as a new user would, opening it from the main screen's tile. Taps are made at
 * a system's world x and z, turned into screen pixels by the activity's own projection. Each tap's
 * info dialog is then read: the plain system line, plus an extra section that only an overlay
 * fills in. The choose helper picks an overlay from the menu and waits for its load, so the next
 * tap sees the loaded data. The test then stops the game server to check that a failed load clears
 * the overlay.
 */
package com.syrizo.starmap;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrizo.ess.ui.main.MainScreen;
import com.syrizo.stubs.server.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import m.ess2.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StarmapTest {
    private StarmapActivity mActivity;
    private View mMap;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // The tile's returned intent is what starts the activity, as the app itself would.
        Intent intent = MainScreen.tapTile(MainScreen.start(), "星图");
        // Calling visible() lays the map out, so tap gets a real width and height to project into.
        mActivity = (StarmapActivity) Robolectric.buildActivity(StarmapActivity.class, intent).setup().visible().get();
        mMap = mActivity.findViewById(R.id.mapContainer);
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    /** Chooses an overlay from the menu and waits for its load to end (its progress dialog closes). */
    private void choose(int item) throws InterruptedException {
        shadowOf(mActivity).clickMenuItem(item);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls for up to 500 rounds of 10 ms, running the main looper each round so the
        // background load can post its result; it returns even if the dialog is still open.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Taps the map where a system at (x, z) is drawn and returns its info dialog's view. */
    private View tap(double x, double z) {
        // Only x and z are set, since these are all the projection uses here.
        StarmapActivity.SolarSystem at = new StarmapActivity.SolarSystem();
        at.x = x;
        at.z = z;
        float[] p = mActivity.project(at, mMap.getWidth(), mMap.getHeight());
        // apart from the last tap, or the two make a double tap
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // Touches go to the map container's first child, the view the map draws in.
        View view = ((ViewGroup) mMap).getChildAt(0);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        // A press and a release 50 ms apart at the same pixel make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.systemInfo).getRootView();
    }

    private static String text(View dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewUserOpensTheMapAndItsKillsAndSovereigntyOverlays() throws Exception {
        // Without an overlay, the dialog shows only the region and security, and the extra section
        // stays hidden.
        View jita = tap(-1.291e17, 1.175e17);
        assertEquals("星域：伏尔戈\n安全等级：0.9", text(jita, R.id.systemInfo));
        assertEquals(View.GONE, jita.findViewById(R.id.addition).getVisibility());

        choose(R.id.overlay_ship_kills);
        jita = tap(-1.291e17, 1.175e17);
        assertEquals(View.VISIBLE, jita.findViewById(R.id.addition).getVisibility());
        assertEquals("最近1小时击毁信息", text(jita, R.id.additionTitle));
        assertEquals("船只击毁:5\n逃生舱击毁:2\nNPC击毁:120", text(jita, R.id.additionContent));

        choose(R.id.overlay_sovereignty);
        ViewGroup legend = mActivity.findViewById(R.id.sovereignty_list);
        // The legend lists 8 alliances in order, each colour carrying an alpha of 0xCC.
        assertEquals(8, legend.getChildCount());
        assertEquals("紫色联盟", text(legend.getChildAt(0), R.id.name));
        assertEquals(0xCC1BA1E2, ((ColorDrawable) legend.getChildAt(0).findViewById(R.id.color).getBackground()).getColor());
        assertEquals("北方联盟", text(legend.getChildAt(1), R.id.name));
        assertEquals(0xCCA2C139, ((ColorDrawable) legend.getChildAt(1).findViewById(R.id.color).getBackground()).getColor());
        View held = tap(-6.343e16, -2.847e17);
        assertEquals("主权", text(held, R.id.additionTitle));
        assertEquals("紫色联盟", text(held, R.id.additionContent));
        // The first system holds no sovereignty, so the extra section is hidden again.
        assertEquals(View.GONE, tap(-1.291e17, 1.175e17).findViewById(R.id.addition).getVisibility());

        // With the game server stopped, the load fails: a toast appears, the legend is emptied,
        // and taps show no extra section.
        StandIns.game.stop();
        choose(R.id.overlay_pod_kills);
        assertEquals("加载击毁信息失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, legend.getChildCount());
        assertEquals(View.GONE, tap(-1.291e17, 1.175e17).findViewById(R.id.addition).getVisibility());
        // The server is restarted before the test ends.
        StandIns.game.start();
    }
}
