/*
 * Response that adds a list of CommunityAccessGuest entries. The list has no initial value, so it
 * stays null until set.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.CommunityAccessGuest;

import java.util.List;

public class GetCommunityGuestsResponse extends BaseResponse {
    
    private List<CommunityAccessGuest> communityGuests;

    public List<CommunityAccessGuest> getCommunityGuests() {
        return communityGuests;
    }

    public void setCommunityGuests(List<CommunityAccessGuest> communityGuests) {
        this.communityGuests = communityGuests;
    }
}
