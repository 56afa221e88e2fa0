package com.calrario.appsplash.model.features;

public class LoyaltyCard extends Feature {

	/**
	 * Contains the label string for loyalty card's data text
	 */
	private String text;
	/**
	 * Interval between messages shown to the user
	 */
	private int timeInterval;

	/**
	 * If set, the terms text shown to the user
	 */
	private String terms;

	/**
	 * If set, the address alerts are e-mailed to
	 */
	private String emailAlertsTo;

	/**
	 * Defines how many stamps needs for a reward
	 */
	private int stampsNeeded;

	/**
	 * Only the name is set; every other field keeps its default.
	 */
	public LoyaltyCard() {
		super.setName("Loyalty Card");
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the terms
	 */
	public String getTerms() {
		return terms;
	}

	/**
	 * @param terms the terms to set
	 */
	public void setTerms(String terms) {
		this.terms = terms;
	}

	

	public String getEmailAlertsTo() {
		return emailAlertsTo;
	}

	public void setEmailAlertsTo(String emailAlertsTo) {
		this.emailAlertsTo = emailAlertsTo;
	}

	public int getStampsNeeded() {
		return stampsNeeded;
	}

	public void setStampsNeeded(int stampsNeeded) {
		this.stampsNeeded = stampsNeeded;
	}
	
	public int getTimeInterval() {
	     return timeInterval;
	}
	    
	public void setTimeInterval(int timeInterval) {
		this.timeInterval = timeInterval;
	}

}
