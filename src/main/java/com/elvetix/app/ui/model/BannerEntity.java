/*
 * Holds two strings, barUrl and barAddress, through plain getters and setters; unlike most sibling
 * models here it is not Serializable.
 */
package com.elvetix.app.ui.model;

public class BannerEntity {
    private String barUrl;
    private String barAddress;

    public String getBarUrl() {
        return barUrl;
    }

    public void setBarUrl(String barUrl) {
        this.barUrl = barUrl;
    }

    public String getBarAddress() {
        return barAddress;
    }

    public void setBarAddress(String barAddress) {
        this.barAddress = barAddress;
    }
}
