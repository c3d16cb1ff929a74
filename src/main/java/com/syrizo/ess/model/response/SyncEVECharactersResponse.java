/*
 * Response body for an EVE character sync, returning a list of DBEVECharacter records alongside
 * the common ApiResponse fields.
 */
package com.syrizo.ess.model.response;

import com.syrizo.ess.dao.DBEVECharacter;

import java.util.List;

public class SyncEVECharactersResponse extends ApiResponse {

    private List<DBEVECharacter> eveCharacters;

    public List<DBEVECharacter> getEveCharacters() {
        return eveCharacters;
    }

    public void setEveCharacters(List<DBEVECharacter> eveCharacters) {
        this.eveCharacters = eveCharacters;
    }
}
