/*
 * Response that adds an elapsed time as a primitive long, which reads 0 when unset.
 */
package com.calrario.appsplash.model.net;

public class GetCheckInStatusResponse extends BaseResponse {
    
    private long elapsedTime;
    
    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }
}
