/*
 * Response body for a single EVE character lookup, adding the stored character record to the
 * common ApiResponse fields.
 */
package com.syrizo.ess.model.response;

import com.syrizo.ess.dao.DBEVECharacter;

public class EVECharacterResponse extends ApiResponse {

    private DBEVECharacter character;

    public DBEVECharacter getCharacter() {
        return character;
    }

    public void setCharacter(DBEVECharacter character) {
        this.character = character;
    }
}
