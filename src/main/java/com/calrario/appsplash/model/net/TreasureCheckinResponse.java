/*
 * Extends BaseResponse with the user's hunt progress as one TreasureHuntHint, which is null until
 * set.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.TreasureHuntHint;

public class TreasureCheckinResponse extends BaseResponse {
	private TreasureHuntHint huntProgress;

	public TreasureHuntHint getHuntProgress() {
		return huntProgress;
	}

	public void setHuntProgress(TreasureHuntHint huntProgress) {
		this.huntProgress = huntProgress;
	}
}
