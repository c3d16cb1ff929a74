/*
 * Sums float amounts per key and lists the keys from the largest total to the smallest.
 */
package com.syrizo.ess.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class OrderedNumberGroup<Key> {
    HashMap<Key, Float> mMap = new HashMap<>();
    public void increase(Key key, Float num) {
        // A zero amount is ignored, so a key only ever given 0 never appears in getSortedKeys.
        if (num == 0) {
            return;
        }
        Float old = mMap.get(key);
        mMap.put(key, (old == null ? 0 : old) + num);
    }

    public ArrayList<Key> getSortedKeys() {
        ArrayList<Key> keys = new ArrayList<Key>(mMap.keySet());
        // Negating the comparison sorts in descending order: totals a=5, b=2, c=7 give c, a, b.
        Collections.sort(keys, (a, b) -> 0 - Float.compare(mMap.get(a), mMap.get(b)));
        return keys;
    }
}
