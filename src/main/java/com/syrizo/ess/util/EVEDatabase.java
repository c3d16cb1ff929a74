/*
 * Read-only lookups into a SQLite file kept in the app's files directory: type names,
 * descriptions, attributes, required skills, items, charges, market groups and station names. One
 * lazily created instance opens the file once. Each query method runs its own SQL, copies the
 * cursor rows into the small holder classes (Item, Attribute, SkillLevel) or a single value, and
 * closes the cursor before returning. Type names and station names are kept in caches on the
 * instance, so repeated lookups for those skip the database. A missing row gives null, 0, -1 or an
 * empty list depending on the method.
 */
package com.syrizo.ess.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.SparseArray;

import com.callania.GroupIDs;
import com.callania.Type;
import com.syrizo.ess.App;

import java.util.ArrayList;

public class EVEDatabase {
	
	/**
	 * Built during class initialization, so App.getInstance() must already return the application
	 * before any EVEDatabase member is first touched.
	 */
	public static final String DATABASE_NAME = App.getInstance().getFilesDir().getPath() + "/evedatabase_34.db";
	/**
	 * Category IDs use the same numbering as the categoryID column that the item queries copy into
	 * Item.categoryID.
	 */
	public static final int CATEGORY_SKILL = 16;
	public static final int CATEGORY_CHARGE = 8;
	public static final int CATEGORY_MODULE = 7;
	public static final int CATEGORY_IMPLANT = 20;
	public static final int CATEGORY_BOOSTER = 20;
	public static final int CATEGORY_SHIP = 6;
	public static final int CATEGORY_DRONE = 18;
	public static final int CATEGORY_FIGHTER = 87;
	public static final int CATEGORY_SUBSYSTEM = 32;
	
	/**
	 * Unbounded cache of type names keyed by typeID, filled only by getTypeName.
	 */
	private SparseArray<String> mTypeNameCache = new SparseArray<String>();
	/**
	 * Holds up to 100 station names. An empty string marks a station that was looked up and not
	 * found, so that miss is not queried again.
	 */
	private LruCache<Long, String> mStationNameCache = new LruCache<Long, String>(100);

	/**
	 * Row holder shared by the item, charge, market-group and mode queries. For market groups, id
	 * and name hold the group's own ID and name, and categoryID stays 0.
	 */
	public static class Item {
		public int id;
		public String name;
		public int categoryID;
		
		public String toString() {
			return name + ", category:" + categoryID;
		}
	}
	
	/**
	 * One required skill: the skill's typeID and the level needed. getRequiredSkills drops entries
	 * whose typeID stayed 0, but level can still be 0 when only the typeID row exists.
	 */
	public static class SkillLevel {
		public int typeID;
		public int level;
	}
	
	/**
	 * One displayed attribute: its value plus the display name, category, unit and icon joined in
	 * from the attribute, category and unit tables. String fields from the LEFT JOINed tables can
	 * be null when the joined row is absent.
	 */
	public static class Attribute {
		public int attributeID;
		public double value;
		public String attributeDisplayName;
		public String attributeName;
		public String categoryName;
		public String unitDisplayName;
		public int iconID;
		public int categroyID;
		public int unitID;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain a handle. The file is opened read-only, so
	 * writes through getDatabase() are rejected by SQLite.
	 */
	private EVEDatabase() {
    	mDatabase = SQLiteDatabase.openDatabase(DATABASE_NAME, null,  SQLiteDatabase.OPEN_READONLY);
	}
	
