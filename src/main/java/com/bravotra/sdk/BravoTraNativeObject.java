/*
 * Holds one parsed native ad as mutable fields, each with its own getter and setter. It stores the
 * icon and main image urls with their sizes, a Bitmap slot for each image, five text strings, the
 * tracker list and the click url. Every field keeps Java's default of null or zero until its
 * setter runs. The JSON parser fills everything except the two Bitmaps, which stay null until
 * setIcon or setMain is called.
 */
package com.bravotra.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class BravoTraNativeObject {

    private String icon_url;
    /**
     * Width and height are the int values from the reply's JSON, not measurements taken from the
     * Bitmap.
     */
    private int icon_width;
    private int icon_height;
    /**
     * Starts null and is only set through setIcon; the url above does not load it.
     */
    private Bitmap icon;
    private String main_url;
    private int main_width;
    private int main_height;
    private Bitmap main;
    private String text_headline;
    private String text_description;
    private String text_cta;
    /**
     * The rating is kept as the reply's string, so a value such as "4.5" must be converted by
     * whoever displays it.
     */
    private String text_rating;
    private String text_advertiser;
    /**
     * setTrackerList stores the list reference it is given, so later changes to that list show
     * through getTrackerList.
     */
    private List<Tracker> trackerList;
    private String click_url;

    /**
     * Builds an empty ad; nothing is filled until the setters are called.
     */
    public BravoTraNativeObject(Context context) {
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getIcon_width() {
        return icon_width;
    }

    public void setIcon_width(int icon_width) {
        this.icon_width = icon_width;
    }

    public int getIcon_height() {
        return icon_height;
    }

    public void setIcon_height(int icon_height) {
        this.icon_height = icon_height;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getMain_url() {
        return main_url;
    }

    public void setMain_url(String main_url) {
        this.main_url = main_url;
    }

    public int getMain_width() {
        return main_width;
    }

    public void setMain_width(int main_width) {
        this.main_width = main_width;
    }

    public int getMain_height() {
        return main_height;
    }

    public void setMain_height(int main_height) {
        this.main_height = main_height;
    }

    public Bitmap getMain() {
        return main;
    }

    public void setMain(Bitmap main) {
        this.main = main;
    }

    public String getText_headline() {
        return text_headline;
    }

    public void setText_headline(String text_headline) {
        this.text_headline = text_headline;
    }

    public String getText_description() {
        return text_description;
    }

    public void setText_description(String text_description) {
        this.text_description = text_description;
    }

    public String getText_cta() {
        return text_cta;
    }

    public void setText_cta(String text_cta) {
        this.text_cta = text_cta;
    }

    public String getText_rating() {
        return text_rating;
    }

    public void setText_rating(String text_rating) {
        this.text_rating = text_rating;
    }

    public String getText_advertiser() {
        return text_advertiser;
    }

    public void setText_advertiser(String text_advertiser) {
        this.text_advertiser = text_advertiser;
    }

    public List<Tracker> getTrackerList() {
        return trackerList;
    }

    public void setTrackerList(List<Tracker> trackerList) {
        this.trackerList = trackerList;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
