package com.calrario.appsplash.model.net;

/**
 * Tells which config version is published, so the client downloads the config only when it
 * changed.
 */
public class GetXMLInfoResponse extends BaseResponse {

    private AppDeploy appDeploy;

    public AppDeploy getAppDeploy() {
        return appDeploy;
    }

    public static class AppDeploy {

        /**
         * The config version published for Android, dotted and numeric like the local one.
         */
        private String androidVersion;

        public String getAndroidVersion() {
            return androidVersion;
        }
    }
}
