/*
 * Mutable holder of one attempt's details, with every field public and the duration and mark
 * values kept as Strings. There are no accessors, so callers read and write the fields directly.
 * It offers a constructor that takes each field and a copy constructor.
 */
package com.privarex.sscenglish.models;

public class AttemptDetailModel {

    public String attempt_id;
    public String exam_id;
    public String title;
    public String duration_in_seconds;
    public String duration_in_seconds_left;
    public String positive_marks;
    public String negative_marks;
    public boolean is_section_wise_timings;

    /**
     * Stores each argument as given, with no parsing or checks. A duration or mark string may be
     * null or non-numeric until a caller parses it.
     */
    public AttemptDetailModel(String attempt_id, String exam_id, String title,
                              String duration_in_seconds, String duration_in_seconds_left,
                              String positive_marks, String negative_marks, boolean is_section_wise_timings) {
        this.attempt_id = attempt_id;
        this.exam_id = exam_id;
        this.title = title;
        this.duration_in_seconds = duration_in_seconds;
        this.duration_in_seconds_left = duration_in_seconds_left;
        this.positive_marks = positive_marks;
        this.negative_marks = negative_marks;
        this.is_section_wise_timings = is_section_wise_timings;
    }

    /**
     * Copies each field's reference. Strings are immutable, so later reassigning a field on the
     * copy leaves the source unchanged. A null model throws NullPointerException.
     */
    public AttemptDetailModel(AttemptDetailModel model) {
        this.attempt_id = model.attempt_id;
        this.exam_id = model.exam_id;
        this.title = model.title;
        this.duration_in_seconds = model.duration_in_seconds;
        this.duration_in_seconds_left = model.duration_in_seconds_left;
        this.positive_marks = model.positive_marks;
        this.negative_marks = model.negative_marks;
        this.is_section_wise_timings = model.is_section_wise_timings;
    }

}
