/*
 * Mutable holder of a tab's id, name, icon and color, all as Strings, with a getter and setter for
 * each. Nothing validates the values, so the color is stored exactly as given. Any parsing, and
 * any failure on a malformed value, happens in the caller.
 */
package com.privarex.sscenglish.models;

public class LatestTabModel {
    private String tab_id;
    private String tab_name;
    private String tab_icon;
    private String tab_color;

    public LatestTabModel(String tab_id, String tab_name, String tab_icon, String tab_color) {
        this.tab_id = tab_id;
        this.tab_name = tab_name;
        this.tab_icon = tab_icon;
        this.tab_color = tab_color;
}

    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public String getTab_name() {
        return tab_name;
    }

    public void setTab_name(String tab_name) {
        this.tab_name = tab_name;
    }

    public String getTab_icon() {
        return tab_icon;
    }

    public void setTab_icon(String tab_icon) {
        this.tab_icon = tab_icon;
    }

    public void setTab_color(String tab_color) {
        this.tab_color = tab_color;
    }

    public String getTab_color() {
        return tab_color;
    }
}
