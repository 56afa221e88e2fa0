/*
 * Carries a stock count and a price for one product, named by its ID, with a request ID but no
 * user ID.
 */
package com.calrario.appsplash.model.net;

public class SetProductStockRequest extends BaseRequest {
	private Integer stockValue;
	private Long productID;
	/**
	 * A Float holds the price in binary, so a value such as 19.99 is kept only approximately; all
	 * three fields are boxed and may be null.
	 */
	private Float productPrice;

	public SetProductStockRequest(final Integer requestID, final Integer stockValue,
	                              final Long productID, final Float productPrice) {
		super(requestID, null);

		this.stockValue = stockValue;
		this.productID = productID;
		this.productPrice = productPrice;
	}

	public Integer getStockValue() {
		return stockValue;
	}

	public void setStockValue(Integer stockValue) {
		this.stockValue = stockValue;
	}

	public Long getProductID() {
		return productID;
	}

	public void setProductID(Long productID) {
		this.productID = productID;
	}

	public Float getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(Float productPrice) {
		this.productPrice = productPrice;
	}
}
