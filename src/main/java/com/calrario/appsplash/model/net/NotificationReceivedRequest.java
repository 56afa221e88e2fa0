/*
 * Reports a received push message by its title, together with a device token; both strings are
 * stored unchecked.
 */
package com.calrario.appsplash.model.net;

public class NotificationReceivedRequest extends BaseRequest {
	private String messageTitle;
	private String pushDeviceToken;

	public NotificationReceivedRequest(final String messageTitle, final String pushDeviceToken) {
		// Both base arguments are null, so the device token is the only identifying value this
		// request carries.
		super(null, null);

		this.messageTitle = messageTitle;
		this.pushDeviceToken = pushDeviceToken;

	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getPushDeviceToken() {
		return pushDeviceToken;
	}

	public void setPushDeviceToken(String pushDeviceToken) {
		this.pushDeviceToken = pushDeviceToken;
	}
}
