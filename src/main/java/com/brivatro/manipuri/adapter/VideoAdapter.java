/*
 * Binds Video objects to two-line platform rows, title above description, through the nested
 * ViewHolder, which CommentAdapter also uses. The adapter keeps the caller's list rather than a
 * copy, so add grows that same list and then tells RecyclerView which positions were inserted.
 */
package com.brivatro.manipuri.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatro.manipuri.model.Video;

import java.util.ArrayList;

/**
 * Rows of videos, each with its title and description.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<Video> videos;

    public VideoAdapter(Context context, ArrayList<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * Appends a page to the list this adapter was given, so the screens' click handlers, which
     * index that list, reach the new rows too.
     */
    public void add(ArrayList<Video> page) {
        // The size taken before addAll is the first new position. With 10 rows and a page of 10,
        // positions 10 to 19 are reported; an empty page reports a range of zero.
        int start = videos.size();
        videos.addAll(page);
        notifyItemRangeInserted(start, page.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(videos.get(position).getTitle(), videos.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up both text views once per inflated row, so binding does no view search.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView text1, text2;

        ViewHolder(View view) {
            super(view);
            text1 = view.findViewById(android.R.id.text1);
            text2 = view.findViewById(android.R.id.text2);
        }

        void bind(String first, String second) {
            text1.setText(first);
            text2.setText(second);
        }
    }
}
