/*
 * Keeps a map from skill type ID to level, read from and written back to JSON with Gson. A
 * Character built from a DBCharacter writes the current map into it in getDBCharacter. One built
 * from a raw string has no DBCharacter, and isLocalCharacter reports that.
 */
package com.syrizo.ess.model;

import com.syrizo.ess.dao.DBCharacter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class Character {
    private DBCharacter mDBCharacter;
    private HashMap<Integer, Integer> mSkills;

    public Character (DBCharacter character) {
        mDBCharacter = character;
        Type type = new TypeToken<HashMap<Integer,Integer>>(){}.getType();
        try {
            // If the JSON fails to parse, the error is printed and an empty map is used, so
            // mSkills is never null after construction.
            mSkills = new Gson().fromJson(character.getSkillsData(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSkills == null) {
            mSkills = new HashMap<Integer, Integer>();
        }
    }

    public Character (String data) {
        Type type = new TypeToken<HashMap<Integer,Integer>>(){}.getType();
        try {
            mSkills = new Gson().fromJson(data, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSkills == null) {
            mSkills = new HashMap<Integer, Integer>();
        }
    }

    public DBCharacter getDBCharacter () {
        // Changes made through setSkillLevel reach the DBCharacter only here, when the map is
        // serialized into it again.
        mDBCharacter.setSkillsData(getSkillsData());
        return mDBCharacter;
    }

    public boolean isLocalCharacter () {
        return mDBCharacter != null;
    }

    public int getSkillLevel (int skillTypeID) {
        Integer level = mSkills.get(skillTypeID);
        // A skill missing from the map reads as level 0.
        return  level == null ? 0 : level;
    }

    public void setSkillLevel (int skillTypeID, int level) {
        mSkills.put(skillTypeID, level);
    }

    public HashMap<Integer, Integer> getSkills () {
        return mSkills;
    }

    public String getSkillsData() {
        Type type = new TypeToken<HashMap<Integer,Integer>>(){}.getType();
        return new Gson().toJson(mSkills, type);
    }

}
