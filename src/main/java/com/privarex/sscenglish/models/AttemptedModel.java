/*
 * Holds an attempt's id with its total and obtained marks, kept as strings exactly as given and
 * not changeable after construction.
 */
package com.privarex.sscenglish.models;

public class AttemptedModel {
    private String attempt_id;
    private String total_marks;
    private String total_marks_obtained;

    public AttemptedModel(String attempt_id, String total_marks, String total_marks_obtained) {
        this.attempt_id = attempt_id;
        this.total_marks = total_marks;
        this.total_marks_obtained = total_marks_obtained;
    }

    public String getAttempt_id() {
        return attempt_id;
    }
}
