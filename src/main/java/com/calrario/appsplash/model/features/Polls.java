/*
 * Feature subclass adding nothing; its implicit constructor sets no name.
 */
package com.calrario.appsplash.model.features;

public class Polls extends Feature {
}
