package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.descriptions.Voucher;

public class ClaimHuntPrizeResponse extends BaseResponse {

    /**
     * The prize, issued as a voucher the winner redeems like any other.
     */
    private Voucher voucher;

    public Voucher getVoucher() {
        return voucher;
    }
}
