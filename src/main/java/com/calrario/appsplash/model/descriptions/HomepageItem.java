/*
 * A serializable entry for one home page item, pairing an item id and name with an icon code and
 * the icon font to draw it with.
 */
package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.utility.Utils;

import java.io.Serializable;

public class HomepageItem implements Serializable {

    private Long appItemID;
    private String appItemName;
    /**
     * Starts as FONTAWESOME, so a new item has a font even if setFont is never called.
     */
    private Utils.IconFont font = Utils.IconFont.FONTAWESOME;
    private String iconUnicode;

    public Long getAppItemID() {
        return appItemID;
    }

    public void setAppItemID(Long appItemID) {
        this.appItemID = appItemID;
    }

    public String getAppItemName() {
        return appItemName;
    }

    public void setAppItemName(String appItemName) {
        this.appItemName = appItemName;
    }

    public Utils.IconFont getFont() {
        return font;
    }

    public void setFont(Utils.IconFont font) {
        this.font = font;
    }

    public void setIconUnicode(String iconUnicode) {
        this.iconUnicode = iconUnicode;
    }

    public String getIconUnicode() {
        return iconUnicode;
    }
}
