/*
 * Drives the Aura chat screen end to end under Robolectric. Each test opens it from a hub tile,
 * types questions into the text field and reads the answer bubbles back out of the RecyclerView.
 * Replies arrive off the main thread, so every question is followed by a polling wait on the
 * bubble count before any bubble is read. The first test covers price, wormhole and mission
 * answers, the frequent and recent question lists, and copying a reply. The second covers the
 * order in which questions are looked up, a list of several matches, and what shows when nothing
 * answers.
 */
package com.syrizo.ess.ui.aura;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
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

import m.ess2.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuraTest {
    /**
     * Set by open(). Every helper below reads the screen through these two fields, so open() must
     * run first in each test.
     */
    private AuraActivity mActivity;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        // StandIns is started before each test and stopped after it by tearDown.
        StandIns.start();
    }

    /** Aura opens from two tiles of the hub. */
    private void open(String tile) throws InterruptedException {
        // The tile's Intent launches the activity, so the screen starts as the hub would start it;
        // open() then waits for the single greeting bubble.
        Intent intent = MainScreen.tapTile(MainScreen.start(), tile);
        mActivity = (AuraActivity) Robolectric.buildActivity(AuraActivity.class, intent).setup().get();
        mList = mActivity.findViewById(R.id.recyclerView);
        waitForBubbles(1);
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    /** The replies come from background threads through the main looper. */
    private void waitForBubbles(int count) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart (about five seconds), idling the main looper each
        // time so posted replies reach the adapter. The assert then fails if the count ends short
        // or goes past the expected number.
        for (int i = 0; i < 500 && mList.getAdapter().getItemCount() < count; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(count, mList.getAdapter().getItemCount());
    }

    private String ask(String question, int bubbles) throws InterruptedException {
        View send = mActivity.findViewById(R.id.send);
        ((EditText) ((View) send.getParent()).findViewById(R.id.text)).setText(question);
        send.performClick();
        // Each answered question adds two bubbles, the question and its reply, so callers pass the
        // expected total; the last bubble is the reply.
        waitForBubbles(bubbles);
        return bubble(bubbles - 1).toString();
    }

    private CharSequence bubble(int position) {
        // An unspecified measure and a 100000-pixel-tall layout bind every row, so
        // findViewHolderForAdapterPosition finds positions far down the list instead of returning
        // null.
        mList.measure(0, 0);
        mList.layout(0, 0, 480, 100000);
        return ((TextView) mList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text)).getText();
    }

    private ListAdapter dialogItems(int button) {
        mActivity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((AlertDialog) dialog).getListView().getAdapter();
    }

    @Test
    public void aNewUserAsksForAPriceAWormholeAndAMissionThenReusesAndCopiesThem() throws Exception {
        open("奥拉");
        assertTrue(bubble(0).toString().startsWith("你好，我是奥拉。"));

        // The greeting is at 0, then come question and reply pairs: 1 and 2 here, 3 and 4 for the
        // wormhole, 5 and 6 for the mission.
        assertEquals("裂谷级 398,500.50 ISK", ask("裂谷", 3));
        assertEquals("J100820\n2级空间\n永联：3级空间\n永联：高安全区\n脉冲星", ask("j100820", 5));
        assertTrue(ask("天使巢穴", 7).contains("敌对势力：天使集团"));
        // An empty question adds no bubble, so the count stays at 7.
        ask("", 7);
        ask("天使巢穴", 9);

        // Three distinct questions were asked, and the mission, asked twice, heads the frequent
        // list.
        ListAdapter frequent = dialogItems(R.id.showFrequent);
        assertEquals("天使巢穴", frequent.getItem(0));
        assertEquals(3, frequent.getCount());
        ListAdapter recent = dialogItems(R.id.showHistory);
        assertEquals("天使巢穴", recent.getItem(0));
        assertEquals("j100820", recent.getItem(1));

        // Position 4 is the wormhole reply. The first item of its long-press menu copies the
        // bubble text to the clipboard.
        View reply = mList.findViewHolderForAdapterPosition(4).itemView;
        assertTrue(reply.performLongClick());
        shadowOf(getMainLooper()).idle();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(bubble(4).toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void questionsGoToTheMarketThenTheWormholesThenTheMissions() throws Exception {
        open("任务");
        // an alias, and three names (shortest first) sharing their first two characters, priced as a group
        assertEquals("高级水晶—贝塔 没有出价\n高级水晶—伽马 没有出价\n高级水晶—阿尔法 没有出价\n总价: 0.00 ISK",
                ask("高水", 3));
        assertEquals("J160941\n5级空间\n永联：5级空间\n沃尔夫-拉叶星", ask("160941", 5));

        // two missions match: a list of their names, each of which asks again
        ask("巢穴", 7);
        // Position 6 is the reply to the question with two matches; the first child of its
        // container holds one row per matching mission.
        ViewGroup rows = (ViewGroup) ((ViewGroup) mList.findViewHolderForAdapterPosition(6).itemView
                .findViewById(R.id.container)).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        assertEquals("古斯塔斯巢穴", ((TextView) rows.getChildAt(1)).getText().toString());
        // Tapping a name asks it again, adding a question and a reply, so the count goes from 7 to
        // 9.
        rows.getChildAt(1).performClick();
        waitForBubbles(9);
        assertTrue(bubble(8).toString().contains("敌对势力：古斯塔斯"));

        // nothing answers: only the question shows
        ask("不存在的东西", 10);
        StandIns.game.stop();
        // With the game server stopped, the price lookup yields this fixed reply. A question and a
        // reply are added (10 to 12), while bubble 9 keeps the bare question.
        assertEquals("这鬼东西连吉他都不卖，老娘也不知道多少钱。", ask("裂谷", 12));
        assertEquals("不存在的东西", bubble(9).toString());
        StandIns.game.start();
    }
}
