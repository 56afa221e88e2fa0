/*
 * Feature that lists other items by Long id, with an optional header image.
 */
package com.calrario.appsplash.model.features;

import java.util.LinkedList;
import java.util.List;

public class Grouping extends Feature {
    /**
     * Defines the ids of the items in this grouping
     */
    private List<Long> items = new LinkedList<Long>();
    private String headerImage;

	/**
	 * With no setter, callers fill the grouping by adding to this returned list.
	 */
	public List<Long> getItems() {
        return items;
    }

	public String getHeaderImage() {
		return headerImage;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}
}
