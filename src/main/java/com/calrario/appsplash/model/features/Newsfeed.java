package com.calrario.appsplash.model.features;

/**
 * Holds the definition of the Newsfeed feature
 */

public class Newsfeed extends Feature {
	/**
	 * Stays null until setRssUrl is called, because the constructor sets only the name.
	 */
	private String rssUrl;

	public Newsfeed() {
		super.setName("Newsfeed");
	}

	/**
	 * @return the rssUrl
	 */
	public String getRssUrl() {
		return rssUrl;
	}

	/**
	 * @param rssUrl the rssUrl to set
	 */
	public void setRssUrl(String rssUrl) {
		this.rssUrl = rssUrl;
	}
}
