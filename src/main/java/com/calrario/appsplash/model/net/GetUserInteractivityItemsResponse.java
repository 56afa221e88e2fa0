/*
 * Response adding a list of UserInteractivityItem entries. The list starts empty rather than null,
 * so an instance whose setter is never called still returns an empty list;
 * setUserInteractivityItems can replace it with null.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.descriptions.UserInteractivityItem;

import java.util.ArrayList;
import java.util.List;

public class GetUserInteractivityItemsResponse extends BaseResponse {
    
    private List<UserInteractivityItem> userInteractivityItems = new ArrayList<>();

    public List<UserInteractivityItem> getUserInteractivityItems() {
        return userInteractivityItems;
    }

    public void setUserInteractivityItems(List<UserInteractivityItem> userInteractivityItems) {
        this.userInteractivityItems = userInteractivityItems;
    }
}
