/*
 * Plain holder for a shared location's title, info text and URL, with getters and setters that do
 * no checking. Every field stays null until its setter is called.
 */
package com.draledor.londoncab.model.source;

public class ShareLocationModel {

    private String locationTitle;
    private String locationInfo;
    private String locationUrl;


    public String getLocationInfo() {
        return locationInfo;
    }

    public String getLocationTitle() {
        return locationTitle;
    }

    public String getLocationUrl() {
        return locationUrl;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setLocationTitle(String locationTitle) {
        this.locationTitle = locationTitle;
    }

    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }
}
