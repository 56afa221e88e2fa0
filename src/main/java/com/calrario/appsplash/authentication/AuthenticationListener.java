/*
 * Callback for the outcome of a login, with one method for success and one for cancellation.
 */
package com.calrario.appsplash.authentication;

public interface AuthenticationListener {
		void loginSuccess();
		void loginCancelled();
}
