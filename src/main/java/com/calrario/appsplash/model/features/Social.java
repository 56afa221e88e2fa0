/*
 * Feature named "Social" holding a description, a list of social items and its own app item ID.
 * The list starts empty and grows through addSocialItem or through the list that the getter
 * returns.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.SocialItem;

import java.util.ArrayList;

public class Social extends Feature{

	private String description;
	private ArrayList<SocialItem> socialItems;
	/**
	 * The overriding accessors read and write this field, not whatever Feature holds for the same
	 * value.
	 */
	private Long appItemID;
	
	@Override
	public Long getAppItemID() {
		return appItemID;
	}
	@Override
	public void setAppItemID(Long appItemID) {
		this.appItemID = appItemID;
	}
	public Social(){
		super.setName("Social");
		socialItems = new ArrayList<SocialItem>();
	}
	public ArrayList<SocialItem> getSocialItems() {
		return socialItems;
	}
	
	public void addSocialItem(SocialItem socialItem){
		socialItems.add(socialItem);
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
