package com.calrario.appsplash.model.features;

/**
 * User interactivity feature.
 * Has tag tree structure.
 *
 */
public class UserInteractivity extends TaggedFeature{

	/**
	 * Unlike most features, this constructor does not call setName.
	 */
	public UserInteractivity() {
	}
	
}
