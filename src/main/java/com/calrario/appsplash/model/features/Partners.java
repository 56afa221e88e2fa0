package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.Partner;

import java.util.ArrayList;
import java.util.List;

public class Partners extends TaggedFeature {

    private List<Partner> partners;

    /**
     * Starts empty; callers add partners through the list returned by getPartners.
     */
    public Partners() {
        super.setName("Partners");
        this.partners = new ArrayList<>();
    }

    public List<Partner> getPartners() {
        return partners;
    }
}
