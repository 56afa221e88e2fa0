/*
 * Feature with no extra fields, named "Multipage" on construction.
 */
package com.calrario.appsplash.model.features;

public class Multipage extends Feature {
	
	public Multipage() {
		setName("Multipage");
	}
}
