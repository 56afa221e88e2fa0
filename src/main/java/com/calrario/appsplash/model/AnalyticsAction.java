/*
 * Mutable Serializable record that pairs an app item ID and an item ID with a code and a report
 * count. The constructor starts the count at 1 and leaves any raising of it to
 * setAnalyticsActionCount. Because equals and hashCode ignore the code and the count, a hash set
 * or map treats two actions on the same pair of IDs as one entry, even if their codes or counts
 * differ.
 */
package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * Analytics action reported for an item of an app. Equality only considers the app item ID and the item ID.
 */
public class AnalyticsAction implements Serializable {

    /** Target app item ID. */
    private Long analyticsActionAppItemID;
    /** Target item ID. */
    private Long analyticsActionItemID;
    /** Number of times this action is reported. */
    private Integer analyticsActionCount;

    private String analyticsActionCode;

    public AnalyticsAction(Long analyticsActionAppItemID, Long analyticsActionItemID, String analyticsActionCode) {
        this.analyticsActionAppItemID = analyticsActionAppItemID;
        this.analyticsActionItemID = analyticsActionItemID;
        this.analyticsActionCode = analyticsActionCode;
        // Each new action starts as a single report.
        this.analyticsActionCount = 1;
    }

    public Long getAnalyticsActionAppItemID() {
        return analyticsActionAppItemID;
    }

    /**
     * Changing either ID changes the results of equals and hashCode, so neither setter may be used
     * while the object is held in a hash-based collection.
     */
    public void setAnalyticsActionAppItemID(Long analyticsActionAppItemID) {
        this.analyticsActionAppItemID = analyticsActionAppItemID;
    }

    public Long getAnalyticsActionItemID() {
        return analyticsActionItemID;
    }

    public void setAnalyticsActionItemID(Long analyticsActionItemID) {
        this.analyticsActionItemID = analyticsActionItemID;
    }

    public Integer getAnalyticsActionCount() {
        return analyticsActionCount;
    }

    public void setAnalyticsActionCount(Integer analyticsActionCount) {
        this.analyticsActionCount = analyticsActionCount;
    }

    public String getAnalyticsActionCode() {
        return analyticsActionCode;
    }

    public void setAnalyticsActionCode(String analyticsActionCode) {
        this.analyticsActionCode = analyticsActionCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a base
        // instance.
        if (o == null || getClass() != o.getClass()) return false;

        AnalyticsAction that = (AnalyticsAction) o;

        // The comparison is null-safe: two null app item IDs count as equal, while null against
        // non-null does not. For example, (null, 5) equals (null, 5) but not (1, 5).
        if (analyticsActionAppItemID != null ? !analyticsActionAppItemID.equals(that.analyticsActionAppItemID) : that.analyticsActionAppItemID != null)
            return false;
        return analyticsActionItemID != null ? analyticsActionItemID.equals(that.analyticsActionItemID) : that.analyticsActionItemID == null;

    }

    @Override
    public int hashCode() {
        // A null ID contributes 0, matching equals, which treats two nulls as equal. For IDs 1 and
        // 5, the Long hashes are 1 and 5, so the result is 31 * 1 + 5 = 36.
        int result = analyticsActionAppItemID != null ? analyticsActionAppItemID.hashCode() : 0;
        result = 31 * result + (analyticsActionItemID != null ? analyticsActionItemID.hashCode() : 0);
        return result;
    }
}
