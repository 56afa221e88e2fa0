/*
 * Request for one page of a user's orders, keyed by user ID and the ID of the last order already
 * received, with a page size.
 */
package com.calrario.appsplash.model.net;

public class GetPagedUserOrdersRequest extends BaseRequest {
    
    private Long userID;
    
    /**
     * Boxed Long, so the caller may pass null here.
     */
    private Long lastOrderID;
    
    private Integer pageSize;
    
    public GetPagedUserOrdersRequest(Integer sessionID, Long appItemID, Long userID, Long lastOrderID) {
        super(sessionID, appItemID);
        
        this.userID = userID;
        this.lastOrderID = lastOrderID;
        // Every instance starts with a page size of 10; setPageSize can change it before the
        // request is sent.
        this.pageSize = 10;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public Long getLastOrderID() {
        return lastOrderID;
    }

    public void setLastOrderID(Long lastOrderID) {
        this.lastOrderID = lastOrderID;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
