/*
 * Extends Feature with a button label and a list of demo applications. The constructor starts the
 * list empty, but setApps can replace it with any list, including null.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.DemoApplication;

import java.util.ArrayList;
import java.util.List;

public class AppDemo extends Feature {

    private String btnText;
    private List<DemoApplication> apps;

    public AppDemo() {
        apps = new ArrayList<>();
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public List<DemoApplication> getApps() {
        return apps;
    }

    public void setApps(List<DemoApplication> apps) {
        this.apps = apps;
    }
}
