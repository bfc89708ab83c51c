package com.brivatro.manipuri.model;

import java.io.Serializable;

/**
 * One video as the server sends it; handed between screens as an intent extra.
 */
public class Video implements Serializable {
    /**
     * Gson fills these by field name. Missing JSON fields stay null, or 0 for subCategoryId.
     */
    private String id;
    private String videoCode;
    private String title;
    private String description;
    private String videoLink;
    private int subCategoryId;

    public String getId() {
        return id;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }
}