	/**
	 * Same query as getTypeAttributes(int), but a value the callania type exposes replaces the stored
	 * one. Keep the excluded ID list equal in both overloads.
	 */
	public ArrayList<Attribute> getTypeAttributes(Type item) {
		ArrayList<Attribute> result = new ArrayList<EVEDatabase.Attribute>();
		// Rows without a display name are dropped, as are the listed attribute IDs. Results are
		// ordered by attribute category, then attribute ID.
		Cursor cursor = mDatabase.rawQuery("SELECT ta.attributeID, at.displayName, ac.categoryName, u.displayName, ta.value, at.iconID, ac.categoryID, at.attributeName, u.unitID FROM dgmTypeAttributes ta LEFT JOIN dgmAttributeTypes at on ta.attributeID = at.attributeID LEFT JOIN dgmAttributeCategories ac on at.categoryID = ac.categoryID LEFT JOIN eveUnits u on u.unitID = at.unitID WHERE at.displayName is not null and ta.typeID = ? and ta.attributeID not in (3,15,49,109,110,111,113,163,280,974,975,976,977,1259,1261,1262) ORDER BY ac.categoryID, at.attributeID",
				new String[]{"" + item.typeID()});
		while (cursor.moveToNext()) {
			Attribute attribute = new Attribute();
			attribute.attributeID = cursor.getInt(0);
			attribute.attributeDisplayName = cursor.getString(1);
			attribute.categoryName = cursor.getString(2);
			attribute.unitDisplayName = cursor.getString(3);
			// Looks up the same attribute ID on the callania type. A non-null result supplies the
			// value in place of column 4.
			com.callania.Attribute itemAttribute = item.attribute(attribute.attributeID);
			if (itemAttribute != null) {
				attribute.value = itemAttribute.value();
			} else {
				// Falls back to the stored value for attributes the callania type does not expose.
				attribute.value = cursor.getDouble(4);
			}
			attribute.iconID = cursor.getInt(5);
			attribute.categroyID = cursor.getInt(6);
			attribute.attributeName = cursor.getString(7);
			attribute.unitID = cursor.getInt(8);
			result.add(attribute);
		}
		cursor.close();
		return result;
	}

