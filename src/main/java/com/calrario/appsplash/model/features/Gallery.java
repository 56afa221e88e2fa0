package com.calrario.appsplash.model.features;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the business structure for Gallery feature
 */

public class Gallery extends Feature {
	
	private List<String> images;
	
	/**
	 * The images list starts empty and has no setter; callers fill it through getImages().
	 */
	public Gallery() {
		super.setName("Gallery");
		this.images = new ArrayList<String>();
	}

	/**
	 * @return the images
	 */
	public List<String> getImages() {
		return images;
	}
}
