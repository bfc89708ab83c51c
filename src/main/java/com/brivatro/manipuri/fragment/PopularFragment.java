/*
 * Shows a pull-to-refresh, endlessly paging list of videos loaded from the trending endpoint with
 * the shared filter keyword. Creating the view wires up the list, and recyclerviewData then loads
 * the first page into a new adapter. onMoreAsked appends later pages. Both loaders share offset,
 * the count of videos loaded so far, which each request sends to the server. Tapping a row stores
 * the video and offset in MainActivity's static fields, then either shows a loaded interstitial or
 * opens VideoPlayActivity with the video.
 */
package com.brivatro.manipuri.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.brivatro.manipuri.MainActivity;
import com.brivatro.manipuri.R;
import com.brivatro.manipuri.VideoPlayActivity;
import com.brivatro.manipuri.adapter.ClickListener;
import com.brivatro.manipuri.adapter.DividerItemDecoration2;
import com.brivatro.manipuri.adapter.SuperRecyclerTouchListener;
import com.brivatro.manipuri.adapter.VideoAdapter;
import com.brivatro.manipuri.model.Video;
import com.brivatro.manipuri.services.ApiClient;
import com.brivatro.manipuri.services.ApiService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopularFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    private static final String KEY_IS_CATEGORY = "key_is_category";
    private static final String KEY_ID = "key_id";
    private static final int HOME_VIDEOS = 1000;
    private static final int HD = 2001;
    private static final int TRENDING = 2002;
    private static final int HISTORY = 2003;
    public static final int SEARCH = 2004;
    private static final int LATEST = 2009;
    SuperRecyclerView recyclerView;
    VideoAdapter adapter;
    int id;
    boolean isCategory;
    public static int currentOffset;
    public static Video currentVideo;
    /**
     * Number of videos loaded so far, sent as the next page's offset. A full reload resets it to 0
     * and each non-empty page adds its size.
     */
    int offset = 0;
    ApiService apiService = null;
    /**
     * The list the adapter shows. Row clicks index into it by position, so it has to stay the same
     * list the adapter was built with.
     */
    ArrayList<Video> videoArraylist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_popular, container, false);

        // With no arguments, getArguments() returns null and the exception is swallowed, so id
        // stays 0 and isCategory stays false.
        try {
            id = getArguments().getInt(KEY_ID);
            isCategory = getArguments().getBoolean(KEY_IS_CATEGORY);
        } catch (Exception e) {
        }

        try {
            recyclerView = view.findViewById(R.id.popular_RV);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setRefreshListener(this);
            // Makes the list call onMoreAsked as the user nears its end, with a threshold of one
            // item.
            recyclerView.setupMoreListener(this, 1);

            recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                    android.R.color.holo_green_light, android.R.color.holo_red_light);

            recyclerView.addItemDecoration(new DividerItemDecoration2(getContext(), LinearLayoutManager.VERTICAL));
            recyclerView.addOnItemTouchListener(new SuperRecyclerTouchListener(getContext(), recyclerView, new ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // position is an adapter row, valid here only because this list backs the
                    // adapter.
                    final Video video = videoArraylist.get(position);
                    // These are written before the branch, so they are set even when an
                    // interstitial is shown and no activity is started here.
                    MainActivity.currentVideo = video;
                    MainActivity.currentOffset = offset;
                    try {
                        if (MainActivity.mInterstitialAd != null && MainActivity.mInterstitialAd.isLoaded()) {
                            MainActivity.mInterstitialAd.show();

                        } else {

                            // The null check only runs on the no-ad path.
                            if (video == null) {
                                Toast.makeText(getContext(), "Video not found. It can be deleted", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent i = new Intent(getActivity(), VideoPlayActivity.class);
                            i.putExtra("Video", video);
                            i.putExtra("offset", offset);
                            startActivity(i);
                        }
                    } catch (Exception e) {
                        // Any exception on this path, including from startActivity, shows the same
                        // message.
                        Toast.makeText(getActivity(), "Video not found. It can be deleted", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
        }

        // Every view creation starts a fresh load from offset 0.
        recyclerviewData();

        return view;

    }


    /**
     * Loads the first page and replaces the adapter, so a refresh drops all appended pages. For
     * example, a first page of 20 videos leaves offset at 20 for the next onMoreAsked.
     */
    private void recyclerviewData() {

        // Without this reset, a refresh would send the offset reached by paging and start the list
        // mid-way.
        offset=0;

        // The service is created once and reused by both loaders.
        if (apiService == null)
            apiService = ApiClient.getClient().create(ApiService.class);
        final Call<ArrayList<Video>> call = apiService.getTrendingVideos(offset, MainActivity.filterKeyword);

        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                // A null body, from an HTTP error or an empty response, leaves the old adapter and
                // its list in place and offset at 0.

                if (response.body() != null) {
                    videoArraylist = response.body();
                    offset = offset + videoArraylist.size();
                    adapter = new VideoAdapter(getActivity(), videoArraylist);
                    recyclerView.setAdapter(adapter);
                    // A new list pages again, also after an empty page removed the more listener.
                    recyclerView.setupMoreListener(PopularFragment.this, 1);
                }
                // Stops the refresh spinner whether or not a body came back.
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                recyclerView.setRefreshing(false);
                // getResources() needs the fragment to be attached, so the toast is skipped once
                // it has been removed.
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
            }

        });

    }


    @Override
    public void onRefresh() {
        recyclerviewData();

    }


    /**
     * Fetches the page after the rows loaded so far. For example, with offset 40 and a reply of 20
     * videos, the rows are appended and offset becomes 60.
     */
    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        if (apiService == null)
            apiService = ApiClient.getClient().create(ApiService.class);

        // Unlike recyclerviewData, this keeps offset, so it continues from the last loaded row.
        final Call<ArrayList<Video>> call = apiService.getTrendingVideos(offset, MainActivity.filterKeyword);
        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                // This local list hides the field; adapter.add appends the page to the list the
                // adapter was given, which is videoArraylist, so clicks reach the appended rows.
                final ArrayList<Video> videoArraylist = response.body();
                if (videoArraylist != null) {
                    // An empty page is taken as the end of the list, so paging stops until a
                    // refresh reloads the list.
                    if (videoArraylist.size() > 0) {
                        offset = offset + videoArraylist.size();
                        adapter.add(videoArraylist);
                    } else {
                        // With the listener removed, scrolling no longer asks for pages until
                        // recyclerviewData sets it up again.
                        recyclerView.removeMoreListener();
                        recyclerView.hideMoreProgress();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {
                // Hides the bottom progress so a later scroll can ask again.
                recyclerView.hideMoreProgress();
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
