package com.calrario.appsplash.model.net;

public class RegisterForPushNotificationsRequest extends BaseRequest {
	/**
	 * Client platform requesting to subscribe for push notifications. For now, this can only be android
	 */
	private String platform = "android";
	/**
	 * Device token for our client to receive push notifications unique to this device and application
	 */
	private String pushDeviceToken;

	/**
	 * platform is not a constructor argument, so it stays "android" unless setPlatform is called.
	 */
	public RegisterForPushNotificationsRequest(final Integer requestID, final Long userID,
	                                           final String pushDeviceToken) {
		super(requestID, userID);

		this.pushDeviceToken = pushDeviceToken;
	}

	public String getPlatform() {
		return platform;
	}

	/**
	 * The field comment allows only android; any other value, including null, is stored unchecked.
	 */
	public void setPlatform(final String platform) {
		this.platform = platform;
	}

	public String getPushDeviceToken() {
		return pushDeviceToken;
	}

	public void setPushDeviceToken(final String pushDeviceToken) {
		this.pushDeviceToken = pushDeviceToken;
	}
}
