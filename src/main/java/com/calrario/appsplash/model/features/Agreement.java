/*
 * Extends Feature with a description, content text, a staff app item ID, a target app item ID, a
 * web URL parameter and a target Feature object. The class declares its own ID field. The target
 * ID and the target object are stored separately, and no setter keeps them in step. Nothing here
 * is validated or computed, so every field stays null until its setter runs.
 */
package com.calrario.appsplash.model.features;

public class Agreement extends Feature {

    private Long ID;
    private String description;
    private String content;
    private Long staffAppItemID;
    private Long targetAppItemID;
    private String webUrlParameter;
    /**
     * Independent of targetAppItemID; setting one leaves the other unchanged.
     */
    private Feature targetAppItem;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getStaffAppItemID() {
        return staffAppItemID;
    }

    public void setStaffAppItemID(Long staffAppItemID) {
        this.staffAppItemID = staffAppItemID;
    }

    public Long getTargetAppItemID() {
        return targetAppItemID;
    }

    /**
     * The parameter is named targetAppItem, but it sets the ID field, not the Feature object.
     */
    public void setTargetAppItemID(Long targetAppItem) {
        this.targetAppItemID = targetAppItem;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getWebUrlParameter() {
        return webUrlParameter;
    }

    public void setWebUrlParameter(String webUrlParameter) {
        this.webUrlParameter = webUrlParameter;
    }

    public void setTargetAppItem(Feature targetAppItem) {
        this.targetAppItem = targetAppItem;
    }

    public Feature getTargetAppItem() {
        return targetAppItem;
    }
}
