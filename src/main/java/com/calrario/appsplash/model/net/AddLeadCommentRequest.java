/*
 * Request carrying a comment for a lead. It has two constructors: one that names the lead and one
 * that leaves it out.
 */
package com.calrario.appsplash.model.net;

public class AddLeadCommentRequest extends BaseRequest {
    
    private long leadID;
    
    private String comment;
    
    public AddLeadCommentRequest( Integer sessionID, Long appItemID, long leadID, String comment) {
        super(sessionID, appItemID);
        
        this.leadID = leadID;
        this.comment = comment;
    }
    
    /**
     * Leaves leadID at the long default of 0, since a primitive cannot be null; readers see 0
     * rather than a missing value.
     */
    public AddLeadCommentRequest( Integer sessionID, Long appItemID, String comment) {
        super(sessionID, appItemID);
        
        this.comment = comment;
    }

    public long getLeadID() {
        return leadID;
    }

    public void setLeadID(long leadID) {
        this.leadID = leadID;
    }
    
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
