/*
 * Extends Feature without adding fields or behaviour of its own.
 */
package com.calrario.appsplash.model.features;

public class Authentication extends Feature {

    public Authentication() {
    }

}
