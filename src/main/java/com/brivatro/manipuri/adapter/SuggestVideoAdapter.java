package com.brivatro.manipuri.adapter;

import android.content.Context;

import com.brivatro.manipuri.model.Video;

import java.util.ArrayList;

/**
 * The suggested videos under the player, in the same rows as VideoAdapter.
 */
public class SuggestVideoAdapter extends VideoAdapter {
    /**
     * Behaves exactly as VideoAdapter; only the type differs.
     */
    public SuggestVideoAdapter(Context context, ArrayList<Video> videos) {
        super(context, videos);
    }
}
