/*
 * Tagged feature holding a replaceable list of tagged descriptions and a barcode-type string.
 * Unlike Services and Videos, its constructor sets no name.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.TaggedDescription;

import java.util.ArrayList;
import java.util.List;

public class Vouchers extends TaggedFeature{
	
	private List<TaggedDescription> vouchers;
	private String vouchersBarcodeType;


	public Vouchers() {
		vouchers = new ArrayList<TaggedDescription>();
	}

	public List<TaggedDescription> getVouchers() {
		return vouchers;
	}

	/**
	 * Replaces the whole list with the one given. Null is stored as given, after which getVouchers
	 * returns null.
	 */
	public void setVouchers(List<TaggedDescription> vouchers) {
		this.vouchers = vouchers;
	}

	public String getVouchersBarcodeType() {
		return vouchersBarcodeType;
	}

	public void setVouchersBarcodeType(String vouchersBarcodeType) {
		this.vouchersBarcodeType = vouchersBarcodeType;
	}

}
