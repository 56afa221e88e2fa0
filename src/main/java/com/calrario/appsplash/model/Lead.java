package com.calrario.appsplash.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A scanned lead: the raw code and the format it follows (field names joined by the separator),
 * plus the notes and photo added later.
 */
public class Lead implements Serializable {

    @SerializedName("ID")
    private long id;
    private String code;
    private String codeFormat;
    private String codeSeparator;
    private String comments;
    /**
     * Image name of the photo, null until one is added.
     */
    private String photo;

    public Lead(String code, String codeFormat, String codeSeparator) {
        this.code = code;
        this.codeFormat = codeFormat;
        this.codeSeparator = codeSeparator;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getCodeFormat() {
        return codeFormat;
    }

    public String getCodeSeparator() {
        return codeSeparator;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPhoto() {
        return photo;
    }
}
