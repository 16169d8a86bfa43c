/*
 * Holds a section's id and name, fixed at construction, plus a selected flag that can be read and
 * changed afterwards.
 */
package com.privarex.sscenglish.models;

public class TestSectionModel {
    private String section_id;
    private String section_name;
    private boolean selected;

    public TestSectionModel(String section_id, String section_name, boolean selected) {
        this.section_id = section_id;
        this.section_name = section_name;
        this.selected = selected;
    }

    public String getSection_id() {
        return section_id;
    }

    public String getSection_name() {
        return section_name;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * selected is the only field that changes after construction; the id and name stay as given.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
