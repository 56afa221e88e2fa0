/*
 * Wraps a string request body so that Retrofit sends it with the application/json content type.
 */
package com.calrario.appsplash.utility.net;

import retrofit.mime.TypedString;

public class TypedJsonString extends TypedString {
    public TypedJsonString(String body) {
        super(body);
    }

    @Override
    public String mimeType() {
        return "application/json";
    }
}
