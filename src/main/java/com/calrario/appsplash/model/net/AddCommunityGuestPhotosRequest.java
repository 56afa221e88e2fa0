/*
 * Request carrying a visit ID, a community guest ID and a list of photo strings, on top of the
 * session and app item IDs from BaseRequest. The constructor stores the list reference as given,
 * so later changes to the caller's list show through getPhotos.
 */
package com.calrario.appsplash.model.net;

import java.util.List;

public class AddCommunityGuestPhotosRequest extends BaseRequest {
    
    private String visitID;
    
    private Integer communityGuestID;
    
    /**
     * Nothing checks this list, so it is null if the caller passes null.
     */
    private List<String> photos;
    
    public AddCommunityGuestPhotosRequest(Integer sessionID, Long appItemID, String visitID, Integer communityGuestID, List<String> photos) {
        super(sessionID, appItemID);
        this.visitID = visitID;
        this.communityGuestID = communityGuestID;
        this.photos = photos;
    }

    public String getVisitID() {
        return visitID;
    }

    public void setVisitID(String visitID) {
        this.visitID = visitID;
    }

    public Integer getCommunityGuestID() {
        return communityGuestID;
    }

    public void setCommunityGuestID(Integer communityGuestID) {
        this.communityGuestID = communityGuestID;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
