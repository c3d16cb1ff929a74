// Stand-in for the tip-jar game (me.ligoudan.tip), written from the app's callers: a libGDX
// ApplicationListener holding the coins dropped into the jar. Its drawing is not rebuilt.
package me.ligoudan.tip;

import com.badlogic.gdx.ApplicationAdapter;

public class TipGame extends ApplicationAdapter {
    /** The sum of the coins in the jar, in yuan. */
    private int mAmount;

    /** Drops a coin worth the given number of yuan into the jar. */
    public void addCoin(int value) {
        mAmount += value;
    }

    public int getAmount() {
        return mAmount;
    }
}
