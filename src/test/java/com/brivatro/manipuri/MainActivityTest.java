/*
 * Runs MainActivity under Robolectric against the server that Backend starts on port 8080. The
 * tests check trending-list paging, pull-to-refresh, row taps, the error toast when nothing
 * answers, and the intents that search and history open. Each test first waits for the first page
 * of ten rows.
 */
package com.brivatro.manipuri;

import static com.brivatro.manipuri.Backend.await;
import static com.brivatro.manipuri.Backend.rows;
import static com.brivatro.manipuri.Backend.scrollTo;
import static com.brivatro.manipuri.Backend.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;

import com.brivatro.manipuri.model.Video;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final Backend backend = new Backend();
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = ((SuperRecyclerView) activity.findViewById(R.id.popular_RV)).getRecyclerView();
        await(() -> rows(list) == 10);
    }

    private void scrollToEnd() {
        scrollTo(list, rows(list) - 1);
    }

    @Test
    public void startsWithTrendingList() {
        assertEquals("Thabal Chongba dance", title(list, 0));
    }

    @Test
    public void scrollingPagesOnUntilAnEmptyPageAndPullDownReloadsFromStart() throws Exception {
        // Showing the last row asks for offset 10. Pages of 10 and then 5 rows follow, then a
        // fourth request that returns nothing.
        scrollToEnd();
        await(() -> rows(list) == 20);
        assertEquals("/getTrendingVideos.php?dbname=sampleuser_manipurisong&offset=10", backend.last("getTrendingVideos.php"));
        scrollToEnd();
        await(() -> rows(list) == 25);
        scrollToEnd();
        await(() -> backend.count("getTrendingVideos.php") == 4);
        // After the empty page, reaching the end again sends no fifth request, and the list stays
        // at 25 rows.
        Backend.settle();
        scrollToEnd();
        Backend.settle();
        assertEquals(4, backend.count("getTrendingVideos.php"));
        assertEquals(25, rows(list));

        scrollTo(list, 0);
        // Pulling down from the top reloads from offset 0, replacing the 25 rows with a fresh page
        // of ten, and paging works again.
        Backend.pullDown(activity.findViewById(R.id.popular_RV));
        await(() -> rows(list) == 10);
        assertEquals("/getTrendingVideos.php?dbname=sampleuser_manipurisong&offset=0", backend.last("getTrendingVideos.php"));
        scrollToEnd();
        await(() -> rows(list) == 20);
    }

    @Test
    public void tapOnLaterPageOpensPlayer() throws Exception {
        // Row 12 lies on the second page. The player gets that video, id 13, and the 20 rows
        // loaded so far as its offset.
        scrollToEnd();
        await(() -> rows(list) == 20);
        scrollTo(list, 12);
        Backend.tap(list, 12);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("13", ((Video) started.getSerializableExtra(activity.getString(R.string.video))).getId());
        assertEquals(20, started.getIntExtra(activity.getString(R.string.offset), -1));
    }

    @Test
    public void noServerShowsInternetError() throws Exception {
        // With the server stopped before a second activity starts, that activity's failed request
        // shows the internet error toast.
        backend.server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> activity.getString(R.string.internet_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchAndHistoryOpenTheirLists() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Submitting the query opens the list with flag 2 and the query; the history item opens it
        // with flag 5.
        search.setQuery("Dance", true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Dance", started.getStringExtra(activity.getString(R.string.search_intent)));
        assertEquals(2, started.getIntExtra(activity.getString(R.string.flagintent), 0));
        shadowOf(activity).clickMenuItem(R.id.action_history);
        assertEquals(5, shadowOf(activity).getNextStartedActivity().getIntExtra(activity.getString(R.string.flagintent), 0));
    }
}
