/*
 * Plain, non-Serializable data holder with seven string fields, all set once by the constructor.
 * Every field except analyticsParentInstallID has a getter and a setter. That field has neither,
 * so after construction it can be reached only through reflective field access. The values are
 * stored exactly as passed, with no null or empty checks.
 */
package com.calrario.appsplash.model;

public class AnalyticsInstall {

    private String analyticsParentInstallID;
    private String analyticsDeployID;
    private String analyticsUniqueID;
    private String analyticsDeviceID;
    private String analyticsVersion;
    private String analyticsOSVersion;
    private String analyticsDeviceName;

    /**
     * All seven parameters are Strings, so the compiler cannot catch two arguments passed in the
     * wrong order. Callers must follow the order given here, which matches the order of the
     * fields.
     */
    public AnalyticsInstall(String analyticsParentInstallID, String analyticsDeployID, String analyticsUniqueID,
                            String analyticsDeviceID, String analyticsVersion, String analyticsOSVersion,
                            String analyticsDeviceName) {

        this.analyticsParentInstallID = analyticsParentInstallID;
        this.analyticsDeployID = analyticsDeployID;
        this.analyticsUniqueID = analyticsUniqueID;
        this.analyticsDeviceID = analyticsDeviceID;
        this.analyticsVersion = analyticsVersion;
        this.analyticsOSVersion = analyticsOSVersion;
        this.analyticsDeviceName = analyticsDeviceName;
    }

    public String getAnalyticsDeployID() {
        return analyticsDeployID;
    }

    public void setAnalyticsDeployID(String analyticsDeployID) {
        this.analyticsDeployID = analyticsDeployID;
    }

    public String getAnalyticsUniqueID() {
        return analyticsUniqueID;
    }

    public void setAnalyticsUniqueID(String analyticsUniqueID) {
        this.analyticsUniqueID = analyticsUniqueID;
    }

    public String getAnalyticsDeviceID() {
        return analyticsDeviceID;
    }

    public void setAnalyticsDeviceID(String analyticsDeviceID) {
        this.analyticsDeviceID = analyticsDeviceID;
    }

    public String getAnalyticsVersion() {
        return analyticsVersion;
    }

    public void setAnalyticsVersion(String analyticsVersion) {
        this.analyticsVersion = analyticsVersion;
    }

    public String getAnalyticsOSVersion() {
        return analyticsOSVersion;
    }

    public void setAnalyticsOSVersion(String analyticsOSVersion) {
        this.analyticsOSVersion = analyticsOSVersion;
    }

    public String getAnalyticsDeviceName() {
        return analyticsDeviceName;
    }

    public void setAnalyticsDeviceName(String analyticsDeviceName) {
        this.analyticsDeviceName = analyticsDeviceName;
    }
}
