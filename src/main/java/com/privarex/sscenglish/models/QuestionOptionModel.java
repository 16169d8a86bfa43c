/*
 * Holds one answer option's text, id and correct flag, plus a selected flag, which is the only
 * field that can change after construction.
 */
package com.privarex.sscenglish.models;

public class QuestionOptionModel {
    private String option;
    private String option_id;
    private boolean correct;
    private boolean selected;

    public QuestionOptionModel(String option, String option_id, boolean correct, boolean selected) {
        this.option = option;
        this.option_id = option_id;
        this.correct = correct;
        this.selected = selected;
    }

    public String getOption() {
        return option;
    }

    public String getOption_id() {
        return option_id;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changing selected never touches correct, which stays as constructed.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
