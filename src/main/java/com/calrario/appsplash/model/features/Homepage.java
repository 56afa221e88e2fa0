/*
 * Describes the home screen feature: its item list, background, header image, layout code, icon
 * scale and display flags. The constructor names it "Homepage" through Feature.setName.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.HomepageItem;

import java.util.ArrayList;
import java.util.List;

public class Homepage extends Feature {

    private List<HomepageItem> items = new ArrayList<HomepageItem>();
    private String background;
    /**
     * Defaults to 1, so icons keep their size unless a scale is set.
     */
    private float iconScale = 1;

    private int layout;

    /**
     * Boxed Booleans stay null until set, so an unset flag differs from false; unboxing an unset
     * value into a boolean throws NullPointerException.
     */
    private Boolean showAppIcon;
    private Boolean showLabels;

    public Homepage() {
        setName("Homepage");
    }

    public Boolean getShowAppIcon() {
        return showAppIcon;
    }

    public void setShowAppIcon(Boolean showAppIcon) {
        this.showAppIcon = showAppIcon;
    }

    public Boolean getShowLabels() {
        return showLabels;
    }

    public void setShowLabels(Boolean showLabels) {
        this.showLabels = showLabels;
    }

    public int getLayout() {
        return layout;
    }
    
    public void setLayout(int layout) {
        this.layout = layout;
    }

    public String getBackground() {
        return this.background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
    
    public List<HomepageItem> getItems() {
        return items;
    }

    /**
     * Replaces the list reference, discarding the default empty list; passing null makes getItems
     * return null.
     */
    public void setItems(List<HomepageItem> items) {
        this.items = items;
    }

	private String headerImage;

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}
	
	public String getHeaderImage() {
		return headerImage;
	}

	public float getIconScale() {
		return iconScale;
	}

	public void setIconScale(float scale) {
		this.iconScale = scale;
	}
	
	private boolean hasRequestSalesmanButton;

	public boolean hasRequestSalesmanButton() {
		return hasRequestSalesmanButton;
	}

	public void setHasRequestSalesmanButton(boolean hasRequestSalesmanButton) {
		this.hasRequestSalesmanButton = hasRequestSalesmanButton;
	}
}
