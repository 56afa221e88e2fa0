/*
 * Holds a user's new photo as an encoded string plus the name of the previous photo, along with
 * the request and user IDs.
 */
package com.calrario.appsplash.model.net;

public class SetUserPhotoRequest extends BaseRequest {
	private String previousPhotoName;
	/**
	 * The image is stored already encoded as text; this class neither encodes nor decodes it.
	 */
	private String encodedBinary;

	public SetUserPhotoRequest (final Integer requestID,
	                            final Long userID,
	                            final String previousPhotoName,
	                            final String encodedBinary) {
		super(requestID, userID);

		this.previousPhotoName = previousPhotoName;
		this.encodedBinary = encodedBinary;
	}

	public String getPreviousPhotoName() {
		return previousPhotoName;
	}

	public void setPreviousPhotoName(String previousPhotoName) {
		this.previousPhotoName = previousPhotoName;
	}

	public String getEncodedBinary() {
		return encodedBinary;
	}

	public void setEncodedBinary(String encodedBinary) {
		this.encodedBinary = encodedBinary;
	}
}
