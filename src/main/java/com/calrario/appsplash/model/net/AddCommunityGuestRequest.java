/*
 * Request that wraps one CommunityAccessGuest with a session ID. The constructor fixes the app
 * item ID to null, so no app item is ever set unless setAppItemID is called later.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.CommunityAccessGuest;

public class AddCommunityGuestRequest extends BaseRequest {
    
    private CommunityAccessGuest communityGuest;
    
    public AddCommunityGuestRequest(Integer sessionID, CommunityAccessGuest communityGuest) {
        super(sessionID, null);
        this.communityGuest = communityGuest;
    }

    public CommunityAccessGuest getCommunityGuest() {
        return communityGuest;
    }

    public void setCommunityGuest(CommunityAccessGuest communityGuest) {
        this.communityGuest = communityGuest;
    }
}
