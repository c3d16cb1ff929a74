/*
 * Response body for a fitting sync, returning the DBShipFitting records alongside the common
 * ApiResponse fields.
 */
package com.syrizo.ess.model.response;

import com.syrizo.ess.dao.DBShipFitting;

import java.util.List;

public class SyncFittingsResponse extends ApiResponse {

    private List<DBShipFitting> fittings;

    public List<DBShipFitting> getFittings() {
        return fittings;
    }

    public void setFittings(List<DBShipFitting> fittings) {
        this.fittings = fittings;
    }
}
