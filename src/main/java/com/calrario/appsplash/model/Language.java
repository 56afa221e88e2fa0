package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * A language the app's content is offered in. The code selects the config to download.
 */
public class Language implements Serializable {

    private String ID;
    private String code;
    private String name;
    private String nativeName;

    public Language() {
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNativeName() {
        return nativeName;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }
}
