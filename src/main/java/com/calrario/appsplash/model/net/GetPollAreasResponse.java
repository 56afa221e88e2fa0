/*
 * Response adding a list of Poll.Area entries. The list starts empty rather than null, though
 * setAreas can replace it with null.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.descriptions.Poll;

import java.util.ArrayList;
import java.util.List;

public class GetPollAreasResponse extends BaseResponse {
    
    private List<Poll.Area> areas = new ArrayList<>();

    public List<Poll.Area> getAreas() {
        return areas;
    }

    public void setAreas(List<Poll.Area> areas) {
        this.areas = areas;
    }
}
