/*
 * Pairs an option's text with an int correctness marker, both fixed when the object is built.
 */
package com.privarex.sscenglish.models;

public class OptionModel {
    private String option;
    private int isCorrect;

    public OptionModel(String option, int isCorrect) {
        this.option = option;
        this.isCorrect = isCorrect;
    }

    public String getOption() {
        return option;
    }

    public int getIsCorrect() {
        return isCorrect;
    }
}
