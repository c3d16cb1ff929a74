/*
 * Builds a table from type id to icon name out of the app's icon_dict.txt asset and answers
 * lookups from it. Each line is split at its first comma into a numeric id and the rest as the
 * name.
 */
package com.syrizo.ess.util;

import android.util.SparseArray;

import com.syrizo.ess.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class IconMapper {
    private SparseArray<String> mMap = new SparseArray<String>();

    private IconMapper() {
        // If an IOException occurs, the stack trace is printed and the map keeps whatever lines
        // were read before the failure.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(App.getInstance().getAssets().open
                    ("icon_dict.txt")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int index = line.indexOf(',');
                int typeId = Integer.valueOf(line.substring(0, index));
                String iconName = line.substring(index + 1);
                mMap.put(typeId, iconName);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an id that is not in the table.
     */
    public String getIconName(int typeId) {
        return mMap.get(typeId);
    }

    private static IconMapper mInstance;

    /**
     * The first call builds the table, so App.getInstance() must already be usable by then.
     */
    public static IconMapper getInstance() {
        if (mInstance == null) {
            mInstance = new IconMapper();
        }
        return mInstance;
    }
}
