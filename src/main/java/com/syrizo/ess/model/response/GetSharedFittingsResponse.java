/*
 * Response body carrying the list of shared fittings from the fitting platform, on top of the
 * common ApiResponse fields.
 */
package com.syrizo.ess.model.response;

import com.syrizo.ess.model.SharedFitting;

import java.util.List;

public class GetSharedFittingsResponse extends ApiResponse {

    private List<SharedFitting> fittings;

    public List<SharedFitting> getFittings() {
        return fittings;
    }

    public void setFittings(List<SharedFitting> fittings) {
        this.fittings = fittings;
    }
}
