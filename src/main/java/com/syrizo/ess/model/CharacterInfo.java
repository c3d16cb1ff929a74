/*
 * Describes one selectable character of one of three kinds, each made by its own factory, which
 * sets the CharacterType. Fields a kind does not use keep their defaults. characterId stays -1
 * except for EVE characters, allSkillLevel stays -1 except for all-skill characters, and id stays
 * null for all-skill characters. Each field is a String, long, int or enum, so the whole object
 * stays serializable.
 */
package com.syrizo.ess.model;

import java.io.Serializable;

public class CharacterInfo implements Serializable {

    private String id;
    /**
     * -1 means no character ID was given; only createFromEVECharacter sets a value.
     */
    private long characterId = -1;
    private String characterName;
    private CharacterType characterType;
    /**
     * -1 means no single skill level applies; only createFromAllSkillLevel sets a value.
     */
    private int allSkillLevel = -1;

    private CharacterInfo ( String characterName, int allSkillLevel ) {
        this.characterName = characterName;
        this.allSkillLevel = allSkillLevel;
    }

    private CharacterInfo ( String id, long characterId, String characterName ) {
        this.id = id;
        this.characterId = characterId;
        this.characterName = characterName;
    }

    private CharacterInfo ( String id, String characterName ) {
        this.id = id;
        this.characterName = characterName;
    }

    public static CharacterInfo createFromAllSkillLevel (String characterName, int allSkillLevel) {
        CharacterInfo characterInfo = new CharacterInfo( characterName, allSkillLevel );
        characterInfo.characterType = CharacterType.ALL_SKILL_X_CHARACTER;
        return characterInfo;
    }

    public static CharacterInfo createFromLocalCharacter ( String id, String characterName ) {
        CharacterInfo characterInfo = new CharacterInfo( id, characterName );
        characterInfo.characterType = CharacterType.LOCAL_CHARACTER;
        return characterInfo;
    }

    public static CharacterInfo createFromEVECharacter ( String id, long characterId, String characterName ) {
        CharacterInfo characterInfo = new CharacterInfo( id, characterId,characterName );
        characterInfo.characterType = CharacterType.EVE_CHARACTER;
        return characterInfo;
    }

    public String getId() {
        return id;
    }

    public long getCharacterId() {
        return characterId;
    }

    public String getCharacterName() {
        return characterName;
    }

    public int getAllSkillLevel() {
        return allSkillLevel;
    }

    public CharacterType getCharacterType() {
        return characterType;
    }

    public enum CharacterType {
        LOCAL_CHARACTER,
        EVE_CHARACTER,
        ALL_SKILL_X_CHARACTER
    }

}
