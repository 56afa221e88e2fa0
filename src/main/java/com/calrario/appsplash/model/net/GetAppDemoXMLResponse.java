/*
 * Response that adds one configuration string, configXML, to the BaseResponse fields; nothing here
 * parses it.
 */
package com.calrario.appsplash.model.net;

public class GetAppDemoXMLResponse extends BaseResponse {
    
    private String configXML;
    
    public String getConfigXML() {
        return configXML;
    }

    public void setConfigXML(String configXML) {
        this.configXML = configXML;
    }
}
