/*
 * Opens a read-only SQLite file of mission data. The file is copied from the app assets into the
 * data folder when the copy on disk is missing or its MD5 differs from a fixed expected value. A
 * verified hash is cached in SharedPreferences, so later launches skip rehashing. Queries then
 * find missions by partial name and fetch a mission's report by id.
 */
package com.syrizo.aura;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syrizo.ess.Constant;
import com.syrizo.ess.util.MD5Util;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MissionsDatabase
{
	protected SQLiteDatabase mDatabase;
	
	public MissionsDatabase(Context context)
	{
		File missionsFile = new File(Constant.ESS_FOLDER_PATH + "datas/missions.db");
		Log.i("MissionsDatabase", "Check DBFile");
		if (!checkDBFile(context, missionsFile))
		{
			Log.i("MissionsDatabase", "Copying DBFile");
			try (InputStream in = context.getAssets().open("aura/missions.db");
					FileOutputStream out = new FileOutputStream(missionsFile))
			{
				ByteStreams.copy(in, out);
				// Re-checking after the copy stores the hash in preferences when it now matches;
				// its return value is not used.
				checkDBFile(context, missionsFile);
			} catch (IOException e)
			{
				// A failed copy aborts construction, since no usable database file would exist.
				throw new RuntimeException(e);
			}
		}
		Log.i("MissionsDatabase", "DBFile checked");
		mDatabase = SQLiteDatabase.openDatabase(missionsFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}
	
    private boolean checkDBFile(Context context, File missionsFile) {
        SharedPreferences pref = context.getSharedPreferences("MissionsDatabase", Context.MODE_PRIVATE);
        String md5 = pref.getString("md5", null);
        // An unreadable file invalidates the cached hash, which forces a fresh check.
        if (!missionsFile.canRead()) {
            md5 = null;
            pref.edit().remove("md5").commit();
        }
        // A cached matching hash returns true without reading the file.
        if (!"3CE7E23A2ACF67E8660018BCCB913043".equalsIgnoreCase(md5)) {
            try {
                md5 = MD5Util.getFileMD5String(missionsFile);
                if (!missionsFile.exists() || !"3CE7E23A2ACF67E8660018BCCB913043".equalsIgnoreCase(md5)) {
                    Log.d("MissionsDatabase MD5", md5);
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
		
	public ArrayList<Mission> searchMission(String missionName)
	{
		// Matches names containing the text anywhere. Returns null only when the query yields no
		// columns; otherwise it returns a list, which may be empty.
		Cursor cursor = mDatabase.rawQuery("SELECT _id, name, firstChar FROM missions2 where name like '%" + missionName.replaceAll("'", "''") + "%'", null);
		ArrayList<Mission> missions = null;
		if (cursor.getColumnCount() == 0)
		{
			cursor.close();
		}
		else
		{
			missions = new ArrayList<Mission>();
			while (cursor.moveToNext())
			{
				missions.add(Mission.createByCursor(cursor));
			}
			cursor.close();
		}

		return missions;
	}

    public String getReport(int id) {
        String report = null;
        // Returns null when the mission has no report row.
        Cursor cursor = mDatabase.rawQuery("select report from missionReports where missionId=" + id, null);
        if (cursor.moveToNext()) {
            report = cursor.getString(0);
        }
        cursor.close();
        return report;
    }

	public static class Mission
	{
		public int id;
		public char firstChar;
		public int level;
		public String name;
		public String report;

        @Override
        public String toString() {
            return name;
        }

        /**
         * Expects columns in the order _id, name, firstChar, as selected by searchMission. level
         * and report keep their defaults, and an empty firstChar string would throw.
         */
        public static Mission createByCursor(Cursor cursor)
		{
			Mission mission = new Mission();
			mission.id = cursor.getInt(0);
			mission.name = cursor.getString(1);
			mission.firstChar = cursor.getString(2).charAt(0);
			return mission;
		}
	}
}
