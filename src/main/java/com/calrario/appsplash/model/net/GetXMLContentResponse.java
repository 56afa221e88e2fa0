package com.calrario.appsplash.model.net;

/**
 * Standard server response to a GetXMLContentRequest
 */

public class GetXMLContentResponse extends BaseResponse {
	/**
	 * The compressed serialized XML content for this application. If zero length, it means that
	 * the client already has the latest version of this content cached locally, and should not
	 * replace anything.
	 */
	private String configXML;

	/**
	 * Only an empty string is documented as meaning keep the cached copy; null is not covered by
	 * that rule.
	 */
	public String getConfigXML() {
		return configXML;
	}

	public void setConfigXML(String configXML) {
		this.configXML = configXML;
	}
}
