/*
 * Request naming a terms-and-conditions ID and a language code, beside the session and app item
 * IDs.
 */
package com.calrario.appsplash.model.net;

public class GetTermsRequest extends BaseRequest {
    
    private Long termsAndConditionsID;
    
    /**
     * Set only by the constructor; unlike termsAndConditionsID, it has no getter or setter.
     */
    private String languageCode;
    
    public GetTermsRequest(Integer sessionID, Long appItemID, Long termsAndConditionsID, String languageCode) {
        super(sessionID, appItemID);
        
        this.termsAndConditionsID = termsAndConditionsID;
        this.languageCode = languageCode;
    }

    public Long getTermsAndConditionsID() {
        return termsAndConditionsID;
    }

    public void setTermsAndConditionsID(Long termsAndConditionsID) {
        this.termsAndConditionsID = termsAndConditionsID;
    }
}
