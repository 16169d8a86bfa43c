/*
 * Serializable holder for one exam's id, name, icon and series count, all kept as Strings. Each
 * field has a plain getter and setter, and nothing checks the values. Because it implements
 * Serializable, it can pass through standard Java serialization as long as its String fields can.
 */
package com.privarex.sscenglish.models;

import java.io.Serializable;

public class ExamModel implements Serializable {
    private String exam_id;
    private String exam_name;
    private String exam_icon;
    /**
     * The series count is kept as text, so callers must parse it before any arithmetic. A
     * non-numeric value only fails at that point.
     */
    private String num_series;

    public ExamModel(String exam_id, String exam_name, String exam_icon, String num_series) {
        this.exam_id = exam_id;
        this.exam_name = exam_name;
        this.exam_icon = exam_icon;
        this.num_series = num_series;
    }

    public String getExam_id() {
        return exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public String getExam_name() {
        return exam_name;
    }

    public void setExam_name(String exam_name) {
        this.exam_name = exam_name;
    }

    public String getExam_icon() {
        return exam_icon;
    }

    public void setExam_icon(String exam_icon) {
        this.exam_icon = exam_icon;
    }

    public String getNum_series() {
        return num_series;
    }

    public void setNum_series(String num_series) {
        this.num_series = num_series;
    }
}
