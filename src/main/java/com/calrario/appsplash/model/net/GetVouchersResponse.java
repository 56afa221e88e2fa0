package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Voucher;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers GetVouchers, GetVouchers2 and GetVouchers3 alike.
 */
public class GetVouchersResponse extends BaseResponse {

    private List<Voucher> vouchers = new ArrayList<>();

    /**
     * The tags the list can be filtered by; sent on the first load of a search.
     */
    private List<Tag> tags = new ArrayList<>();

    /**
     * The barcode format the venue codes are printed in, handed to the scanner.
     */
    private String vouchersBarcodeType;

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public String getVouchersBarcodeType() {
        return vouchersBarcodeType;
    }
}
