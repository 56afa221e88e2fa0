package com.calrario.appsplash.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A user's comment on a target item. Sent with the "to be validated" flag (1 when comments are
 * moderated) and received back with the handle, text and date.
 */
public class Comment implements Serializable {

    private Long userID;
    private long targetItemID;
    private Long targetAppItemID;
    private String userHandle;
    private String commentText;
    private Integer toBeValidated;
    /**
     * Set by the backend; a new comment has none.
     */
    private Date date;

    public Comment(Long userID, long targetItemID, Long targetAppItemID, String userHandle, String commentText, Integer toBeValidated) {
        this.userID = userID;
        this.targetItemID = targetItemID;
        this.targetAppItemID = targetAppItemID;
        this.userHandle = userHandle;
        this.commentText = commentText;
        this.toBeValidated = toBeValidated;
    }

    public String getUserHandle() {
        return userHandle;
    }

    public String getCommentText() {
        return commentText;
    }

    public Date getDate() {
        return date;
    }
}
