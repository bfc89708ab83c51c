/*
 * Starts VideoListActivity under Robolectric in three modes chosen by the flagintent extra: 1
 * lists a sub category's videos, 2 a search, and 5 the device's history. Each test opens the
 * activity through open, which waits for the first rows. It then checks the title, paging, taps,
 * refresh or the up button against requests recorded by Backend's server.
 */
package com.brivatro.manipuri;

import static com.brivatro.manipuri.Backend.await;
import static com.brivatro.manipuri.Backend.rows;
import static com.brivatro.manipuri.Backend.scrollTo;
import static com.brivatro.manipuri.Backend.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brivatro.manipuri.model.SubCategory;
import com.brivatro.manipuri.model.Video;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    @Rule
    public final Backend backend = new Backend();
    private VideoListActivity activity;
    private RecyclerView list;

    /**
     * Builds the start intent with the flag plus one extra under the given key; history passes
     * null for both key and value.
     */
    private void open(int flag, int rows, String extraKey, java.io.Serializable extra) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.flagintent), flag)
                .putExtra(extraKey, extra);
        activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        list = ((SuperRecyclerView) activity.findViewById(R.id.recyclerView)).getRecyclerView();
        // rows is the size of the first page, which differs by mode.
        await(() -> rows(list) == rows);
    }

    @Test
    public void subCategoryPagesUntilAnEmptyPageOpensLaterRowsAndRefreshes() throws Exception {
        open(1, 10, "videolist", new SubCategory(1, "Songs"));
        assertEquals("Songs", activity.getActionBar().getTitle());
        // The first page has ten rows. Reaching row 9 loads three more, the next request returns
        // none, and scrolling again sends no fourth request.
        scrollTo(list, 9);
        await(() -> rows(list) == 13);
        scrollTo(list, 12);
        await(() -> backend.count("getHomeVideosBySubCategoryId.php") == 3);
        Backend.settle();
        scrollTo(list, 12);
        Backend.settle();
        assertEquals(3, backend.count("getHomeVideosBySubCategoryId.php"));
        // The thirteenth row is tapped. The player gets its video and 13, the rows loaded so far,
        // as its offset.
        Backend.tap(list, 12);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("Rain song", ((Video) started.getSerializableExtra("Video")).getTitle());
        assertEquals(13, started.getIntExtra("offset", -1));

        scrollTo(list, 0);
        // Pull-down refreshes from offset 0 with sub category id 1, back to ten rows.
        Backend.pullDown(activity.findViewById(R.id.recyclerView));
        await(() -> rows(list) == 10);
        assertEquals("/getHomeVideosBySubCategoryId.php?dbname=sampleuser_manipurisong&offset=0&subcategoryid=1",
                backend.last("getHomeVideosBySubCategoryId.php"));
        // The refreshed list pages again.
        scrollTo(list, 9);
        await(() -> rows(list) == 13);
    }

    @Test
    public void searchListsMatchesIgnoringCase() throws Exception {
        // The uppercase query still finds seven videos.
        open(2, 7, "search", "DANCE");
        assertEquals("DANCE", activity.getActionBar().getTitle());
        assertEquals("Thabal Chongba dance", title(list, 0));
    }

    @Test
    public void historyListsOpenedVideosLatestFirst() throws Exception {
        // Waiting for each player's suggestion request before opening the next video keeps the two
        // openings in order, so Remix is the latest.
        for (String opened : new String[]{"River song", "Remix"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("Video", Backend.video(opened));
            long asked = backend.count("getSuggestedVideos2.php");
            Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
            await(() -> backend.count("getSuggestedVideos2.php") > asked);
        }
        open(5, 2, null, null);
        assertEquals(activity.getString(R.string.history), activity.getActionBar().getTitle());
        assertEquals("Remix", title(list, 0));
        assertEquals("River song", title(list, 1));
    }

    @Test
    public void upButtonClosesList() throws Exception {
        open(2, 7, "search", "dance");
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Selecting the home item, as the up arrow does, must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
