/*
 * App-wide colors held as mutable static ints, read by UI code such as the form builder when it
 * tints and styles views; each stays 0 until assigned.
 */
package com.calrario.appsplash.utility;

public class Colors {
    public static int titlesColor;
    public static int subtitlesColor;
    public static int mainTextsColor;
    public static int iconsColor;
    public static int bordersColor;
    
    public static int headerColor;
    public static int headerTextColor;
    public static int headerIconsColor;
    
    public static int buttonsLinksColor;
    public static int buttonsTextColor;
    
    public static int highlightsColor;
    public static int contentBackgroundsColor;
    public static int menuBackgroundColor;
    public static int menuTextColor;
    public static int menuIconsColor;
}
