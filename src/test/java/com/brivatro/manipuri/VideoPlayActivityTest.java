package com.brivatro.manipuri;

import static com.brivatro.manipuri.Backend.await;
import static com.brivatro.manipuri.Backend.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatro.manipuri.model.Video;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    @Rule
    public final Backend backend = new Backend();
    private Video video;
    private VideoPlayActivity activity;
    private RecyclerView suggestions;

    @Before
    public void open() throws Exception {
        video = Backend.video("River song");
        activity = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("Video", video)).setup().get();
        suggestions = (RecyclerView) activity.findViewById(R.id.recyclerview);
        await(() -> rows(suggestions) == 13 && activity.findViewById(R.id.commentLinear).getVisibility() == View.VISIBLE);
    }

    private int favouriteIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.favourite_IB)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensPlaysAndHidesHeaderWithSuggestions() throws Exception {
        assertEquals("River song", ((TextView) activity.findViewById(R.id.txtHeader)).getText().toString());
        await(() -> activity.findViewById(R.id.relHeader).getVisibility() == View.GONE);
        assertEquals(R.drawable.ic_favorite_border_black_24dp, favouriteIcon());
    }

    @Test
    public void favouriteToggles() throws Exception {
        View progress = activity.findViewById(R.id.progressBar);
        activity.findViewById(R.id.favourite_IB).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals(R.drawable.ic_favorite_white_24dp, favouriteIcon());
        activity.findViewById(R.id.favourite_IB).performClick();
        await(() -> favouriteIcon() == R.drawable.ic_favorite_border_black_24dp);
    }

    @Test
    public void shareSendsVideoAndStoreLinks() {
        activity.findViewById(R.id.share_IB).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("\n" + video.getVideoLink() + "\n\nhttps://play.google.com/store/apps/details?id=com.brivatro.manipuri",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void commentsAreSentAndListed() throws Exception {
        activity.findViewById(R.id.comment_BTN).performClick();
        assertEquals("Please write something to add comment", ShadowToast.getTextOfLatestToast());
        EditText field = (EditText) activity.findViewById(R.id.comment_ET);
        field.setText("Lovely voice");
        activity.findViewById(R.id.comment_BTN).performClick();
        RecyclerView comments = (RecyclerView) activity.findViewById(R.id.recyclerviewComment);
        await(() -> rows(comments) == 1);
        assertEquals("", field.getText().toString());
        assertEquals(1, backend.count("addComment.php"));

        VideoPlayActivity again = Robolectric.buildActivity(VideoPlayActivity.class, activity.getIntent()).setup().get();
        await(() -> rows((RecyclerView) again.findViewById(R.id.recyclerviewComment)) == 1);

        // A comment the server rejects stays in the field and is not listed.
        backend.answerEveryRequestWith(500);
        field.setText("Second");
        activity.findViewById(R.id.comment_BTN).performClick();
        await(() -> activity.getString(R.string.internet_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Second", field.getText().toString());
        assertEquals(1, rows(comments));
    }

    @Test
    public void tapOnSuggestionOpensItAndClosesThisScreen() {
        suggestions.scrollToPosition(1);
        Backend.tap(suggestions, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Harvest song", ((Video) started.getSerializableExtra("Video")).getTitle());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorsAreReportedAndEndsAdvancePastTheOpeningVideo() throws Exception {
        String path = "/updateVideoError.php?dbname=sampleuser_manipurisong&reason=";
        final List<String> cued = new ArrayList<>();
        final YouTubePlayer.PlayerStateChangeListener[] state = new YouTubePlayer.PlayerStateChangeListener[1];
        final YouTubePlayer.PlaybackEventListener[] playback = new YouTubePlayer.PlaybackEventListener[1];
        activity.onInitializationSuccess(null, new YouTubePlayer() {
            public void setPlaybackEventListener(PlaybackEventListener listener) {
                playback[0] = listener;
            }

            public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
                state[0] = listener;
            }

            public void cueVideo(String videoId) {
                cued.add(videoId);
            }

            public void play() {
            }
        }, false);
        List<Video> next = activity.arrVideoList;
        // Before any suggestion is cued, an error is filed against the opening video.
        state[0].onError(YouTubePlayer.ErrorReason.NETWORK_ERROR);
        await(() -> (path + "NETWORK_ERROR&videoid=3&userid=device-1").equals(backend.last("updateVideoError.php")));
        state[0].onVideoEnded();
        state[0].onError(YouTubePlayer.ErrorReason.NOT_PLAYABLE);
        await(() -> (path + "NOT_PLAYABLE&videoid=" + next.get(2).getId() + "&userid=device-1").equals(backend.last("updateVideoError.php")));
        // The opening video, first among the suggestions, is passed over.
        assertEquals(List.of(video.getVideoCode(), next.get(1).getVideoCode(), next.get(2).getVideoCode(), next.get(3).getVideoCode()), cued);
        playback[0].onPaused();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relHeader).getVisibility());
    }

    @Test
    public void initializationFailuresAreReportedAndRecoveryRetries() throws Exception {
        activity.onInitializationFailure(null, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        assertEquals("There was an error initializing youtube player (DEVELOPER_KEY_INVALID)", ShadowToast.getTextOfLatestToast());
        await(() -> String.valueOf(backend.last("updateVideoError.php")).contains("reason=Player_Initialization_Error&videoid=3"));
        activity.onInitializationFailure(null, YouTubeInitializationResult.SERVICE_MISSING);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> backend.count("updateVideoError.php") == 2);

        View header = activity.findViewById(R.id.relHeader);
        header.setVisibility(View.VISIBLE);
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        await(() -> header.getVisibility() == View.GONE);
    }

    @Test
    public void openedWithoutVideoCloses() {
        VideoPlayActivity bare = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        assertTrue(bare.isFinishing());
        assertEquals(bare.getString(R.string.video_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backButtonCloses() {
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
