package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.Tag;

import java.util.List;

public class GetPagedVouchersRequest extends BaseRequest {

    /**
     * 1 on the first page of a search, so the server also returns the tags to filter by; 0 after.
     */
    private int initialLoad;

    private int offset;

    private int pageSize;

    private List<Tag> tags;

    /**
     * Stay null, and so are left out of the JSON, when the device has no location.
     */
    private String latitude;

    private String longitude;

    public GetPagedVouchersRequest(Integer sessionID, Long appItemID, int initialLoad, int offset, int pageSize,
                                   List<Tag> tags) {
        super(sessionID, appItemID);
        this.initialLoad = initialLoad;
        this.offset = offset;
        this.pageSize = pageSize;
        this.tags = tags;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
