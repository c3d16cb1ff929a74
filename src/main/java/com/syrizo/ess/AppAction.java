/*
 * Static entry points route character and ship-fitting operations to the repositories of the user
 * that UserManager reports as active, looked up again on each call. Character operations branch on
 * CharacterInfo's type, LOCAL_CHARACTER or EVE_CHARACTER, and do nothing or return null for any
 * other type. The selected character is stored as Gson JSON under "active_character_info" in the
 * private "character" preferences. getActiveCharacterInfo reads that entry, setActiveCharacter
 * writes it, and getCharacter falls back to a built-in entry when loading fails.
 */
package com.syrizo.ess;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrizo.ess.dao.DBCharacter;
import com.syrizo.ess.dao.DBCharacterDao;
import com.syrizo.ess.dao.DBEVECharacter;
import com.syrizo.ess.dao.DBEVECharacterDao;
import com.syrizo.ess.dao.DBShipFitting;
import com.syrizo.ess.events.CharacterChangeEvent;
import com.syrizo.ess.model.CharacterInfo;
import com.syrizo.ess.model.ShipFittingInfo;
import com.syrizo.ess.user.UserManager;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import m.ess2.R;

public class AppAction {

    /**
     * The list order is two built-in entries (all skills at level 0, then at level 5), then EVE
     * characters, then local ones. getCharacter relies on index 1 being the level-5 entry.
     */
    public static ArrayList<CharacterInfo> queryCharacterInfos() {
        ArrayList<CharacterInfo> result = new ArrayList<>();
        Context context = App.getInstance();

        result.add(CharacterInfo.createFromAllSkillLevel(context.getString(R.string.all_skill_n, 0), 0));
        result.add(CharacterInfo.createFromAllSkillLevel(context.getString(R.string.all_skill_n, 5), 5));

        // Both Deleted tests are needed because a SQL comparison with NULL is never true, so
        // notEq(true) alone would drop rows whose Deleted flag was never set.
        List<DBEVECharacter> dbeveCharacters = UserManager.getInstance().getActiveUser().getUserRepository().getCharacterRepository().getEVECharacterDao().queryBuilder()
                .whereOr(DBEVECharacterDao.Properties.Deleted.notEq(true), DBEVECharacterDao.Properties.Deleted.isNull())
                .list();
        for(DBEVECharacter character : dbeveCharacters) {
            result.add(CharacterInfo.createFromEVECharacter(character.getUuid(), character.getCharacterID(), character.getCharacterName()));
        }
        List<DBCharacter> dbCharacters = UserManager.getInstance().getActiveUser().getUserRepository().getCharacterRepository().getDao().queryBuilder()
                .whereOr(DBCharacterDao.Properties.Deleted.notEq(true), DBCharacterDao.Properties.Deleted.isNull())
                .list();
        for(DBCharacter character : dbCharacters) {
            // Writes each local row as JSON to the debug log.
            Logger.d(new Gson().toJson(character));
            result.add(CharacterInfo.createFromLocalCharacter(character.getUuid(), character.getCharacterName()));
        }

        return result;
    }

    public static CharacterInfo getActiveCharacterInfo() {
        Context context = App.getInstance();
        // A missing key makes getString return null, and Gson turns null into null. Malformed JSON
        // throws and is caught. Either way the level-5 built-in is returned, and it is not written
        // back to the preferences.
        SharedPreferences sp = context.getSharedPreferences("character", Context.MODE_PRIVATE);
        CharacterInfo characterInfo = null;
        try {
            characterInfo = new Gson().fromJson(
                    sp.getString("active_character_info", null), CharacterInfo.class);
        } catch (Exception e) {
            characterInfo = null;
        }
        if(characterInfo == null) {
            characterInfo = CharacterInfo.createFromAllSkillLevel(context.getString(R.string.all_skill_n, 5), 5);
        }
        return characterInfo;
    }

    public static void setActiveCharacter(CharacterInfo characterInfo) {
        SharedPreferences sp = App.getInstance().getSharedPreferences("character", Context.MODE_PRIVATE);
        // apply() stores the value asynchronously, and getActiveCharacterInfo reads it back with
        // the same key.
        sp.edit().putString("active_character_info", new Gson().toJson(characterInfo)).apply();
    }

