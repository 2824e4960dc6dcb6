/*
 * Holds the image URL and target URL of a menu advertisement; both stay null until set and are
 * stored without checks.
 */
package com.welvotia.platform.entry;

public class FloatAd {

    private String menuAdImageUrl;

    private String menuAdUrl;

    public void setMenuAdImageUrl(String menuAdImageUrl) {
        this.menuAdImageUrl = menuAdImageUrl;
    }

    public void setMenuAdUrl(String menuAdUrl) {
        this.menuAdUrl = menuAdUrl;
    }

    public String getMenuAdImageUrl() {
        return menuAdImageUrl;
    }

    public String getMenuAdUrl() {
        return menuAdUrl;
    }
}
