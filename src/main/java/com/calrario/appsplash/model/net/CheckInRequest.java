package com.calrario.appsplash.model.net;

/**
 * customFormRecords holds the form's JSON array as text; CheckInFragment unquotes it in the
 * serialized body so it arrives as an array.
 */
public class CheckInRequest extends BaseRequest {

    private String notes;

    /**
     * Base64 JPEG, or "" when no photo was taken.
     */
    private String picture;

    private String customFormRecords;

    public CheckInRequest(Integer sessionID, Long appItemID, String notes, String picture, String customFormRecords) {
        super(sessionID, appItemID);
        this.notes = notes;
        this.picture = picture;
        this.customFormRecords = customFormRecords;
    }
}
