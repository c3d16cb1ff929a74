/*
 * Looks up market items by a user-typed name in the shared EVE static database and returns the
 * matches, shortest name first, each with a similarity score. A short nickname is first rewritten
 * to a full name through the alias table. The key then becomes a loose LIKE pattern whose
 * characters must appear in order. The two search overloads only cap the result of simpleSearch,
 * and a single instance created at class load serves all callers through getInstance.
 */
package com.syrizo.aura;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syrizo.ess.util.EVEDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemSearcher {
    /**
     * Built eagerly, so the database handle is taken from EVEDatabase when this class is first
     * loaded.
     */
    private static ItemSearcher mInstance = new ItemSearcher();

    /**
     * Input is trimmed and upper-cased before lookup, so keys containing lowercase letters are
     * reached only through the case-insensitive loop in simpleSearch.
     */
    private HashMap<String, String> mAliasMap = new HashMap<>();
    private SQLiteDatabase mDatabase;

    private ItemSearcher() {
        mDatabase = EVEDatabase.getInstance().getDatabase();

        mAliasMap.put("PLEX", "飞行员执照");
        mAliasMap.put("高水", "高级水晶");
        mAliasMap.put("中水", "中级水晶");
        mAliasMap.put("低水", "低级水晶");
        mAliasMap.put("海鸟", "乌鸦级海军型");
        mAliasMap.put("小克", "克洛诺斯级");
        mAliasMap.put("小马", "马克瑞级");
        mAliasMap.put("小米", "弥尔米顿级");
        mAliasMap.put("小托", "托勒克斯级");
        mAliasMap.put("鸡棚", "金鹏级");
        mAliasMap.put("龙五", "伊特龙级MKV");
        mAliasMap.put("龙5", "伊特龙级MKV");
        mAliasMap.put("小德", "德拉米尔级");
        mAliasMap.put("小布", "布鲁提克斯级");
        mAliasMap.put("小希", "希尔博拉斯级");
        mAliasMap.put("大蘑菇", "神使级");
        mAliasMap.put("按摩棒", "神使级");
        mAliasMap.put("大鲸鱼", "长须鲸级");
        mAliasMap.put("小鲸鱼", "逆戟鲸级");
        mAliasMap.put("海奥格", "奥格诺级海军型");
        mAliasMap.put("海启示", "启示级海军型");
        mAliasMap.put("海鱼鹰", "鱼鹰级海军型");
        mAliasMap.put("海狞獾", "狞獾级海军型");
        mAliasMap.put("海送葬", "送葬者级海军型");
        mAliasMap.put("海狂怒", "狂怒者级海军型");
        mAliasMap.put("海先驱", "先驱者级海军型");
        mAliasMap.put("海幼龙", "幼龙级海军型");
        mAliasMap.put("海小布", "布鲁提克斯级海军型");
        mAliasMap.put("海末日", "末日沙场级海军型");
        mAliasMap.put("海灾难", "灾难级海军型");
        mAliasMap.put("海毒蝎", "毒蝎级海军型");
        mAliasMap.put("海乌鸦", "乌鸦级海军型");
        mAliasMap.put("海多米", "多米尼克斯级海军型");
        mAliasMap.put("海万王", "万王宝座级海军型");
        mAliasMap.put("舰队镰刀", "镰刀级舰队型");
        mAliasMap.put("舰镰", "镰刀级舰队型");
        mAliasMap.put("舰队刺客", "刺客级舰队型");
        mAliasMap.put("舰刺", "刺客级舰队型");
        mAliasMap.put("舰队暴风", "暴风级舰队型");
        mAliasMap.put("舰队台风", "台风级舰队型");
        mAliasMap.put("舰队狂暴", "狂暴级舰队型");
        mAliasMap.put("BUG", "巴戈龙级");
        mAliasMap.put("BUG龙", "巴戈龙级");
        mAliasMap.put("SNB", "塞纳波");
        mAliasMap.put("ASS", "奥苏斯级");
        mAliasMap.put("PLD", "帕拉丁级");
        mAliasMap.put("ASM", "阿什姆级");
        mAliasMap.put("BGS", "巴盖斯级");
        mAliasMap.put("YST", "伊什塔级");
        mAliasMap.put("HKT", "赫卡特级");
        mAliasMap.put("DMS", "戴默斯级");
        mAliasMap.put("ABD", "地狱天使级");
        mAliasMap.put("WW", "万王宝座级");
        mAliasMap.put("MX", "魔像级");
        mAliasMap.put("NST", "涅斯托级");
        mAliasMap.put("SVP", "斯威普级");
        mAliasMap.put("SWP", "斯威普级");
        mAliasMap.put("锅盖", "巴盖斯");
        mAliasMap.put("大白", "涅斯托级");
        mAliasMap.put("中白", "斯特修斯级");
        mAliasMap.put("小白", "阿斯特罗级");
        mAliasMap.put("切鸡鸡", "切割者级");
        mAliasMap.put("切jj", "切割者级");
        mAliasMap.put("易建联", "镰刀级舰队型");
        mAliasMap.put("陈冠希", "皇冠蜥级");
        mAliasMap.put("脑浆", "技能");
    }

    public List<Item> search(String key, int maxCount) {
        List<Item> matches = simpleSearch(key, null);
        // subList returns a view backed by matches, not a copy; a null result from a null or blank
        // key passes through unchanged.
        if (matches != null && matches.size() > maxCount)
            matches = matches.subList(0, maxCount);
        return matches;
    }

    public List<Item> search(String key, int maxCount, Integer[] categoryIDs) {
        List<Item> matches = simpleSearch(key, categoryIDs);
        if (matches != null && matches.size() > maxCount)
            matches = matches.subList(0, maxCount);
        return matches;
    }

    public ArrayList<Item> simpleSearch(String key, Integer[] categoryIDs) {
        if (key == null)
            return null;
        // Upper-casing lets Latin nicknames such as "PLD" match however the user typed them.
        key = key.trim().toUpperCase();
        if (key.length() == 0)
            return null;

        if (mAliasMap.containsKey(key))
            key = mAliasMap.get(key);
        // Catches keys that contain lowercase letters: the input "切JJ" misses the direct lookup
        // but equals the key "切jj" once that key is upper-cased here.
        for (String alias : mAliasMap.keySet()) {
            if (alias.toUpperCase().equals(key.toUpperCase()))
                key = mAliasMap.get(alias);
        }

        // Every character is separated by wildcards, so "AB" becomes "%A%B%" and matches any name
        // holding A and then B, with anything between.
        String likeValue = "%" + TextUtils.join("%", key.split("")) + "%";
        // Blueprints and skins are filtered out below unless the key itself names them.
        boolean searchBluePrints = likeValue.contains("图");
        boolean searchSkins = key.contains("涂装");

        String sql;
        if (categoryIDs != null) {
            // Joins invGroups so the category filter can apply, on top of the same published flag
            // and market group range as the plain query.
            sql = "SELECT t.typeID, t.typeName FROM invTypes t LEFT JOIN invMetaTypes mt on t.typeID = mt.typeID LEFT JOIN invGroups g on g.groupID = t.groupID WHERE t.published = 1 AND t.marketGroupID > 0 AND t.marketGroupID < 350000 AND g.categoryID in (" + TextUtils.join(",", categoryIDs)
                    + ") AND typeName LIKE ?";
        } else {
            sql = "SELECT typeID, typeName FROM invTypes WHERE marketGroupID > 0 AND marketGroupID < 350000 AND published=1 AND typeName LIKE ?";
        }
        if (!searchBluePrints) {
            sql += " AND typeName NOT LIKE '%蓝图%'";
        }
        if (!searchSkins) {
            sql += " AND typeName NOT LIKE '%涂装%'";
        }
        // Shorter names come first, so an exact or near-exact name tends to lead the list before
        // search caps it.
        sql += " ORDER BY length(typeName)";
        // Only the pattern is bound as a parameter; the category list and exclusions are literal
        // SQL.
        Cursor cursor = mDatabase.rawQuery(sql, new String[] { likeValue });
        ArrayList<Item> matches = new ArrayList<Item>();
        while (cursor.moveToNext()) {
            Item item = new Item();
            item.name = cursor.getString(1);
            item.typeID = cursor.getInt(0);
            // Similarity is measured against the key, not the wildcard pattern.
            item.similarityRatio = Levenshtein.getSimilarityRatio(key, item.name);
            if (item.name.endsWith("I")) {
            }
            matches.add(item);
        }
        cursor.close();
        return matches;
    }

    public static ItemSearcher getInstance() {
        return mInstance;
    }

    public static class Item {
        public String name;
        public int typeID;
        public float similarityRatio;
    }
}
