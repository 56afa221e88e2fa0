/*
 * Response adding a list of LoyaltyCheckin entries. The list has no initial value, so it is null
 * until set.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.LoyaltyCheckin;

import java.util.List;

public class GetLoyaltyCheckinListResponse extends BaseResponse {
    
    private List<LoyaltyCheckin> loyaltyCheckinList;

    public List<LoyaltyCheckin> getLoyaltyCheckinList() {
        return loyaltyCheckinList;
    }

    public void setLoyaltyCheckinList(List<LoyaltyCheckin> loyaltyCheckinList) {
        this.loyaltyCheckinList = loyaltyCheckinList;
    }
}
