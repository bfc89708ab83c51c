/*
 * Shows a paged video list whose source is picked by an int flag from the launching intent: a sub
 * category, a search text or the user's history. onCreate reads the extras, sets the title, wires
 * the SuperRecyclerView's refresh, more and tap listeners, then loads the first page.
 * getRecyclerviewData resets the shared offset and replaces the adapter with a fresh list, while
 * onMoreAsked requests from the current offset and appends to that adapter. Tapping a row stores
 * the video and offset in static fields and opens VideoPlayActivity with both as extras.
 */
package com.brivatro.manipuri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.brivatro.manipuri.adapter.ClickListener;
import com.brivatro.manipuri.adapter.DividerItemDecoration2;
import com.brivatro.manipuri.adapter.SuperRecyclerTouchListener;
import com.brivatro.manipuri.adapter.VideoAdapter;
import com.brivatro.manipuri.model.SubCategory;
import com.brivatro.manipuri.model.Video;
import com.brivatro.manipuri.services.ApiClient;
import com.brivatro.manipuri.services.ApiService;
import com.brivatro.manipuri.util.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    SuperRecyclerView recyclerView;
    VideoAdapter adapter;
    /**
     * Set to the body of each first-page response; taps look up their position in this list.
     */
    ArrayList<Video> videoArraylist;
    SubCategory subCategory;
    /**
     * Search text from the intent, sent as the query for flag 2 and shown as the title.
     */
    String searchResult;
    // 1 = videos of a sub category, 2 = search results, 5 = history
    int intent_flag = 0;

    /**
     * Static, so the last tapped video and the offset at that moment stay readable from other
     * classes after this screen is gone.
     */
    public static Video currentVideo;
    public static int currentOffset = 0;
    /**
     * Count of items received since the last reload, sent as the start position of the next page;
     * after a 20-item first page it is 20.
     */
    int offset = 0;

    /**
     * Created lazily and reused by both the reload and the paging request.
     */
    ApiService apiService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        // Each extra may be absent; a missing flag stays 0.
        if (getIntent().getExtras() != null) {

            subCategory = (SubCategory) getIntent().getSerializableExtra(getString(R.string.videolist));
            searchResult = getIntent().getStringExtra(getString(R.string.search_intent));
            intent_flag = getIntent().getIntExtra(getString(R.string.flagintent), 0);
        }

        // The title checks run in order, so the history flag overrides a search text, which
        // overrides the sub category title.
        if (subCategory != null) {
            getSupportActionBar().setTitle(subCategory.getTitle());
        }

        if (searchResult != null) {
            getSupportActionBar().setTitle(searchResult);
        }

        if (intent_flag == 5) {
            getSupportActionBar().setTitle(getString(R.string.history));
        }



        // Any exception in view setup is swallowed and the first load still runs.
        try {
            recyclerView = findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setRefreshListener(this);
            // The same registration is repeated after every reload, which restores paging once an
            // empty page has removed it.
            recyclerView.setupMoreListener(this, 1);
            recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light,
                    android.R.color.holo_blue_light,
                    android.R.color.holo_green_light,
                    android.R.color.holo_red_light);
            recyclerView.addItemDecoration(new DividerItemDecoration2(getApplicationContext(), LinearLayoutManager.VERTICAL));
            recyclerView.addOnItemTouchListener(new SuperRecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    try {
                        // Before the first page arrives the list is null, and a position past its
                        // end throws; both land in the catch below with the same message.
                        Video video = videoArraylist.get(position);
                        if (video != null) {
                            currentVideo = video;
                            // The number of items loaded so far, passed on together with the
                            // tapped video.
                            currentOffset = offset;
                            Intent intent = new Intent(getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra(getString(R.string.video), video);
                            intent.putExtra(getString(R.string.offset), offset);
                           startActivity(intent);
                        }else{
                            Toast.makeText(getApplicationContext(),"Video not found. It can be deleted",Toast.LENGTH_SHORT).show();
                        }
                    }catch(Exception e){
                       Toast.makeText(getApplicationContext(),"Video not found. It can be deleted",Toast.LENGTH_SHORT).show();
                    }



                }

                // Long presses are ignored.
                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }
        catch (Exception e){

        }


        // First load, using the flag and extras read above.
        getRecyclerviewData();

    }

    private void getRecyclerviewData() {
        // Reset so a reload, including pull to refresh, starts again from the first item.
        offset = 0;

        if (apiService == null) {
            apiService = ApiClient.getClient().create(ApiService.class);
        }

        Call<ArrayList<Video>> call = null;
        // Flags 1 and 2 also need their extra, while flag 5 needs only the user id and the package
        // name; the sub category request also carries the filter keyword held statically in
        // MainActivity.
        if (intent_flag == 1 && subCategory != null) {
            call = apiService.getHomeVideosBySubCategoryId(offset, subCategory.getId(),MainActivity.filterKeyword);
        }
        if (intent_flag == 2 && searchResult != null) {
            call = apiService.getSearchVideos(Util.getUserId(getApplicationContext()), searchResult, offset);
        }


        if (intent_flag == 5) {
           call = apiService.getHistoryVideos(Util.getUserId(getApplicationContext()), offset,getPackageName());
        }

        // Runs asynchronously; Retrofit on Android delivers these callbacks on the main thread, so
        // views can be touched directly.
        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                // A null body leaves the old adapter and its list in place.
                if (response.body() != null) {
                    videoArraylist = response.body();
                    // The offset was reset to 0 above, so it now equals the page size, e.g. 20.
                    offset = offset + videoArraylist.size();


                    // A new adapter replaces the old one, so pages appended earlier are dropped on
                    // reload.
                    adapter = new VideoAdapter(getApplicationContext(), videoArraylist);
                    recyclerView.setAdapter(adapter);
                    // A new list pages again, also after an empty page removed the more listener.
                    recyclerView.setupMoreListener(VideoListActivity.this, 1);
                }
                // Runs whether or not a body came back, ending the refresh spinner.
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {

                // On failure the list on screen is kept.
                recyclerView.setRefreshing(false);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onRefresh() {
        // Pull to refresh reloads the whole list from offset 0.
        getRecyclerviewData();
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        if (apiService == null) {
            apiService = ApiClient.getClient().create(ApiService.class);
        }

        Call<ArrayList<Video>> call = null;

        // Same source selection as the reload, but continuing from the items already received.
        if (intent_flag == 1 && subCategory != null) {
            call = apiService.getHomeVideosBySubCategoryId(offset, subCategory.getId(), MainActivity.filterKeyword);
        }

        if (intent_flag == 2 && searchResult != null) {
            call = apiService.getSearchVideos(Util.getUserId(getApplicationContext()), searchResult, offset);
        }


        if (intent_flag == 5) {
          call = apiService.getHistoryVideos(Util.getUserId(getApplicationContext()), offset,getPackageName());
        }


        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(Call<ArrayList<Video>> call, Response<ArrayList<Video>> response) {
                if (response.body() != null) {


                    if (response.body().size() > 0) {
                        // A 15-item page after 20 loaded items moves the offset to 35.
                        offset = offset + response.body().size();
                        // Appends the page to the adapter created by the last reload.
                        adapter.add(response.body());

                    } else {
                        // An empty page ends paging. After this the more listener is gone until a
                        // refresh reloads the list.
                        recyclerView.removeMoreListener();
                        recyclerView.hideMoreProgress();

                    }

                }

            }

            @Override
            public void onFailure(Call<ArrayList<Video>> call, Throwable t) {

                // The more listener is not removed here, so scrolling can ask for the same page
                // again.
                recyclerView.hideMoreProgress();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Only the home button acts, closing the screen; every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id =item.getItemId();
        if(id== android.R.id.home){
            finish();
        }
        return true;
    }

}
