/*
 * Shows a list of Comment objects in RecyclerView rows. It reuses VideoAdapter.ViewHolder and the
 * platform two-line layout: the comment text goes on the first line, and its date, in the default
 * locale's date-time format, on the second. The adapter keeps the list passed to its constructor
 * and appends new comments to it.
 */
package com.brivatro.manipuri.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brivatro.manipuri.model.Comment;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Rows of comments, each with its text and date.
 */
public class CommentAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<Comment> comments;

    public CommentAdapter(Context context, ArrayList<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    /**
     * Appends to the caller's list itself and announces only the last position, so rows already
     * shown are not rebound.
     */
    public void add(Comment comment) {
        comments.add(comment);
        notifyItemInserted(comments.size() - 1);
    }

    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoAdapter.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoAdapter.ViewHolder holder, int position) {
        Comment comment = comments.get(position);
        holder.bind(comment.getComment(), DateFormat.getDateTimeInstance().format(comment.getDate()));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
