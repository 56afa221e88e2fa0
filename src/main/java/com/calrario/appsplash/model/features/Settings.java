/*
 * Subclass of Feature that adds nothing and sets no name of its own.
 */
package com.calrario.appsplash.model.features;

public class Settings extends Feature{
}
