/*
 * Response body for a character sync, returning a list of DBCharacter records alongside the common
 * ApiResponse fields.
 */
package com.syrizo.ess.model.response;

import com.syrizo.ess.dao.DBCharacter;

import java.util.List;

public class SyncCharactersResponse extends ApiResponse {

    private List<DBCharacter> characters;

    public List<DBCharacter> getCharacters() {
        return characters;
    }

    public void setCharacters(List<DBCharacter> characters) {
        this.characters = characters;
    }
}
