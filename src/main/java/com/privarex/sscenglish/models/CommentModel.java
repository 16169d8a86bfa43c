/*
 * Carries one comment: its author's id, name and icon, the text, the comment's id and time, and a
 * reference id, all stored as the strings passed in.
 */
package com.privarex.sscenglish.models;

public class CommentModel {
    private String user_id;
    private String user_name;
    private String user_icon;
    private String comment;
    private String comment_id;
    private String comment_time;
    private String reference_id;

    public CommentModel(String user_id, String user_name, String user_icon, String comment,
                        String comment_id, String comment_time, String reference_id) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_icon = user_icon;
        this.comment = comment;
        this.comment_id = comment_id;
        this.comment_time = comment_time;
        this.reference_id = reference_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public String getComment() {
        return comment;
    }

    /**
     * The comment id and time are the only fields that can change after construction; the author,
     * text and reference id stay as given.
     */
    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public String getReference_id() {
        return reference_id;
    }
}
