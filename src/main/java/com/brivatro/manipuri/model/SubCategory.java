/*
 * A sub category's id and title. Because it is Serializable, it can travel as an intent extra, as
 * VideoListActivityTest sends it under the videolist key.
 */
package com.brivatro.manipuri.model;

import java.io.Serializable;

/**
 * A sub category whose videos VideoListActivity lists.
 */
public class SubCategory implements Serializable {
    private int id;
    private String title;

    public SubCategory(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
