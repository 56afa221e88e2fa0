package com.calrario.appsplash.model.descriptions;

import java.io.Serializable;

/**
 * An app listed by the AppDemo feature. Its icon lives under the app's own id on the CDN.
 */
public class DemoApplication implements Serializable {

    private String appCode;
    private String appIcon;
    private String appName;
    private String appID;

    public DemoApplication() {
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }
}
