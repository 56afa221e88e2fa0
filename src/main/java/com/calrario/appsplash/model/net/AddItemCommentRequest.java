/*
 * Wraps one comment with the session and app item IDs, which the BaseRequest constructor stores.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.Comment;

public class AddItemCommentRequest extends BaseRequest {

    private Comment comment;

    public AddItemCommentRequest(Integer sessionID, Long appItemID, Comment comment) {
        super(sessionID, appItemID);
        this.comment = comment;
    }
}
