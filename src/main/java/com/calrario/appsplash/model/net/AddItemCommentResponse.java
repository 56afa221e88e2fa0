package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.Comment;

public class AddItemCommentResponse extends BaseResponse {

    /**
     * The stored comment, as the server keeps it (with its date and moderation state).
     */
    private Comment comment;

    public Comment getComment() {
        return comment;
    }
}
