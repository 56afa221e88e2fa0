package com.calrario.appsplash.model.features;

import android.text.Html;

import com.calrario.appsplash.utility.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Defines parent class for all "Feature" types.
 *
 * Note: we declare Integers as nullable, since there is a distinction between 0 and "null".
 */
public class Feature implements Serializable {

	public enum TagsViewType {

		CLOUD,
		TREE,
		QUICKVIEW,
		NONE
	}

	public enum CommentsStatus {

		NONE,
		PRE_APPROVED,
		MODERATED
	}

	public enum RatingsStatus {
		NONE,
		STARS,
		LIKES
	}

	/**
	 * Defines this feature's application item id
	 */
	private Long appItemID;
    private String name;
	
	/**
	 * Defines the title displayed in the Feature screen's Actionbar
	 */
	private String title;
	
	/**
	 * Defines the icon unicode
	 */
	private String iconUnicode = "f085";

	/**
	 * Defines the iconFont
	 */
	private Utils.IconFont iconFont = Utils.IconFont.FONTAWESOME;
	
	/**
	 * Text shown when the list has no content
	 */
	private String noItemsText;

	/**
	 * Defines this feature's login status, ex. required, optional, not required
	 */
	private Integer loginStatus;

	/**
	 * For the trough pages that group entries by another application item id
	 */
	private Long groupingAppItemId = 0L;

    /**
     * Defines the type of view of tags
     */
    private TagsViewType tagsViewType;

	/**
	 * How comments are handled for this feature
	 */
	private CommentsStatus commentsStatus = CommentsStatus.NONE;

	/**
	 * How ratings are handled for this feature
	 */
	private RatingsStatus ratingsStatus = RatingsStatus.NONE;

    /**
     * Defines independent lists of restriction of users and places. An id of 0 stands for
     * not initialized or not available
     */
    private List<String> restrictUsernames = new ArrayList<String>();
    /**
     * Both id lists only grow: their setters append to them and never clear them.
     */
    private List<Long> restrictUserids = new ArrayList<Long>();
    private List<Long> restrictPlaces = new ArrayList<Long>();
    
    public Feature() {
    	super();
    }
    
    public Long getAppItemID() {
		return appItemID;
	}

	public void setAppItemID(Long appItemID) {
		this.appItemID = appItemID;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		// Html.fromHtml turns markup and entities into plain text, so "Tom &amp; Jerry" is stored
		// as "Tom & Jerry". Subclass constructors set their names through this too.
		this.name = Html.fromHtml(value).toString();
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = Html.fromHtml(value).toString();
	}

	public Integer getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(Integer loginStatus) {
		this.loginStatus = loginStatus;
	}

	public Utils.IconFont getIconFont() {
		return iconFont;
	}

	public void setIconFont(Utils.IconFont iconFont) {
		this.iconFont = iconFont;
	}

	public String getNoItemsText() {
		return noItemsText;
	}

	public void setNoItemsText(String value) {
		this.noItemsText = value;
	}

    public String getIconUnicode() {
        return iconUnicode;
    }

    public void setIconUnicode(String iconUnicode) {
        this.iconUnicode = iconUnicode;
    }

	public Long getGroupingAppItemId() {
		return groupingAppItemId;
	}

	public void setGroupingAppItemId(Long groupingAppItemId) {
		this.groupingAppItemId = groupingAppItemId;
	}

    public TagsViewType getTagsViewType() {
        return tagsViewType;
    }

    public void setTagsViewType(TagsViewType tagsViewType) {
        this.tagsViewType = tagsViewType;
    }

	public CommentsStatus getCommentsStatus() {
		return commentsStatus;
	}

	public void setCommentsStatus(CommentsStatus commentsStatus) {
		this.commentsStatus = commentsStatus;
	}

	public RatingsStatus getRatingsStatus() {
		return ratingsStatus;
	}

	public void setRatingsStatus(RatingsStatus ratingsStatus) {
		this.ratingsStatus = ratingsStatus;
	}

    public List<String> getRestrictUsernames() {
        return this.restrictUsernames;
    }
    
	/**
	 * A null or empty value keeps the current list. Otherwise the list is replaced by a fixed-size
	 * one, and names are not trimmed, so "a, b" gives "a" and " b".
	 */
	public void setRestrictUsernames(String value) {
		if(value != null && value.length() > 0) {
			this.restrictUsernames = Arrays.asList(value.split(","));
		}
	}
	
    public List<Long> getRestrictUserids() {
        return this.restrictUserids;
    }
    
	/**
	 * Entries are trimmed and appended. Non-numeric ones are skipped, so "5, x,7" adds 5 and 7.
	 */
	public void setRestrictUserids(String value) {
		if(value != null && value.length() > 0) {
			String[] arr = value.split(",");
			for(String v:arr)
				try {
					this.restrictUserids.add(Long.parseLong(v.trim()));
				} catch (NumberFormatException nfe) {
					
				}
				
		}
	}
    
    public List<Long> getRestrictPlaces() {
        return this.restrictPlaces;
    }
	
    /**
     * Passes when no places are configured or the place id is 0, and otherwise only when the id is
     * listed.
     */
    public boolean hasRestrictPlaces(long _placeid) {
		return this.restrictPlaces.size() == 0 || _placeid == 0 || (this.restrictPlaces.size() > 0 && this.restrictPlaces.contains(_placeid));
    }

    /**
     * Passes when both the username list and the id list are empty. Otherwise a match on the id or
     * the username is enough.
     */
    public boolean hasRestrictUser(long _userid, String _username) {
		if (this.restrictUsernames.size() == 0 && this.restrictUserids.size() == 0)
			return true;
		else {
			if ((this.restrictUsernames.size() == 0 && _username.length() == 0) || (this.restrictUserids.size() == 0 && _userid == 0))
				return true;
			else
				return (this.restrictUserids.size() > 0 && this.restrictUserids.contains(_userid)) || (this.restrictUsernames.size() > 0 && this.restrictUsernames.contains(_username));
        }
    }
    
    /**
     * Unlike hasRestrictPlaces, this is false when no places are configured, and 0 only matches if
     * it is listed.
     */
    public boolean hasRestrictPlacesStrict(long _placeid) {
		return this.restrictPlaces.size() > 0 && this.restrictPlaces.contains(_placeid);
    }
    
    /**
     * An empty string splits to one blank entry, which fails to parse and is skipped. Ids are
     * appended to any already present.
     */
    public void setRestrictPlaces(String value) {
		if(value != null) {
			String[] arr = value.split(",");
			for(String v:arr)
				try {
					this.restrictPlaces.add(Long.parseLong(v.trim()));
				} catch (NumberFormatException nfe) {
					
				}
		}
	}
    
}
