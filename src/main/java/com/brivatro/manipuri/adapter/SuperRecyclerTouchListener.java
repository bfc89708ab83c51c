/*
 * Unwraps a SuperRecyclerView to its inner RecyclerView so that RecyclerTouchListener finds rows
 * and adapter positions in the list that holds them.
 */
package com.brivatro.manipuri.adapter;

import android.content.Context;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

/**
 * RecyclerTouchListener for the RecyclerView inside a SuperRecyclerView.
 */
public class SuperRecyclerTouchListener extends RecyclerTouchListener {
    public SuperRecyclerTouchListener(Context context, SuperRecyclerView recyclerView, ClickListener clickListener) {
        super(context, recyclerView.getRecyclerView(), clickListener);
    }
}
