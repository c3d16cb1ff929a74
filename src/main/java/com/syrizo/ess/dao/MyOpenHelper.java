package com.syrizo.ess.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens a user's database. Unlike greenDAO's development helper it never drops the tables: the
 * user's fittings and characters are kept across schema versions.
 */
public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Schema version 1 is the only one so far; later versions add their migrations here.
    }
}
