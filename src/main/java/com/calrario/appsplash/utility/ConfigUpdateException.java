/*
 * Checked exception holding only a message, raised and logged by ConfigUpdateUtils.
 */
package com.calrario.appsplash.utility;

public class ConfigUpdateException extends Exception {
    public ConfigUpdateException(String msg) {
        super(msg);
    }
}
