package com.calrario.appsplash.model.net;

/**
 * Retrieve all relevant data items for this application.
 */

public class GetXMLContentRequest extends BaseRequest {
	/**
	 * Client's application identifier
	 */
	private String appID;

	/**
	 * Version of the XML file requested
	 */
	private String XMLVersion;

	/**
	 * language code of the xml to be returned. This parameter has english as default.
	 */
	private String languageCode = "en";

	/**
	 * Keeps languageCode at "en" and passes null where requests tied to a user pass their user ID.
	 */
	public GetXMLContentRequest(final Integer requestID,
	                            final String appID,
	                            final String xmlVersion){
		super(requestID, null);
		this.XMLVersion = xmlVersion;
		this.appID = appID;
	}

	/**
	 * A null languageCode passed here replaces the "en" default; use the other constructor to keep
	 * it.
	 */
	public GetXMLContentRequest(final Integer requestID,
	                            final String appID,
	                            final String xmlVersion,
	                            final String languageCode){
		super(requestID, null);
		this.XMLVersion = xmlVersion;
		this.appID = appID;
		this.languageCode = languageCode;
	}

	public String getXMLVersion() {
		return XMLVersion;
	}

	public void setXMLVersion(String XMLVersion) {
		this.XMLVersion = XMLVersion;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(final String languageCode) {
		this.languageCode = languageCode;
	}
}
