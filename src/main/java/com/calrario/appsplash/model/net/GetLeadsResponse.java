/*
 * Reply that adds a list of leads to the fields of BaseResponse.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.Lead;

import java.util.ArrayList;
import java.util.List;

public class GetLeadsResponse extends BaseResponse {

    /**
     * Starts as an empty list, so getLeads has a list to return until the reply fills it.
     */
    private List<Lead> leads = new ArrayList<>();

    public List<Lead> getLeads() {
        return leads;
    }
}
