/*
 * Feature named "Search" that adds no data beyond what Feature holds.
 */
package com.calrario.appsplash.model.features;

public class Search extends Feature{

	public Search() {
		super.setName("Search");
	}
	
}
