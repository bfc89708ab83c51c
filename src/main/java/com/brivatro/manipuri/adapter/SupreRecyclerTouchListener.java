package com.brivatro.manipuri.adapter;

import android.content.Context;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

/**
 * RecyclerTouchListener for the RecyclerView inside a SuperRecyclerView.
 */
public class SupreRecyclerTouchListener extends RecyclerTouchListener {
    public SupreRecyclerTouchListener(Context context, SuperRecyclerView recyclerView, ClickListener clickListener) {
        super(context, recyclerView.getRecyclerView(), clickListener);
    }
}
