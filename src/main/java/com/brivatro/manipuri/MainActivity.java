package com.brivatro.manipuri;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.google.android.gms.ads.InterstitialAd;
import com.brivatro.manipuri.model.Video;
import com.brivatro.manipuri.notification.MyReceiver;

/**
 * The app's start: shows the trending list (PopularFragment, from the layout), searches and opens
 * the history from its options menu, and schedules the daily notification broadcast.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Sent as the filter of list requests; nothing sets it, so no filter is sent.
     */
    public static String filterKeyword;
    public static Video currentVideo;
    public static int currentOffset;
    public static InterstitialAd mInterstitialAd;

    /**
     * Each creation schedules again, but the same broadcast intent gives back the same
     * PendingIntent, and AlarmManager replaces an alarm that uses it. So one daily alarm exists,
     * and its first run falls a day after the latest start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RTC alarms do not wake the device; a run due while it sleeps goes off at the next wake.
        setContentView(R.layout.activity_main);
        // MyReceiver starts MyNewIntentService, which announces one video a day.
        PendingIntent notify = PendingIntent.getBroadcast(this, 0, new Intent(this, MyReceiver.class), 0);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, notify);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Flag 2 makes VideoListActivity list the search results for the query.
                openList(2, query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // False leaves typing to the SearchView's own handling.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_history) {
            // Flag 5 lists the history, so no keyword is sent.
            openList(5, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The keyword may be null; the extra is then null.
     */
    private void openList(int flag, String keyword) {
        startActivity(new Intent(this, VideoListActivity.class)
                .putExtra(getString(R.string.flagintent), flag)
                .putExtra(getString(R.string.search_intent), keyword));
    }
}
