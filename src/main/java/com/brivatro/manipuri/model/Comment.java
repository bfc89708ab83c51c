package com.brivatro.manipuri.model;

import java.util.Date;

/**
 * A comment on a video with the time it was written.
 */
public class Comment {
    private String comment;
    private Date date;

    /**
     * The date is stored as given, not copied.
     */
    public Comment(String comment, Date date) {
        this.comment = comment;
        this.date = date;
    }

    public String getComment() {
        return comment;
    }

    public Date getDate() {
        return date;
    }
}
