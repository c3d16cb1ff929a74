/*
 * Loads item icons as Bitmaps from the app's assets, keyed by type ID. Ships read
 * types/<typeID>_64.png directly, with no cache and no fallback. The other callania kinds first
 * try the icon file named by IconMapper, then the per-type image, then a default drawable. Decoded
 * asset icons are kept in a shared cache of 32 entries.
 */
package com.syrizo.ess.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.callania.Booster;
import com.callania.Charge;
import com.callania.Drone;
import com.callania.Implant;
import com.callania.Ship;
import com.callania.Type;
import com.syrizo.ess.App;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

import m.ess2.R;

public class IconLoader {

	/**
	 * Keys are either an IconMapper file name or "t_" plus a typeID. The limit counts entries, not
	 * bytes, because sizeOf is not overridden.
	 */
	private static LruCache<String, Bitmap> mIconCache = new LruCache<String, Bitmap> (32);
	
	/**
	 * Returns null for any type not matched below. The ship branch throws IOException when its
	 * asset is missing, instead of falling back to the default icon.
	 */
	public static Bitmap loadIcon(Context context, Type item) throws IOException {
		Bitmap result;
		if (item instanceof Ship) {
			result = loadShipIcon(context, item.typeID());
		} else if (item instanceof com.callania.Module) {
			result = loadIconByTypeId(context, item.typeID());
		} else if (item instanceof Charge) {
			result = loadIconByTypeId(context, item.typeID());
		} else if (item instanceof Booster) {
			result = loadIconByTypeId(context, item.typeID());
		} else if (item instanceof Implant) {
			result = loadIconByTypeId(context, item.typeID());
		} else if (item instanceof Drone) {
			result = loadIconByTypeId(context, item.typeID());
		} else {
			result = null;
		}
		return result;
	}

	public static Bitmap loadShipIcon(Context context, int typeId) throws NumberFormatException, IOException {
		return decodeStream(context, "types/" + typeId + "_64.png");
	}
	
	public static Bitmap loadIconByTypeId(Context context, int typeId) throws NumberFormatException, IOException {
		Bitmap result;
		// Negative IDs are looked up as 0.
		if (typeId < 0) {
			typeId = 0;
		}
		String iconFileName = IconMapper.getInstance().getIconName(typeId);
		// Checks the named-icon key first, then the per-type key.
		result = iconFileName == null ? null : mIconCache.get(iconFileName);
		if (result == null) {
			result = mIconCache.get("t_" + typeId);
		}
		if (result == null) {
			Logger.d(String.format("load icon: typeID: %d, iconName: %s", typeId, iconFileName));
			if (iconFileName != null) {
				try {
					result = decodeStream(context, iconFileName + ".png");
				} catch (IOException e) {
					// missing asset falls back to the default icon below
				}
				if (result != null) {
					mIconCache.put(iconFileName, result);
				}
			} else {
				try {
					// 内置图标
					result = decodeStream(context, "types/" + typeId + "_64.png");
				} catch (IOException e) {
					// missing asset falls back to the default icon below
				}
				if (result != null) {
					mIconCache.put("t_" + typeId, result);
				}
			}
			// Reached when the asset is missing or cannot be decoded. The default bitmap is not
			// cached, so it is decoded again on each such call.
			if (result == null) {
				result = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.icon_7_64_15);
			}
		}
		return result;
	}
	
    private static Bitmap decodeStream(Context context,String fileName) throws NumberFormatException, IOException {
        // The try-with-resources block closes the asset stream once decoding ends.
        // BitmapFactory.decodeStream returns null for data it cannot decode.
        try (InputStream in = context.getResources().getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        }
    }

	public static Bitmap loadIcon(Context context, com.callania.Module module) throws IOException {
		return loadIconByTypeId(context, module.typeID());
	}

}
