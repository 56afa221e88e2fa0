package com.calrario.appsplash.model.descriptions;

/**
 * A partner; the function is its role.
 */
public class Partner extends ContactDescription {
}
