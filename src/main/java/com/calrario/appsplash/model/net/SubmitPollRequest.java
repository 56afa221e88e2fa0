/*
 * Bundles a poll ID with the user's replies to that poll, plus the request and user IDs.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.descriptions.Poll;

import java.util.List;

public class SubmitPollRequest extends BaseRequest {
	/**
	 * The field is final and has no setter, yet the caller's list is kept as is, so later changes
	 * to that list show through.
	 */
	private final List<Poll.Reply> replies;
	private long pollID;

	public SubmitPollRequest(final Integer requestID,
	                         final Long userID,
	                         final List<Poll.Reply> replies,
	                         final long pollID) {
		super(requestID, userID);

		this.replies = replies;
		this.pollID = pollID;
	}

	public List<Poll.Reply> getReplies() {
		return replies;
	}

	public long getPollID() {
		return pollID;
	}

	public void setPollID(long pollID) {
		this.pollID = pollID;
	}
}
