/*
 * Holds one feed entry: its ids, post type and time, the post body as a JSONObject, the poster's
 * id, name and icon, like and comment counts, a topic and a best comment. The constructor sets
 * every field, and only the liked flag and the like count have setters.
 */
package com.privarex.sscenglish.models;

import org.json.JSONObject;

public class FeedsModel {
    private String feed_id;
    private String post_id;
    private String post_type;
    private String post_time;
    /**
     * The same JSONObject instance passed in is kept, so later changes to that object show through
     * getPost.
     */
    private JSONObject post;
    private String user_id;
    private String user_name;
    private String user_icon;
    /**
     * liked and likecount are set separately, so code that toggles a like has to update both:
     * false with 4 likes becomes true with 5.
     */
    private boolean liked;
    private int likecount;
    private int commentcount;
    private String topic;
    /**
     * Like post, the best comment is held as the JSONObject instance passed in.
     */
    private JSONObject bestcomment;

    public FeedsModel(String feed_id, String post_id, String post_type, String post_time, JSONObject post,
                      String user_id, String user_name, String user_icon, boolean liked, int likecount,
                      int commentcount, String topic, JSONObject bestcomment) {
        this.feed_id = feed_id;
        this.post_id = post_id;
        this.post_type = post_type;
        this.post_time = post_time;
        this.post = post;
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_icon = user_icon;
        this.liked = liked;
        this.likecount = likecount;
        this.commentcount = commentcount;
        this.topic = topic;
        this.bestcomment = bestcomment;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPost_type() {
        return post_type;
    }

    public String getPost_time() {
        return post_time;
    }

    public JSONObject getPost() {
        return post;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikecount() {
        return likecount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public String getTopic() {
        return topic;
    }

    public JSONObject getBestcomment() {
        return bestcomment;
    }
}
