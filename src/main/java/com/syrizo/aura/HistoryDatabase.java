/*
 * Keeps a local SQLite record of used text strings in two tables: history, where a larger position
 * means more recent use, and count, which holds how many times each text was used. onUse updates
 * both tables, and the two getters read the top N of either, newest first or most used first. The
 * writable database is opened in the constructor, so the tables exist before any other call.
 */
package com.syrizo.aura;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class HistoryDatabase extends SQLiteOpenHelper
{
	private SQLiteDatabase mDatabase;
	
	public HistoryDatabase(Context context, String path)
	{
		super(context, path, null, 1);
		// Opening here runs onCreate on a new file, so the later methods can query mDatabase
		// directly.
		mDatabase = this.getWritableDatabase();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("create table if not exists history(text text, position int);");
		db.execSQL("create table if not exists count(text text, count int);");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{		
	}

	// 已经存在则使用次数+1并移到最前，否则添加
	public void onUse(String text)
	{
		Cursor cursor = null;
		try
		{
			// Single quotes are doubled because the text is spliced into SQL string literals
			// below.
			text = text.replaceAll("'", "''");
			cursor = mDatabase.rawQuery("select * from count where text='" + text + "'", null);
			if (cursor.moveToNext())
			{
				mDatabase.execSQL("update count set count=count+1 where text='" + text + "'");
				// Moves an existing entry to the front: with positions 1, 2 and 3, reusing the
				// text at 1 sets it to 4.
				mDatabase.execSQL("update history set position=(select max(position) from history)+1 where text='" + text + "'");
			} else
			{
				mDatabase.execSQL("insert into count(text, count) values('" + text + "', 1)");
				// ifnull gives position 1 when history is empty, because max() is then null.
				mDatabase.execSQL("insert into history(text, position) values('" + text
                        + "', ifnull((select max(position) from history),0)+1)");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// cursor stays null if the query threw, hence the check.
			if (cursor != null) cursor.close();
		}
	}
	
	// 获取最近查询的记录N个
	public ArrayList<String> getHistory(int count)
	{
		ArrayList<String> list = new ArrayList<String>();
		// Newest first, because a larger position means a later use.
		Cursor cur = mDatabase.rawQuery("select text from history ORDER BY position DESC LIMIT " + count, null);
		while (cur.moveToNext())
		{
			list.add(cur.getString(0));
		}
		cur.close();
		return list;
	}
	
	// 获取最常查询的记录N个
	public ArrayList<String> getFrequent(int count)
	{
		ArrayList<String> list = new ArrayList<String>();
		// Most used first; entries with equal counts come back in no defined order.
		Cursor cur = mDatabase.rawQuery("select text from count ORDER BY count DESC LIMIT " + count, null);
		while (cur.moveToNext())
		{
			list.add(cur.getString(0));
		}
		cur.close();
		return list;
	}
}
