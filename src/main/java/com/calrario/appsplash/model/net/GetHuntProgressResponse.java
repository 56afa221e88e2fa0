/*
 * Response carrying hunt progress as a TreasureHuntHint and the server time as a string.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.TreasureHuntHint;

public class GetHuntProgressResponse extends BaseResponse {
    
    private TreasureHuntHint huntProgress;
    
    /**
     * Kept as raw text; nothing here parses it, so callers must convert it to a time themselves.
     */
    private String serverTime;

    public TreasureHuntHint getHuntProgress() {
        return huntProgress;
    }

    public void setHuntProgress(TreasureHuntHint huntProgress) {
        this.huntProgress = huntProgress;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
