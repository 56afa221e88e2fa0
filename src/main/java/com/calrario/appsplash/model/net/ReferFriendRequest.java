package com.calrario.appsplash.model.net;

public class ReferFriendRequest extends BaseRequest {

    private String friendEmail;

    private String friendName;

    private String friendPhone;

    private String referrerEmail;

    private String referrerName;

    private String comment;

    /**
     * The three below are set only when the referral is made from a staff member's page; boxed so
     * they stay out of the JSON otherwise.
     */
    private Long sourceAppItemID;

    private Long sourceElementID;

    /**
     * 1 when the friend should wait for the staff member, 0 otherwise.
     */
    private Integer action;

    public ReferFriendRequest(Integer sessionID, Long appItemID, String friendEmail, String friendName,
                              String friendPhone, String referrerEmail, String referrerName, String comment) {
        super(sessionID, appItemID);
        this.friendEmail = friendEmail;
        this.friendName = friendName;
        this.friendPhone = friendPhone;
        this.referrerEmail = referrerEmail;
        this.referrerName = referrerName;
        this.comment = comment;
    }

    public void setSourceAppItemID(long sourceAppItemID) {
        this.sourceAppItemID = sourceAppItemID;
    }

    public void setSourceElementID(Long sourceElementID) {
        this.sourceElementID = sourceElementID;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
