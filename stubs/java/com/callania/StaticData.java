/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: reads the base data of types
 * from the app's static database.
 */
package com.callania;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrizo.ess.util.EVEDatabase;

import java.util.HashMap;

class StaticData {

  static final int CATEGORY_SHIP = 6;
  static final int CATEGORY_CHARGE = 8;
  static final int CATEGORY_SKILL = 16;
  static final int CATEGORY_DRONE = 18;
  static final int CATEGORY_IMPLANT = 20;
  static final int CATEGORY_FIGHTER = 87;

  private static final HashMap<Integer, TypeRecord> types = new HashMap<>();

  /** The type's base data, or null when the database has no such type. */
  static synchronized TypeRecord type(int typeID) {
    if (types.containsKey(typeID)) {
      return types.get(typeID);
    }
    SQLiteDatabase db = EVEDatabase.getInstance().getDatabase();
    TypeRecord record = null;
    String[] args = new String[] {"" + typeID};
    Cursor cursor = db.rawQuery("SELECT t.typeName, t.groupID, g.categoryID, t.volume, t.capacity FROM invTypes t LEFT JOIN invGroups g ON g.groupID = t.groupID WHERE t.typeID = ?", args);
    if (cursor.moveToNext()) {
      record = new TypeRecord(typeID, cursor.getString(0), cursor.getInt(1), cursor.getInt(2));
      // The volume and capacity columns stand for the volume (161) and capacity (38) attributes.
      if (!cursor.isNull(3)) {
        record.attributes.put(161, cursor.getDouble(3));
      }
      if (!cursor.isNull(4)) {
        record.attributes.put(38, cursor.getDouble(4));
      }
    }
    cursor.close();
    if (record != null) {
      cursor = db.rawQuery("SELECT attributeID, value FROM dgmTypeAttributes WHERE typeID = ?", args);
      while (cursor.moveToNext()) {
        record.attributes.put(cursor.getInt(0), cursor.getDouble(1));
      }
      cursor.close();
      cursor = db.rawQuery("SELECT te.effectID, e.effectCategory FROM dgmTypeEffects te LEFT JOIN dgmEffects e ON e.effectID = te.effectID WHERE te.typeID = ?", args);
      while (cursor.moveToNext()) {
        record.effects.add(cursor.getInt(0));
        record.effectCategories.add(cursor.getInt(1));
      }
      cursor.close();
      record.handle = callaniaJNI.put(record);
    }
    types.put(typeID, record);
    return record;
  }

  /** How many ship modes (group 1306) are named after the ship. */
  static int modeCount(String shipName) {
    Cursor cursor = EVEDatabase.getInstance().getDatabase().rawQuery("SELECT count(*) FROM invTypes WHERE groupID = 1306 AND typeName LIKE ?",
        new String[] {shipName + "%"});
    int count = cursor.moveToNext() ? cursor.getInt(0) : 0;
    cursor.close();
    return count;
  }

}
