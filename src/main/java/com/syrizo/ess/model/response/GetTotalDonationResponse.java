/*
 * Response body holding two donation totals as doubles, one for thirty days and one for all time
 * as the field names give them, besides the common ApiResponse fields.
 */
package com.syrizo.ess.model.response;

public class GetTotalDonationResponse extends ApiResponse {

    private double donation30d;

    private double donationAll;

    public double getDonation30d() {
        return donation30d;
    }

    public void setDonation30d(double donation30d) {
        this.donation30d = donation30d;
    }

    public double getDonationAll() {
        return donationAll;
    }

    public void setDonationAll(double donationAll) {
        this.donationAll = donationAll;
    }
}
