/*
 * Sends custom form records as one ready-made string, with the request and user IDs; nothing here
 * builds or parses that string.
 */
package com.calrario.appsplash.model.net;

public class SubmitCustomFormRequest extends BaseRequest {
	private String customFormRecords;

	public SubmitCustomFormRequest(final Integer requestID,
	                               final Long userID,
	                               final String customFormRecords) {
		super(requestID, userID);

		this.customFormRecords = customFormRecords;
	}

	public String getCustomFormRecords() {
		return customFormRecords;
	}

	public void setCustomFormRecords(String customFormRecords) {
		this.customFormRecords = customFormRecords;
	}
}