    /**
     * Returns null for types other than the two handled. On any exception, such as a missing EVE
     * row making load return null, it switches the active character to the level-5 entry, posts
     * CharacterChangeEvent, and returns null, so callers must handle null.
     */
    public static com.syrizo.ess.model.Character getCharacter(CharacterInfo characterInfo) {
        com.syrizo.ess.model.Character result = null;
        try {
            if (characterInfo.getCharacterType() == CharacterInfo.CharacterType.LOCAL_CHARACTER) {
                result = UserManager.getInstance().getActiveUser().getUserRepository().getCharacterRepository()
                        .getCharacter(characterInfo);
            } else if (characterInfo.getCharacterType() == CharacterInfo.CharacterType.EVE_CHARACTER) {
                // Builds the model only from the stored skills data of the EVE row with that id.
                result = new com.syrizo.ess.model.Character(UserManager.getInstance().getActiveUser().getUserRepository().getCharacterRepository()
                        .getEVECharacterDao().load(characterInfo.getId()).getSkillsData());
            }
        } catch (Exception e) {
            // Fall back to the "all skills level 5" character
            setActiveCharacter(AppAction.queryCharacterInfos().get(1));
            App.getBus().post(new CharacterChangeEvent());
            result = null;
        }

        return result;
    }

    public static DBCharacter saveCharacter(com.syrizo.ess.model.Character character) {
        DBCharacter result = null;
        // Only local characters are persisted. Any other character returns null without a write.
        if(character.isLocalCharacter()) {
            result = UserManager.getInstance().getActiveUser().getUserRepository().getCharacterRepository().save(character);
        }
        return result;
    }

    public static DBShipFitting getShipFitting(String uuid) {
        return UserManager.getInstance().getActiveUser().getUserRepository().getShipFittingRepository()
                .getShipFitting(uuid);
    }

    public static void renameShipFitting(String id, String name) {
        // The fitting is first loaded by id, and the loaded entity is passed to the repository.
        UserManager.getInstance().getActiveUser().getUserRepository().getShipFittingRepository()
                .renameShipFitting(getShipFitting(id), name);
    }

    public static void deleteShipFitting(String id) {
        UserManager.getInstance().getActiveUser().getUserRepository().getShipFittingRepository()
                .deleteShipFitting(id);
    }

    public static DBShipFitting cloneShipFitting(String id) {
        return UserManager.getInstance().getActiveUser().getUserRepository().getShipFittingRepository()
                .cloneShipFitting(id);
    }

    public static DBShipFitting newShipFitting(int shipTypeID, String name) {
        return UserManager.getInstance().getActiveUser().getUserRepository().getShipFittingRepository()
                .addShipFitting(shipTypeID, name);
    }

    public static ArrayList<ShipFittingInfo> queryShipFittings() {
        return UserManager.getInstance().getActiveUser().getUserRepository().getShipFittingRepository()
                .queryShipFittings();
    }

    public static ArrayList<ShipFittingInfo> queryShipFittings(int typeID) {
        return UserManager.getInstance().getActiveUser().getUserRepository().getShipFittingRepository()
                .queryShipFittings(typeID);
    }

    public static void renameCharacter(String id, String name) {
        UserManager.getInstance().getActiveUser().getUserRepository().getCharacterRepository()
                .renameCharacter(id, name);
    }

    /**
     * Local and EVE characters are deleted through different repository calls keyed by the same
     * getId value.
     */
    public static void deleteCharacter(CharacterInfo characterInfo) {
        if(characterInfo.getCharacterType() == CharacterInfo.CharacterType.LOCAL_CHARACTER) {
            UserManager.getInstance().getActiveUser().getUserRepository().getCharacterRepository()
                    .deleteCharacter(characterInfo.getId());
        } else if(characterInfo.getCharacterType() == CharacterInfo.CharacterType.EVE_CHARACTER) {
            UserManager.getInstance().getActiveUser().getUserRepository().getCharacterRepository()
                    .deleteEVECharacter(characterInfo.getId());
        }
    }

    /**
     * For an EVE character it creates a new local DBCharacter that takes the source's name plus a
     * fixed suffix and its skills data, and adds it through the local repository. Other types
     * return null.
     */
    public static DBCharacter cloneCharacter(CharacterInfo characterInfo) {
        DBCharacter result = null;
        if(characterInfo.getCharacterType() == CharacterInfo.CharacterType.LOCAL_CHARACTER) {
            result = UserManager.getInstance().getActiveUser().getUserRepository().getCharacterRepository()
                    .cloneCharacter(characterInfo.getId());
        } else if (characterInfo.getCharacterType() == CharacterInfo.CharacterType.EVE_CHARACTER) {
            result = new DBCharacter();
            result.setCharacterName(characterInfo.getCharacterName() + " 副本");
            result.setSkillsData(UserManager.getInstance().getActiveUser().getUserRepository().getCharacterRepository()
                    .getEVECharacterDao().load(characterInfo.getId()).getSkillsData());
            UserManager.getInstance().getActiveUser().getUserRepository().getCharacterRepository()
                    .add(new com.syrizo.ess.model.Character(result));
        }
        return result;
    }
}
