package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * This class represents the theme of an application.
 *
 */
public class Theme implements Serializable {

    /**
     * Every color below is stored as the raw string it was given, with no format check, and stays
     * null until its setter runs. The class declares no serialVersionUID, so adding, removing or
     * retyping a field changes the computed one, and previously serialized Theme objects no longer
     * deserialize.
     */
    private String name;
    private String headerColor;
    private String headerTextColor;
    private String contentBackgroundsColor;
    private String titlesColor;
    private String subtitlesColor;
    private String mainTextsColor;
    private String buttonsLinksColor;
    private String buttonsTextColor;
    private String bordersColor;
    private String highlightsColor;
    private String iconsColor;
    private String menuBackgroundColor;
    private String menuTextColor;
    private String menuIconsColor;
    /**
     * Declared last, and its accessors sit after the menu ones, but it is an ordinary field like
     * the rest. Serialization identifies fields by name, not by position.
     */
    private String headerIconsColor;

    /**
     * Get the theme name.
     *
     * @return The theme name.
     */
    public String getName() { return name; }

    /**
     * Set the theme name to {@code name}.
     *
     * @param name The theme name.
     */
    public void setName(String name) { this.name = name; }

    /**
     * Get the header color.
     *
     * @return The header color.
     */
    public String getHeaderColor() { return headerColor; }

    /**
     * Set the header color to {@code headerColor}.
     *
     * @param headerColor The header color.
     */
    public void setHeaderColor(String headerColor) { this.headerColor = headerColor; }

    /**
     * Get the header text color.
     *
     * @return The header text color.
     */
    public String getHeaderTextColor() { return headerTextColor; }

    /**
     * Set the header text color to {@code headerTextColor}.
     *
     * @param headerTextColor The header text color.
     */
    public void setHeaderTextColor(String headerTextColor) { this.headerTextColor = headerTextColor; }

    /**
     * Get the content backgrounds color.
     *
     * @return The content backgrounds color.
     */
    public String getContentBackgroundsColor() { return contentBackgroundsColor; }

    /**
     * Set the content backgrounds color to {@code contentBackgroundsColor}.
     *
     * @param contentBackgroundsColor The content backgrounds color.
     */
    public void setContentBackgroundsColor(String contentBackgroundsColor) { this.contentBackgroundsColor = contentBackgroundsColor; }

    /**
     * Get the titles color.
     *
     * @return The titles color.
     */
    public String getTitlesColor() { return titlesColor; }

    /**
     * Set the titles color to {@code titlesColor}.
     *
     * @param titlesColor The titles color.
     */
    public void setTitlesColor(String titlesColor) { this.titlesColor = titlesColor; }

    /**
     * Get the subtitles color.
     *
     * @return The subtitles color.
     */
    public String getSubtitlesColor() { return subtitlesColor; }

    /**
     * Set the subtitles color to {@code subtitlesColor}.
     *
     * @param subtitlesColor The subtitles color.
     */
    public void setSubtitlesColor(String subtitlesColor) { this.subtitlesColor = subtitlesColor; }

    /**
     * Get the main texts color.
     *
     * @return The main texts color.
     */
    public String getMainTextsColor() { return mainTextsColor; }

    /**
     * Set the main texts color to {@code mainTextsColor}.
     *
     * @param mainTextsColor The main texts color.
     */
    public void setMainTextsColor(String mainTextsColor) { this.mainTextsColor = mainTextsColor; }

    /**
     * Get the buttons/links color.
     *
     * @return The buttons/links color.
     */
    public String getButtonsLinksColor() { return buttonsLinksColor; }

    /**
     * Set the buttons/links color to {@code buttonsLinksColor}.
     *
     * @param buttonsLinksColor The buttons/links color.
     */
    public void setButtonsLinksColor(String buttonsLinksColor) { this.buttonsLinksColor = buttonsLinksColor; }

    /**
     * Get the buttons text color.
     *
     * @return The buttons text color.
     */
    public String getButtonsTextColor() { return buttonsTextColor; }

    /**
     * Set the buttons text color to {@code buttonsTextColor}.
     *
     * @param buttonsTextColor The buttons text color.
     */
    public void setButtonsTextColor(String buttonsTextColor) { this.buttonsTextColor = buttonsTextColor; }

    /**
     * Get the borders color.
     *
     * @return The borders color.
     */
    public String getBordersColor() { return bordersColor; }

    /**
     * Set the borders color to {@code bordersColor}.
     *
     * @param bordersColor The borders color.
     */
    public void setBordersColor(String bordersColor) { this.bordersColor = bordersColor; }

    /**
     * Get the highlights color.
     *
     * @return The highlights color.
     */
    public String getHighlightsColor() { return highlightsColor; }

    /**
     * Set the highlights color to {@code highlightsColor}.
     *
     * @param highlightsColor The highlights color.
     */
    public void setHighlightsColor(String highlightsColor) { this.highlightsColor = highlightsColor; }

    /**
     * Get the icons color.
     *
     * @return The icons color.
     */
    public String getIconsColor() { return iconsColor; }

    /**
     * Set the icons color to {@code iconsColor}.
     *
     * @param iconsColor The icons color.
     */
    public void setIconsColor(String iconsColor) { this.iconsColor = iconsColor; }

    /**
     * Get the menu background color.
     *
     * @return The menu background color.
     */
    public String getMenuBackgroundColor() { return menuBackgroundColor; }

    /**
     * Set the menu background color to {@code menuBackgroundColor}.
     *
     * @param menuBackgroundColor The menu background color.
     */
    public void setMenuBackgroundColor(String menuBackgroundColor) { this.menuBackgroundColor = menuBackgroundColor; }

    /**
     * Get the menu text color.
     *
     * @return The menu text color.
     */
    public String getMenuTextColor() { return menuTextColor; }

    /**
     * Set the menu text color to {@code menuTextColor}.
     *
     * @param menuTextColor The menu text color.
     */
    public void setMenuTextColor(String menuTextColor) { this.menuTextColor = menuTextColor; }

    /**
     * Get the menu icons color.
     *
     * @return The menu icons color.
     */
    public String getMenuIconsColor() { return menuIconsColor; }

    /**
     * Stores the value as given, with no format check; null is accepted.
     */
    public void setMenuIconsColor(String menuIconsColor) { this.menuIconsColor = menuIconsColor; }

    /**
     * Stores the value as given; null is accepted and is what getHeaderIconsColor returns until
     * this runs.
     */
    public void setHeaderIconsColor(String headerIconsColor) { this.headerIconsColor = headerIconsColor; }

    /**
     * Returns null until setHeaderIconsColor has been called.
     */
    public String getHeaderIconsColor() { return this.headerIconsColor; }
}