	/**
	 * Returns only the stored base values, with the same filter and order as the Type overload. An
	 * unknown typeID gives an empty list.
	 */
	public ArrayList<Attribute> getTypeAttributes(int typeID) {
		ArrayList<Attribute> result = new ArrayList<EVEDatabase.Attribute>();
		Cursor cursor = mDatabase.rawQuery("SELECT ta.attributeID, at.displayName, ac.categoryName, u.displayName, ta.value, at.iconID, ac.categoryID, at.attributeName, u.unitID FROM dgmTypeAttributes ta LEFT JOIN dgmAttributeTypes at on ta.attributeID = at.attributeID LEFT JOIN dgmAttributeCategories ac on at.categoryID = ac.categoryID LEFT JOIN eveUnits u on u.unitID = at.unitID WHERE at.displayName is not null and ta.typeID = ? and ta.attributeID not in (3,15,49,109,110,111,113,163,280,974,975,976,977,1259,1261,1262) ORDER BY ac.categoryID, at.attributeID",
				new String[]{"" + typeID});
		while (cursor.moveToNext()) {
			Attribute attribute = new Attribute();
			attribute.attributeID = cursor.getInt(0);
			attribute.attributeDisplayName = cursor.getString(1);
			attribute.categoryName = cursor.getString(2);
			attribute.unitDisplayName = cursor.getString(3);
			attribute.value = cursor.getDouble(4);
			attribute.iconID = cursor.getInt(5);
			attribute.categroyID = cursor.getInt(6);
			attribute.attributeName = cursor.getString(7);
			attribute.unitID = cursor.getInt(8);
			result.add(attribute);
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Single-attribute form of the same query without the exclusion list, so an ID skipped by
	 * getTypeAttributes can still be fetched here. Returns null when the type lacks the attribute
	 * or the attribute has no display name.
	 */
	public Attribute getTypeAttribute(int typeID, int attributeID) {
		Attribute result = null;
		Cursor cursor = mDatabase.rawQuery("SELECT ta.attributeID, at.displayName, ac.categoryName, u.displayName, ta.value, at.iconID, ac.categoryID, at.attributeName, u.unitID FROM dgmTypeAttributes ta LEFT JOIN dgmAttributeTypes at on ta.attributeID = at.attributeID LEFT JOIN dgmAttributeCategories ac on at.categoryID = ac.categoryID LEFT JOIN eveUnits u on u.unitID = at.unitID WHERE at.displayName is not null and ta.typeID = ? and ta.attributeID = ? ORDER BY ac.categoryID, at.attributeID",
				new String[]{"" + typeID, "" + attributeID});
		if (cursor.moveToNext()) {
			result = new Attribute();
			result.attributeID = cursor.getInt(0);
			result.attributeDisplayName = cursor.getString(1);
			result.categoryName = cursor.getString(2);
			result.unitDisplayName = cursor.getString(3);
			result.value = cursor.getDouble(4);
			result.iconID = cursor.getInt(5);
			result.categroyID = cursor.getInt(6);
			result.attributeName = cursor.getString(7);
			result.unitID = cursor.getInt(8);
		}
		cursor.close();
		return result;
	}
	
	public String getAttributeName(int attributeID) {
		String result = null;
		// If several rows match, the loop keeps the last one. No match leaves null.
		Cursor cursor = mDatabase.rawQuery("SELECT at.displayName FROM dgmAttributeTypes at where at.attributeID=?", new String[]{"" + attributeID});
		while (cursor.moveToNext()) {
			result = cursor.getString(0);
		}
		cursor.close();
		return result;
	}
	
	public String getTypeName(int typeID) {
		// A name already in mTypeNameCache is returned without running any SQL.
		String result = mTypeNameCache.get(typeID);
		if (result == null) {
			Cursor cursor = mDatabase.rawQuery("SELECT typeName FROM invTypes where typeID=" + typeID, null);
			if (cursor.moveToNext()) {
				result = cursor.getString(0);
			}
			cursor.close();
			mTypeNameCache.put(typeID, result);
		}
		return result;
	}

	/**
	 * Group names are not cached, unlike type names, so each call queries the database.
	 */
	public String getGroupName(int groupID) {
		String result = null;
		Cursor cursor = mDatabase.rawQuery("SELECT groupName FROM invGroups where groupID=" + groupID, null);
		if (cursor.moveToNext()) {
			result = cursor.getString(0);
		}
		cursor.close();
		return result;
	}

	/**
	 * Returns null when no invTypes row matches the typeID.
	 */
	public String getDescription(int typeID) {
		String result = null;
		Cursor cursor = mDatabase.rawQuery("SELECT description FROM invTypes where typeID=" + typeID, null);
		if (cursor.moveToNext()) {
			result = cursor.getString(0);
		}
		cursor.close();
		return result;
	}

    /**
     * Reads from a separate traits table keyed by typeID. Returns null when the type has no row
     * there.
     */
    public String getTraits(int typeID) {
		String result = null;
		Cursor cursor = mDatabase.rawQuery("SELECT traits FROM traits where typeID=" + typeID, null);
		if (cursor.moveToNext()) {
			result = cursor.getString(0);
		}
		cursor.close();
		return result;
	}

    /**
     * Returns the station's name, or def when the station is unknown or its name is empty.
     * Example: the first call for an unknown ID queries, caches "" and returns def; a second call
     * finds "" in the cache and returns def without querying.
     */
    public String getStationName(long stationID, String def) {
        String result = mStationNameCache.get(stationID);
        if (result != null) {
            // A cached empty string is the stored miss, so def is returned unchanged.
            if (!TextUtils.isEmpty(result)) {
                def = result;
            }
            return def;
        }

		Cursor cursor = mDatabase.rawQuery("SELECT stationName FROM stations where stationID=" + stationID, null);
		if (cursor.moveToNext()) {
			result = cursor.getString(0);
		}
		cursor.close();

        // A null or empty result is cached as "", so the cache holds no nulls and a later get can
        // tell a miss apart from an entry that was never looked up.
        if (TextUtils.isEmpty(result)) {
            mStationNameCache.put(stationID, "");
        } else {
            mStationNameCache.put(stationID, result);
            def = result;
        }

        return def;
	}

	/**
	 * Each of six slots is filled from two attributes, one giving the skill typeID and one the
	 * level: 182 and 277 fill slot 0, 183/278 slot 1, 184/279 slot 2, 1285/1286 slot 3, 1289/1287
	 * slot 4, and 1290/1288 slot 5.
	 */
	public ArrayList<SkillLevel> getRequiredSkills(int typeID) {
		ArrayList<SkillLevel> result = new ArrayList<EVEDatabase.SkillLevel>();
		Cursor cursor = mDatabase.rawQuery("select attributeID, value from dgmTypeAttributes where typeID=? and attributeID in(182,183,184,1285,1289,1290,277,278,279,1286,1287,1288)", new String[]{"" + typeID});
		try {
			// All six placeholders are created first, so any attribute row can land in its slot
			// whatever order the rows arrive in.
			for (int i = 0; i < 6; i++) {
				result.add(new SkillLevel());
			}
			while (cursor.moveToNext()) {
				int attributeID = cursor.getInt(0);
				switch (attributeID) {
				case 182: result.get(0).typeID = cursor.getInt(1); break;
				case 183: result.get(1).typeID = cursor.getInt(1); break;
				case 184: result.get(2).typeID = cursor.getInt(1); break;
				case 277: result.get(0).level = cursor.getInt(1); break;
				case 278: result.get(1).level = cursor.getInt(1); break;
				case 279: result.get(2).level = cursor.getInt(1); break;
				case 1285: result.get(3).typeID = cursor.getInt(1); break;
				case 1286: result.get(3).level = cursor.getInt(1); break;
				case 1287: result.get(4).level = cursor.getInt(1); break;
				case 1288: result.get(5).level = cursor.getInt(1); break;
				case 1289: result.get(4).typeID = cursor.getInt(1); break;
				case 1290: result.get(5).typeID = cursor.getInt(1); break;
				}
			}
			// Walks backwards so that removing an index does not shift the slots still to be
			// checked. Example: if only slots 0 and 1 have a typeID, indexes 5, 4, 3 and 2 are
			// removed, leaving two entries in slot order.
			for (int i = result.size() - 1; i >= 0; i --) {
				SkillLevel each = result.get(i);
				if (each.typeID == 0) {
					result.remove(i);
				}
			}
		} finally {
			// The finally block closes the cursor even when a read throws.
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns the value of attribute 1547 as an int, or -1 when the type has no such attribute
	 * row.
	 */
	public int getRigSize(int typeID) {
		int result = -1;
		Cursor cursor = mDatabase.rawQuery("select dgmTypeAttributes.value from invTypes inner join dgmTypeAttributes on dgmTypeAttributes.typeID=invTypes.typeID " +
				"where dgmTypeAttributes.attributeID=1547 and invTypes.typeID=" + typeID, null);
		if (cursor.moveToNext()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	/**
	 * Published items in one market group that carry the given effect ID. The WHERE test on
	 * te.effectID turns the LEFT JOIN into a required match, so items without that effect are
	 * dropped. Results are ordered by meta group, then name.
	 */
	public ArrayList<Item> queryItems(int marketGroupId, int slot) {
		ArrayList<Item> result = new ArrayList<EVEDatabase.Item>();
		Cursor cursor = mDatabase.rawQuery("SELECT t.typeID, t.typeName, mt.metaGroupID, g.groupName, t.marketGroupID, g.groupID, g.categoryID, te.effectID FROM invTypes t LEFT JOIN invMetaTypes mt on t.typeID = mt.typeID LEFT JOIN invGroups g on g.groupID = t.groupID LEFT JOIN dgmTypeEffects te on te.typeID = t.typeID WHERE t.published = 1 AND t.marketGroupID IS NOT NULL AND t.marketGroupID = ? AND te.effectID=? ORDER BY mt.metaGroupID, typeName", 
				new String[]{"" + marketGroupId, "" + slot});
		while (cursor.moveToNext()) {
			Item item = new Item();
			item.id = cursor.getInt(0);
			item.name = cursor.getString(1);
			item.categoryID = cursor.getInt(6);
			result.add(item);
		}
		cursor.close();
		return result;
	}

	/**
	 * Returns all published items in the market group. The effect join only picks from the five
	 * listed effect IDs, so an item with none of them still appears, with a null effectID.
	 */
	public ArrayList<Item> queryItems(int marketGroupId) {
		ArrayList<Item> result = new ArrayList<EVEDatabase.Item>();
		Cursor cursor = mDatabase.rawQuery("SELECT t.typeID, t.typeName, mt.metaGroupID, g.groupName, t.marketGroupID, g.groupID, g.categoryID, te.effectID FROM invTypes t LEFT JOIN invMetaTypes mt on t.typeID = mt.typeID LEFT JOIN invGroups g on g.groupID = t.groupID LEFT JOIN dgmTypeEffects te on (te.typeID = t.typeID AND (effectID = 11 OR effectID = 12 OR effectID = 13 OR effectID = 2663 OR effectID = 3772)) WHERE t.published = 1 AND t.marketGroupID IS NOT NULL AND t.marketGroupID = ? ORDER BY mt.metaGroupID, typeName", 
				new String[]{"" + marketGroupId});
		while (cursor.moveToNext()) {
			Item item = new Item();
			item.id = cursor.getInt(0);
			item.name = cursor.getString(1);
			item.categoryID = cursor.getInt(6);
			result.add(item);
		}
		cursor.close();
		return result;
	}

	/**
	 * The same query narrowed to one typeID. If several rows come back, the loop keeps the last
	 * one. Null means no published, market-listed type has that ID.
	 */
	public Item getItem(int typeID) {
		Item result = null;
		Cursor cursor = mDatabase.rawQuery("SELECT t.typeID, t.typeName, mt.metaGroupID, g.groupName, t.marketGroupID, g.groupID, g.categoryID, te.effectID FROM invTypes t LEFT JOIN invMetaTypes mt on t.typeID = mt.typeID LEFT JOIN invGroups g on g.groupID = t.groupID LEFT JOIN dgmTypeEffects te on (te.typeID = t.typeID AND (effectID = 11 OR effectID = 12 OR effectID = 13 OR effectID = 2663 OR effectID = 3772)) WHERE t.published = 1 AND t.marketGroupID IS NOT NULL AND t.typeID = ? ORDER BY mt.metaGroupID, typeName", 
				new String[]{"" + typeID});
		while (cursor.moveToNext()) {
			Item item = new Item();
			item.id = cursor.getInt(0);
			item.name = cursor.getString(1);
			item.categoryID = cursor.getInt(6);
            result = item;
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Returns charges whose group is in the module's charge groups. A chargeSize of 0 skips the
	 * size test. Otherwise attribute 128, cast to an integer, must equal chargeSize. Example:
	 * chargeSize 2 keeps only charges whose attribute 128 is 2 or 2.x.
	 */
	public ArrayList<Item> queryCharges(com.callania.Module module) {
		GroupIDs groups = module.chargeGroups();
		ArrayList<Item> result = new ArrayList<EVEDatabase.Item>();
        Cursor cursor;
		if (module.chargeSize() == 0) {
			cursor = mDatabase.rawQuery("SELECT t.typeID, t.typeName, mt.metaGroupID, g.groupName, t.marketGroupID, g.groupID, g.categoryID, te.effectID FROM invTypes t LEFT JOIN invMetaTypes mt on t.typeID = mt.typeID LEFT JOIN invGroups g on g.groupID = t.groupID LEFT JOIN dgmTypeEffects te on (te.typeID = t.typeID AND (effectID = 11 OR effectID = 12 OR effectID = 13 OR effectID = 2663 OR effectID = 3772)) LEFT JOIN dgmTypeAttributes ta on ta.typeID = t.typeID and ta.attributeID = 128 WHERE t.published = 1 AND t.marketGroupID IS NOT NULL AND g.groupID in(" + TextUtils.join(",", CastUtil.toStringList(groups))+ ") ORDER BY mt.metaGroupID, t.typeID", 
					null);
		} else {
			// The group IDs are joined as comma-separated numbers straight into the IN clause, and
			// only the charge size is bound as a parameter.
			cursor = mDatabase.rawQuery("SELECT t.typeID, t.typeName, mt.metaGroupID, g.groupName, t.marketGroupID, g.groupID, g.categoryID, te.effectID FROM invTypes t LEFT JOIN invMetaTypes mt on t.typeID = mt.typeID LEFT JOIN invGroups g on g.groupID = t.groupID LEFT JOIN dgmTypeEffects te on (te.typeID = t.typeID AND (effectID = 11 OR effectID = 12 OR effectID = 13 OR effectID = 2663 OR effectID = 3772)) LEFT JOIN dgmTypeAttributes ta on ta.typeID = t.typeID and ta.attributeID = 128 WHERE t.published = 1 AND t.marketGroupID IS NOT NULL AND g.groupID in(" + TextUtils.join(",", CastUtil.toStringList(groups))+ ") AND cast(ta.value as INT) = ? ORDER BY mt.metaGroupID, t.typeID", 
					new String[] { "" + module.chargeSize() });
		}
		while (cursor.moveToNext()) {
			Item item = new Item();
			item.id = cursor.getInt(0);
			item.name = cursor.getString(1);
			item.categoryID = cursor.getInt(6);
			result.add(item);
		}
		cursor.close();
		return result;
	}

	/**
	 * Returns the child market groups of marketGroupId, where 0 selects the top level
	 * (parentGroupID null). Each Item carries the group ID and name, and categoryID stays 0.
	 */
	public ArrayList<Item> queryMarketGroup(int marketGroupId) {
		ArrayList<Item> result = new ArrayList<EVEDatabase.Item>();
		Cursor cursor = mDatabase.query("invMarketGroups", 
				new String[]{"marketGroupID", "marketGroupName"}, 
				marketGroupId == 0 ? "parentGroupID is null" : "parentGroupID=?",
				marketGroupId == 0 ? null : new String[]{"" + marketGroupId},
				null, null, null);
		while (cursor.moveToNext()) {
			int groupID = cursor.getInt(0);
			String name = cursor.getString(1);
			Item item = new Item();
			item.id = groupID;
			item.name = name;
			result.add(item);
		}
		cursor.close();
		return result;
	}

	/**
	 * Returns only child groups linked to the slot type through marketGroupSlotTypes. Unlike the
	 * one-argument form, 0 is bound literally here and does not select the top-level groups.
	 */
	public ArrayList<Item> queryMarketGroup(int marketGroupId, int slot) {
		ArrayList<Item> result = new ArrayList<EVEDatabase.Item>();
		Cursor cursor = mDatabase.rawQuery("select mg.marketGroupID, mg.marketGroupName from invMarketGroups mg " +
				"inner join marketGroupSlotTypes mgst on mg.marketGroupID=mgst.marketGroupID " +
				"where parentGroupID=? and slotType=?", new String[]{"" + marketGroupId, "" + slot});
		while (cursor.moveToNext()) {
			int groupID = cursor.getInt(0);
			String name = cursor.getString(1);
			Item item = new Item();
			item.id = groupID;
			item.name = name;
			result.add(item);
		}
		cursor.close();
		return result;
	}
	
	/**
	 * A return of 0 stands both for a missing type and for a stored volume of 0.
	 */
	public float getVolume(int typeID) {
		Cursor cursor = mDatabase.rawQuery("select volume from invTypes where typeID=" + typeID, null);
		if (cursor.moveToNext()) {
			float result = cursor.getFloat(0);
			cursor.close();
			return result;
		} else {
			cursor.close();
			return 0;
		}
	}

	/**
	 * Follows the same pattern as getVolume, reading the capacity column instead.
	 */
	public float getCapacity(int typeID) {
		Cursor cursor = mDatabase.rawQuery("select capacity from invTypes where typeID=" + typeID, null);
		if (cursor.moveToNext()) {
			float result = cursor.getFloat(0);
			cursor.close();
			return result;
		} else {
			cursor.close();
			return 0;
		}
	}

	/**
	 * Returns 0 when no invTypes row matches the typeID.
	 */
	public int getMarketGroup(int typeID) {
		Cursor cursor = mDatabase.rawQuery("select marketGroupID from invTypes where typeID=" + typeID, null);
		if (cursor.moveToNext()) {
			int result = cursor.getInt(0);
			cursor.close();
			return result;
		} else {
			cursor.close();
			return 0;
		}
	}

	/**
	 * Returns null when no market group has that ID.
	 */
	public String getMarketGroupName(int marketGroupID) {
		Cursor cursor = mDatabase.rawQuery("select marketGroupName from invMarketGroups where marketGroupID=" + marketGroupID, null);
		if (cursor.moveToNext()) {
			String result = cursor.getString(0);
			cursor.close();
			return result;
		} else {
			cursor.close();
			return null;
		}
	}

    // Types of group 1306 whose name starts with the given ship's name
	public ArrayList<Item> getModes(int ship) {
		ArrayList<Item> result = new ArrayList<EVEDatabase.Item>();
		// The pattern is the ship's type name followed by %, which gives a prefix match. SQLite
		// LIKE ignores ASCII case by default, and a % or _ inside the name also acts as a
		// wildcard.
		Cursor cursor = mDatabase.rawQuery("SELECT t.typeID, t.typeName FROM invTypes t where t.groupID=1306 and t.typeName like ?",
				new String[]{getInstance().getTypeName(ship) + "%"});
		while (cursor.moveToNext()) {
			Item item = new Item();
			item.id = cursor.getInt(0);
			item.name = cursor.getString(1);
			result.add(item);
		}
		cursor.close();
		return result;
	}
	
	private SQLiteDatabase mDatabase;
	
	private static EVEDatabase mInstance;
	
	/**
	 * Creates the single instance on the first call, which opens the database. Later calls reuse
	 * that instance.
	 */
	public static EVEDatabase getInstance() {
		if (mInstance == null) {
			mInstance = new EVEDatabase();
		}
		return mInstance;
	}
	
	/**
	 * Exposes the shared read-only handle. Closing it would break every later query on this
	 * instance.
	 */
	public SQLiteDatabase getDatabase() {
		return mDatabase;
	}
	
}
