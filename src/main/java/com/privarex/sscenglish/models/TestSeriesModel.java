/*
 * Describes one test series: ids, name, description, positive and negative marks, creation time,
 * duration in seconds, status, icon, question count and score, all kept as strings. Because it
 * implements Serializable and holds only String fields, a whole instance can go into an Intent
 * extra or a Bundle. No field changes after construction.
 */
package com.privarex.sscenglish.models;

import java.io.Serializable;

public class TestSeriesModel implements Serializable {
    private String series_id;
    private String series_name;
    private String series_description;
    private String positive_marks;
    private String negative_marks;
    private String series_created;
    /**
     * Held as a string, so code that times the series has to parse it first ("600" becomes 600
     * seconds); a non-numeric value would fail that parse.
     */
    private String series_time_in_seconds;
    private String status;
    private String exam_icon;
    private String question_count;
    private String score;

    public TestSeriesModel(String series_id, String series_name, String series_description,
                           String positive_marks, String negative_marks, String series_created,
                           String series_time_in_seconds, String status, String exam_icon,
                           String question_count, String score) {
        this.series_id = series_id;
        this.series_name = series_name;
        this.series_description = series_description;
        this.positive_marks = positive_marks;
        this.negative_marks = negative_marks;
        this.series_created = series_created;
        this.series_time_in_seconds = series_time_in_seconds;
        this.status = status;
        this.exam_icon = exam_icon;
        this.question_count = question_count;
        this.score = score;
    }

    public String getSeries_id() {
        return series_id;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getSeries_time_in_seconds() {
        return series_time_in_seconds;
    }

    public String getExam_icon() {
        return exam_icon;
    }

    public String getQuestion_count() {
        return question_count;
    }

    public String getScore() {
        return score;
    }
}
