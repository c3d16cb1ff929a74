/*
 * Gives read-only access to a universe map database. The file is copied from assets when missing
 * or when its MD5 differs from a fixed value, and the verified hash is cached in
 * SharedPreferences. The constructor also loads two "id,name" asset files into sparse arrays,
 * whose names override the database names when systems and regions are listed. Lookups return
 * wormhole details for a seven-character system name, and static helpers turn class and effect
 * numbers into display labels.
 */
package com.syrizo.aura;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseArray;

import com.syrizo.ess.Constant;
import com.syrizo.ess.util.MD5Util;
import com.google.common.io.ByteStreams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class UniverseDatabase
{
	protected SQLiteDatabase mDatabase;
	/**
	 * Keyed by solar system id; filled in the constructor and consulted before the name column in
	 * the database.
	 */
	private SparseArray<String> mSolarSystemNames = new SparseArray<String>();
	private SparseArray<String> mRegionNames = new SparseArray<String>();
	
	public UniverseDatabase(Context context)
	{
		File universeFile = new File(Constant.ESS_FOLDER_PATH + "datas/universedata.db");
		Log.i("UniverseDatabase", "Check DBFile");
		if (!checkDBFile(context, universeFile))
		{
			Log.i("UniverseDatabase", "Copying DBFile");
			try (InputStream in = context.getAssets().open("aura/universedata.db");
					FileOutputStream out = new FileOutputStream(universeFile))
			{
				ByteStreams.copy(in, out);
				// Re-checking records the hash in preferences when the fresh copy matches; the
				// result is ignored.
				checkDBFile(context, universeFile);
			} catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		}
		Log.i("UniverseDatabase", "DBFile checked");
		mDatabase = SQLiteDatabase.openDatabase(universeFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// A bad line or missing file stops loading at that point. Entries already read are kept,
		// and a failure in the system file also skips the region file.
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("aura/solarsystem_names.txt")));
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Splits at the first comma only, so names may contain commas; a line without a
				// comma makes substring throw.
				int commaIndex = line.indexOf(",");
				int solarSystemId = Integer.parseInt(line.substring(0, commaIndex));
				String name = line.substring(commaIndex + 1);
				mSolarSystemNames.put(solarSystemId, name);
			}
			reader.close();
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("aura/region_names.txt")));
			while ((line = reader.readLine()) != null)
			{
				int commaIndex = line.indexOf(",");
				int regionId = Integer.parseInt(line.substring(0, commaIndex));
				String name = line.substring(commaIndex + 1);
				mRegionNames.put(regionId, name);
			}
			reader.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
    private boolean checkDBFile(Context context, File universeFile) {
        SharedPreferences pref = context.getSharedPreferences("UniverseDatabase", Context.MODE_PRIVATE);
        String md5 = pref.getString("md5", null);
        if (!universeFile.canRead()) {
            md5 = null;
            pref.edit().remove("md5").commit();
        }
        if (!"A7478B659369C8C17024E9358DB23BB6".equalsIgnoreCase(md5)) {
            try {
                md5 = MD5Util.getFileMD5String(universeFile);
                if (!universeFile.exists() || !"A7478B659369C8C17024E9358DB23BB6".equalsIgnoreCase(md5)) {
                    Log.d("UniverseDatabase MD5", md5);
                    return false;
                }
                pref.edit().putString("md5", md5).commit();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

	
	public SQLiteDatabase getDatabase()
	{
		return mDatabase;
	}
	
	public ArrayList<String> getAllSystemNames()
	{
		ArrayList<String> systems = new ArrayList<String>();
		// Only ids below 31000000 are listed. Names come from the override table when present,
		// otherwise from the database column.
		Cursor cursor = mDatabase.rawQuery("select * from mapSolarSystems where solarSystemID<31000000", null);
		int nameColumn = cursor.getColumnIndex("solarSystemName");
		int idColumn = cursor.getColumnIndex("solarSystemID");
		while (cursor.moveToNext())
		{
			int id = cursor.getInt(idColumn);
			String name = mSolarSystemNames.get(id);
			if (name == null)
				name = cursor.getString(nameColumn);
			systems.add(name);
		}
		cursor.close();
		return systems;
	}
	
	public ArrayList<String> getAllRegionNames()
	{
		ArrayList<String> regions = new ArrayList<String>();
		// Same scheme for regions, limited to ids below 11000000.
		Cursor cursor = mDatabase.rawQuery("select * from mapRegions where regionID<11000000", null);
		int nameColumn = cursor.getColumnIndex("regionName");
		int idColumn = cursor.getColumnIndex("regionID");
		while (cursor.moveToNext())
		{
			int id = cursor.getInt(idColumn);
			String name = mRegionNames.get(id);
			if (name == null)
				name = cursor.getString(nameColumn);
			regions.add(name);
		}
		cursor.close();
		return regions;
	}
	
	public WspaceInfo getWspaceInfo(String systemName)
	{
		if (systemName == null)
			return null;
		
		// A name of any length other than seven returns null without querying.
		if (systemName.length() != 7)
			return null;
		
		// info stays null when no wormhole row has this name.
		Cursor cursor = mDatabase.rawQuery("select * from wormholes where name=?", new String[] { systemName });
		WspaceInfo info = null;
		if (cursor.moveToNext())
		{
			info = new WspaceInfo();
			info.solarSystemName = cursor.getString(cursor.getColumnIndex("name"));
			info.level = cursor.getInt(cursor.getColumnIndex("level"));
			info.effectID = cursor.getInt(cursor.getColumnIndex("effectID"));
			info.systemStatic1 = cursor.getInt(cursor.getColumnIndex("systemStatic1"));
			info.systemStatic2 = cursor.getInt(cursor.getColumnIndex("systemStatic2"));
		}
		cursor.close();
		return info;
	}
	
	public static String getWormholeClassName(int wormholeClass)
	{
		String result;
		// Values 7, 8, 9 and 13 have fixed labels. Any other value below 7, including zero or a
		// negative, becomes the number plus a suffix, so 3 gives "3级空间". Every remaining value is
		// unknown.
		switch (wormholeClass)
		{
		case 9:
			result = "0.0区";
			break;
		case 8:
			result = "低安全区";
			break;
		case 7:
			result = "高安全区";
			break;
		case 13:
			result = "小型舰船碎裂虫洞星系";
			break;
		default:
			if (wormholeClass < 7)
				result = wormholeClass + "级空间";
			else
				result = "未知";
			break;
		}
		return result;
	}
	
	public static String getWormholeEffectName(int wormholeEffectId)
	{
		String[] wormholeEffectNames = new String[]{"黑洞",
			"激变变星",
			"磁星",
			"脉冲星",
			"红巨星",
			"沃尔夫-拉叶星"};
		// Ids are 1-based: 1 picks the first name and 6 the last. Zero, negatives and anything
		// above 6 give the no-effect label.
		if (wormholeEffectId > 0 && wormholeEffectId - 1 < wormholeEffectNames.length)
			return wormholeEffectNames[wormholeEffectId - 1];
		return "无天象";
	}
	
	/**
	 * A non-static inner class, so each instance needs an enclosing UniverseDatabase. The -1
	 * defaults survive only on objects not filled from a row.
	 */
	public class WspaceInfo
	{
		public String solarSystemName;
		public int level;
		public int effectID = -1;
		public int systemStatic1 = -1;
		public int systemStatic2 = -1;
	}
}
