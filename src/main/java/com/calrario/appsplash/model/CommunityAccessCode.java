package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * An access code issued for a community guest. The stage names what the code opens; status 1
 * marks a code that is still active.
 */
public class CommunityAccessCode implements Serializable {

    private String code;
    private String stage;
    private Integer status;

    public String getCode() {
        return code;
    }

    public String getStage() {
        return stage;
    }

    public Integer getStatus() {
        return status;
    }
}
