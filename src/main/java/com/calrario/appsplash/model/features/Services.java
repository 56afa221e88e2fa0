/*
 * Tagged feature named "Services". It holds a list of tagged descriptions that the constructor
 * creates empty.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.TaggedDescription;

import java.util.ArrayList;

public class Services extends TaggedFeature{


	private ArrayList<TaggedDescription> services;
	
	public Services() {
		super.setName("Services");
		this.services = new ArrayList<TaggedDescription>();
	}
	
	/**
	 * Returns the live list, so callers add entries to it in place.
	 */
	public ArrayList<TaggedDescription> getServices() {
		return services;
	}
	
	

}
