/*
 * Plain data holder for a feature named "ReferFriend": eleven configuration values, each with a
 * matching getter and setter and no logic between them. The constructor fixes the name through the
 * inherited setter, and every other field starts as null until its setter fills it. Nothing checks
 * or links the values, so any string, including null or empty, is stored and returned exactly as
 * given.
 */
package com.calrario.appsplash.model.features;

public class ReferFriend extends Feature{
	
	private String headerImg;
	private String emailCc;
	private String friendEmailSubject;
	private String uri;
	private String friendEmailBody;
	private String referrerEmailSubject;
	private String referrerEmailBody;
	private String buttonText;
	private String appPageText;
	private String footerImg;
	/**
	 * A boxed Boolean has three states: null when never set, true and false. Unboxing it straight
	 * into a boolean on a fresh instance throws a NullPointerException.
	 */
	private Boolean downloadImage;
	
	/**
	 * Only the name is set here; all eleven fields keep Java's default of null.
	 */
	public ReferFriend() {
		super.setName("ReferFriend");
	}

	public String getHeaderImg() {
		return headerImg;
	}

	public void setHeaderImg(String headerImg) {
		this.headerImg = headerImg;
	}

	public String getEmailCc() {
		return emailCc;
	}

	public void setEmailCc(String emailCc) {
		this.emailCc = emailCc;
	}

	public String getFriendEmailSubject() {
		return friendEmailSubject;
	}

	public void setFriendEmailSubject(String friendEmailSubject) {
		this.friendEmailSubject = friendEmailSubject;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getFriendEmailBody() {
		return friendEmailBody;
	}

	public void setFriendEmailBody(String friendEmailBody) {
		this.friendEmailBody = friendEmailBody;
	}

	public String getReferrerEmailSubject() {
		return referrerEmailSubject;
	}

	public void setReferrerEmailSubject(String referrerEmailSubject) {
		this.referrerEmailSubject = referrerEmailSubject;
	}

	public String getReferrerEmailBody() {
		return referrerEmailBody;
	}

	public void setReferrerEmailBody(String referrerEmailBody) {
		this.referrerEmailBody = referrerEmailBody;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getAppPageText() {
		return appPageText;
	}

	public void setAppPageText(String appPageText) {
		this.appPageText = appPageText;
	}

	public String getFooterImg() {
		return footerImg;
	}

	public void setFooterImg(String footerImg) {
		this.footerImg = footerImg;
	}

	public Boolean getDownloadImage() {
		return downloadImage;
	}

	public void setDownloadImage(Boolean downloadImage) {
		this.downloadImage = downloadImage;
	}
	

	
}
