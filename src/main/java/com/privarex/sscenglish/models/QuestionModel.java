/*
 * Serializable record of one question within an attempt. It holds which attempt and section the
 * question belongs to, its id and text, its options as a single String, the current selection, the
 * time spent and a marked flag. Every field has a setter, so one instance can be updated in place
 * as answers change. Values that look numeric stay as Strings.
 */
package com.privarex.sscenglish.models;

import java.io.Serializable;

public class QuestionModel implements Serializable {

    private String attempt_id;
    private String section_id;
    private String question_id;
    private String question;
    /**
     * All options share one String. Splitting it into separate choices is left to the caller.
     */
    private String options;
    /**
     * The selection is kept as text, and this class does not define which value means unanswered.
     */
    private String selected;
    /**
     * Time spent is a String, so adding to it means parsing, updating and writing back through
     * setTimespend.
     */
    private String timespend;
    private boolean marked;

    public QuestionModel(String attempt_id, String section_id, String question_id,
                         String question, String options, String selected, String timespend, boolean marked) {
        this.attempt_id = attempt_id;
        this.section_id = section_id;
        this.question_id = question_id;
        this.question = question;
        this.options = options;
        this.selected = selected;
        this.timespend = timespend;
        this.marked = marked;
    }

    public String getAttempt_id() {
        return attempt_id;
    }

    public void setAttempt_id(String attempt_id) {
        this.attempt_id = attempt_id;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getTimespend() {
        return timespend;
    }

    public void setTimespend(String timespend) {
        this.timespend = timespend;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }
}
