package com.brivatro.manipuri.model;

import java.util.ArrayList;

/**
 * Reply that carries whether the user has the video as a favourite and, for suggestions, the
 * suggested videos.
 */
public class Favourite {
    /**
     * Gson fills these from the reply. A missing field leaves videos null and favourite false.
     */
    private ArrayList<Video> videos;
    private boolean favourite;

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public boolean isFavourite() {
        return favourite;
    }
}
