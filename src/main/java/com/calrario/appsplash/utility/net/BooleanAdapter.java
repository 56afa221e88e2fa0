/*
 * A Gson adapter that reads a JSON integer flag as a Boolean and supports reading only.
 */
package com.calrario.appsplash.utility.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        throw new UnsupportedOperationException("Not implemented.");
    }

    @Override
    public Boolean read(JsonReader reader) throws IOException {
        // Only the number 1 yields true; 0, 2 or -1 all give false.
        return (Integer.valueOf(reader.nextInt()) == 1);
    }
}
