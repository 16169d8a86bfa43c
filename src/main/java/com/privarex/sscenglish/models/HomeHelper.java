/*
 * Describes one home tab: its name, image, a webview flag, a url, an extra string and a JSONArray
 * of options, all fixed at construction. The options array is the same instance passed in, so
 * changes made to it elsewhere show here.
 */
package com.privarex.sscenglish.models;

import org.json.JSONArray;

public class HomeHelper {
    private String tabName;
    private String tabImage;
    private boolean webview;
    private String url;
    private String extra;
    private JSONArray options;

    public HomeHelper(String tabName, String tabImage, boolean webview, String url, String extra, JSONArray options) {
        this.tabName = tabName;
        this.tabImage = tabImage;
        this.webview = webview;
        this.url = url;
        this.extra = extra;
        this.options = options;
    }

    public String getTabName() {
        return tabName;
    }

    public String getTabImage() {
        return tabImage;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }

    public JSONArray getOptions() {
        return options;
    }
}
