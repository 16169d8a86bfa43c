/*
 * Serializable holder of three identifiers linking a question to its attempt and section, with a
 * getter and setter for each. It holds the same first three fields as QuestionModel, without
 * question text or answer state.
 */
package com.privarex.sscenglish.models;

import java.io.Serializable;

public class SectionalQuestionModel implements Serializable {

    private String attempt_id;
    private String section_id;
    private String question_id;

    /**
     * Stores the ids unchanged and does not check them for null.
     */
    public SectionalQuestionModel(String attempt_id, String section_id, String question_id) {
        this.attempt_id = attempt_id;
        this.section_id = section_id;
        this.question_id = question_id;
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
}
