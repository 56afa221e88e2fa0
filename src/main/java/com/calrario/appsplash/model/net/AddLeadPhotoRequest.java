/*
 * Request that attaches one photo, held as an encoded string, to the lead given by leadID, plus
 * the session and app item IDs.
 */
package com.calrario.appsplash.model.net;

public class AddLeadPhotoRequest extends BaseRequest {
    
    private long leadID;
    
    /**
     * Held as text rather than bytes and stored unchanged, so any encoding must happen before it
     * is passed in.
     */
    private String photoEncodedBinary;
    
    public AddLeadPhotoRequest( Integer sessionID, Long appItemID, long leadID, String photoEncodedBinary) {
        super(sessionID, appItemID);
        
        this.leadID = leadID;
        this.photoEncodedBinary = photoEncodedBinary;
    }

    public long getLeadID() {
        return leadID;
    }

    public void setLeadID(long leadID) {
        this.leadID = leadID;
    }
    
    public String getPhotoEncodedBinary() {
        return photoEncodedBinary;
    }

    public void setPhotoEncodedBinary(String photoEncodedBinary) {
        this.photoEncodedBinary = photoEncodedBinary;
    }
}
