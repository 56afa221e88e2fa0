/*
 * Reply carrying a single Poll besides the fields of BaseResponse.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.descriptions.Poll;

public class GetPollResponse extends BaseResponse {

    private Poll poll;

    public Poll getPoll() {
        return poll;
    }
}
