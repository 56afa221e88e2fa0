/*
 * Tagged feature named "Videos". Its list of tagged descriptions is created empty and returned
 * directly, so callers fill it in place.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.TaggedDescription;

import java.util.ArrayList;

public class Videos extends TaggedFeature{
	
	private ArrayList<TaggedDescription> videos;

	public Videos() {
		super.setName("Videos");
		this.videos = new ArrayList<TaggedDescription>();
	}
	
	public ArrayList<TaggedDescription> getVideos() {
		return videos;
	}
}
