/*
 * Holds one link's id, display name and target, all set once in the constructor; the name and the
 * target can be read back.
 */
package com.privarex.sscenglish.models;

public class LatestTabLinkModel {
    private String link_id;
    private String link_name;
    private String link;

    public LatestTabLinkModel(String link_id, String link_name, String link) {
        this.link_id = link_id;
        this.link_name = link_name;
        this.link = link;
    }

    public String getLink_name() {
        return link_name;
    }

    public String getLink() {
        return link;
    }
}
