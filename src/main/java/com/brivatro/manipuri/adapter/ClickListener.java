package com.brivatro.manipuri.adapter;

import android.view.View;

/**
 * Tap and long press on a list row, with the row's adapter position.
 */
public interface ClickListener {
    /**
     * position comes from getChildAdapterPosition, so it can be NO_POSITION (-1).
     */
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
