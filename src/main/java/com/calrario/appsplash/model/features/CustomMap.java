/*
 * Extends Feature without adding fields; the empty constructor adds nothing to what the superclass
 * does.
 */
package com.calrario.appsplash.model.features;

public class CustomMap extends Feature {

    public CustomMap() {
    }

}
