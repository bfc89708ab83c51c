/*
 * Plays one video passed in the launching intent in an embedded YouTube player, and loads
 * suggested videos, the video's favourite state and its comments from the server. onCreate reads
 * the Video extra and closes if there is none; it then builds the views, which starts player
 * initialization, and issues the suggestion and comment requests. Each request is an asynchronous
 * Retrofit call whose callback fills views when the reply arrives. When a cued video ends or
 * fails, the player steps through arrVideoList using vidPos, a cursor shared by onVideoEnded and
 * onError, and player failures are reported to the server through updateErrorToDb. Tapping a
 * suggestion opens a fresh instance of this activity for that video and closes the current one.
 */
package com.brivatro.manipuri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.brivatro.manipuri.adapter.ClickListener;
import com.brivatro.manipuri.adapter.CommentAdapter;
import com.brivatro.manipuri.adapter.DividerItemDecoration2;
import com.brivatro.manipuri.adapter.RecyclerTouchListener;
import com.brivatro.manipuri.adapter.SuggestVideoAdapter;
import com.brivatro.manipuri.model.Comment;
import com.brivatro.manipuri.model.Favourite;
import com.brivatro.manipuri.model.Video;
import com.brivatro.manipuri.services.AdClient;
import com.brivatro.manipuri.services.ApiClient;
import com.brivatro.manipuri.services.ApiService;
import com.brivatro.manipuri.util.Util;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayActivity extends YouTubeBaseActivity implements SwipeRefreshLayout.OnRefreshListener, YouTubePlayer.OnInitializedListener {

    private YouTubePlayerView youTubeView;
    RecyclerView recyclerView;
    ArrayList<Video> arrVideoList;
    /**
     * vidPos is the index in arrVideoList of the next suggestion to cue, starting at 0; offset is
     * only carried over from this intent into the one for the next video.
     */
    int offset = 0, vidPos = 0;
    Video video;
    ImageView favourite;
    RelativeLayout relHeader;
    TextView textHeader;
    Button btnBack;
    private MyPlaybackEventListener playbackEventListener;
    /**
     * Request code for the player's recovery dialog; onActivityResult matches on it to retry
     * initialization.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    RecyclerView recyclerViewComment;
    String developer_key;
    boolean fromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Must be set before setUpUi, which initializes the player with this key; onActivityResult
        // reuses it on retry.
        developer_key = Util.getYoutubeApiKey(this);
        // Any exception while reading extras, such as a failed cast to Video, is treated like a
        // missing video.
        try {
            // Extras are read only when the intent carries any; otherwise video, offset and
            // fromNotification keep their defaults, and with no video the screen closes below.
            if (getIntent().getExtras() != null) {
                video = (Video) getIntent().getSerializableExtra(getString(R.string.video));
                offset = getIntent().getIntExtra(getString(R.string.offset), 0);
                fromNotification = getIntent().getBooleanExtra("fromNotification", false);
            }
        } catch (Exception e) {
            video = null;
        }
        // Every later method dereferences video, so returning here before any view or request is
        // set up keeps them from seeing null.
        if (video == null) {
            Toast.makeText(getApplicationContext(), R.string.video_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // setUpUi must run first: it finds textHeader, favourite and recyclerView, which the next
        // lines and the suggestion callback use.
        setUpUi();
        textHeader.setText(video.getTitle());
        setRecyclerview();
        //on recyclerview item click
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(VideoPlayActivity.this, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int pos) {
                // pos indexes arrVideoList, the same list the current SuggestVideoAdapter was
                // built from, so the tapped row and the chosen video match.
                final Video videoTemp = arrVideoList.get(pos);
                Intent intent = new Intent(getApplicationContext(), VideoPlayActivity.class);
                intent.putExtra(getString(R.string.video), videoTemp);
                intent.putExtra(getString(R.string.offset), offset);
                startActivity(intent);
                // The new instance replaces this one, so tapping through suggestions does not
                // stack one screen per video.
                finish();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFavouriteVideo();
            }
        });
        findViewById(R.id.share_IB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });
        setUpComments();
        // Only launches from a notification report it as seen.
        if (fromNotification)
            updateNotificationSeen();
    }

    private void updateNotificationSeen() {
        // Goes through AdClient rather than ApiClient; both callbacks are empty, so the outcome is
        // ignored.
        AdClient.getClient().create(ApiService.class).updateNotificationSeen(Util.getUserId(getApplicationContext()), getPackageName(), video.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void setUpUi() {
        // Keeps the keyboard closed on entry even though the screen holds a comment field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        relHeader = findViewById(R.id.relHeader);
        favourite = findViewById(R.id.favourite_IB);
        textHeader = findViewById(R.id.txtHeader);
        btnBack = findViewById(R.id.btnBack);
        youTubeView = findViewById(R.id.youtube_view);
        // Initialization reports back through onInitializationSuccess or onInitializationFailure
        // on this activity.
        youTubeView.initialize(developer_key, this);
        playbackEventListener = new MyPlaybackEventListener();
        recyclerView = findViewById(R.id.recyclerview);
        // Starts empty, so until suggestions arrive any lookup in onVideoEnded or onError throws
        // and is caught, and nothing further is cued.
        arrVideoList = new ArrayList<>();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration2(getApplicationContext(), LinearLayoutManager.VERTICAL));
        findViewById(R.id.comment_BTN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment();
            }
        });
    }

    private void setRecyclerview() {
        // One reply carries both the suggested videos and whether the current video is a
        // favourite.
        Call<Favourite> call = ApiClient.getClient().create(ApiService.class).getSuggestedVideos(Util.getUserId(this), video.getId(), video.getSubCategoryId(), getPackageName());
        call.enqueue(new Callback<Favourite>() {
            @Override
            public void onResponse(Call<Favourite> call, Response<Favourite> response) {
                try {
                    if (response.body() != null) {
                        // Replaces the list outright without resetting vidPos, so after a reload
                        // vidPos indexes the new list.
                        arrVideoList = response.body().getVideos();
                        // The icon reflects the server's answer; with a null body the icon and the
                        // list keep their previous state.
                        if (response.body().isFavourite())
                            favourite.setImageDrawable(ContextCompat.getDrawable(VideoPlayActivity.this, R.drawable.ic_favorite_white_24dp));
                        else
                            favourite.setImageDrawable(ContextCompat.getDrawable(VideoPlayActivity.this, R.drawable.ic_favorite_border_black_24dp));
                        SuggestVideoAdapter suggestVideoAdapter = new SuggestVideoAdapter(getApplicationContext(), arrVideoList);
                        recyclerView.setAdapter(suggestVideoAdapter);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<Favourite> call, Throwable t) {
                // On failure the list stays as it was, which on first load is the empty list from
                // setUpUi.
                Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void setFavouriteVideo() {
        // Shown for the whole request and hidden in both callbacks.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        Call<Favourite> call = ApiClient.getClient().create(ApiService.class).setFavouriteVideo(Util.getUserId(this), video.getId(), getPackageName());
        call.enqueue(new Callback<Favourite>() {
            @Override
            public void onResponse(Call<Favourite> call, Response<Favourite> response) {
                try {
                    if (response.body() != null) {
                        // The icon is set from the isFavourite value the server returns, not from
                        // the tap, so it matches the stored state.
                        if (response.body().isFavourite())
                            favourite.setImageDrawable(ContextCompat.getDrawable(VideoPlayActivity.this, R.drawable.ic_favorite_white_24dp));
                        else
                            favourite.setImageDrawable(ContextCompat.getDrawable(VideoPlayActivity.this, R.drawable.ic_favorite_border_black_24dp));
                    }
                    // Runs even when the body is null, so the spinner is hidden on any HTTP reply
                    // that gets this far.
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<Favourite> call, Throwable t) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                Toast.makeText(VideoPlayActivity.this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setUpComments() {
        recyclerViewComment = findViewById(R.id.recyclerviewComment);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerViewComment.setLayoutManager(llm);
        // Empty until the comments arrive, so a comment sent before then, or after they failed to
        // load, is still listed.
        recyclerViewComment.setAdapter(new CommentAdapter(getApplicationContext(), new ArrayList<Comment>()));
        String userId = Util.getUserId(getApplicationContext());
        String videoId = video.getId();
        Call<ArrayList<Comment>> call = ApiClient.getClient().create(ApiService.class).getComments(userId, videoId);
        call.enqueue(new Callback<ArrayList<Comment>>() {
            @Override
            public void onResponse(Call<ArrayList<Comment>> call, Response<ArrayList<Comment>> response) {
                try {
                    if (response.body() != null) {
                        // Replaces the empty placeholder adapter with one holding the server's
                        // comments.
                        CommentAdapter commentAdapter = new CommentAdapter(getApplicationContext(), response.body());
                        recyclerViewComment.setAdapter(commentAdapter);
                    }
                    // The comment section is revealed on any reply and also on failure, so the
                    // user can always write a comment.
                    findViewById(R.id.commentLinear).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Comment>> call, Throwable t) {
                findViewById(R.id.commentLinear).setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendComment() {
        String userId = Util.getUserId(getApplicationContext());
        String videoId = video.getId();
        // isEmpty only tests length, so text made only of spaces is still sent.
        final String comment = ((EditText) findViewById(R.id.comment_ET)).getText().toString();
        if (comment.isEmpty())
            Toast.makeText(getApplicationContext(), "Please write something to add comment", Toast.LENGTH_SHORT).show();
        else {
            // Arguments go in the order user id, comment text, video id.
            Call<String> call = ApiClient.getClient().create(ApiService.class).addComment(userId, comment, videoId);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Retrofit calls onResponse for any HTTP reply, including error codes, so an
                    // error keeps the text in the field. Otherwise the field is cleared and the
                    // comment is added locally with the device's current time.
                    try {
                        if (!response.isSuccessful()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ((EditText) findViewById(R.id.comment_ET)).setText("");
                        ((CommentAdapter) recyclerViewComment.getAdapter()).add(new Comment(comment, new Date()));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // On a transport failure the typed text stays in the field so it can be
                    // resent.
                    Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void shareVideo() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
        String strAppLink = "\n" + video.getVideoLink() + "\n\n";
        strAppLink += "https://play.google.com/store/apps/details?id=" + getPackageName();
        share.putExtra(android.content.Intent.EXTRA_TEXT, strAppLink);
        // Started directly, with no chooser wrapped around the intent.
        startActivity(share);
    }

    @Override
    public void onRefresh() {
        // Re-runs the suggestion request, which also refreshes the favourite icon.
        setRecyclerview();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {
        // When the player restored its own state, no listeners are attached and nothing is cued
        // here.
        if (!wasRestored) {
            youTubePlayer.setPlaybackEventListener(playbackEventListener);
            youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoading() {

                }

                @Override
                public void onLoaded(String s) {
                    // cueVideo loads a video without starting it, so this starts every cued video
                    // as soon as it has loaded.
                    youTubePlayer.play();
                }

                @Override
                public void onAdStarted() {

                }

                @Override
                public void onVideoStarted() {

                }

                @Override
                public void onVideoEnded() {
                    try {
                        // The check is always against the intent's video, not the one just played.
                        // With suggestions [A, B, C] and video A: the first end sees A at index 0,
                        // cues B and leaves vidPos at 2; the next end cues C and leaves 3; the one
                        // after that reads index 3, throws, and playback stops.
                        if (video.getId().equals(arrVideoList.get(vidPos).getId())) {
                            vidPos++;
                            youTubePlayer.cueVideo(arrVideoList.get(vidPos).getVideoCode());
                            vidPos++;
                        } else {
                            youTubePlayer.cueVideo(arrVideoList.get(vidPos).getVideoCode());
                            vidPos++;
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {
                    // Turns the reason into its constant's name for the server report; anything
                    // unmatched, including null, becomes unknown_error.
                    final String errorMsg;
                    if (errorReason == YouTubePlayer.ErrorReason.AUTOPLAY_DISABLED)
                        errorMsg = "AUTOPLAY_DISABLED";
                    else if (errorReason == YouTubePlayer.ErrorReason.BLOCKED_FOR_APP)
                        errorMsg = "BLOCKED_FOR_APP";
                    else if (errorReason == YouTubePlayer.ErrorReason.NOT_PLAYABLE)
                        errorMsg = "NOT_PLAYABLE";
                    else if (errorReason == YouTubePlayer.ErrorReason.NETWORK_ERROR)
                        errorMsg = "NETWORK_ERROR";
                    else if (errorReason == YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY)
                        errorMsg = "UNAUTHORIZED_OVERLAY";
                    else if (errorReason == YouTubePlayer.ErrorReason.PLAYER_VIEW_TOO_SMALL)
                        errorMsg = "PLAYER_VIEW_TOO_SMALL";
                    else if (errorReason == YouTubePlayer.ErrorReason.PLAYER_VIEW_NOT_VISIBLE)
                        errorMsg = "PLAYER_VIEW_NOT_VISIBLE";
                    else if (errorReason == YouTubePlayer.ErrorReason.EMPTY_PLAYLIST)
                        errorMsg = "EMPTY_PLAYLIST";
                    else if (errorReason == YouTubePlayer.ErrorReason.AUTOPLAY_DISABLED)
                        errorMsg = "AUTOPLAY_DISABLED";
                    else if (errorReason == YouTubePlayer.ErrorReason.USER_DECLINED_RESTRICTED_CONTENT)
                        errorMsg = "USER_DECLINED_RESTRICTED_CONTENT";
                    else if (errorReason == YouTubePlayer.ErrorReason.USER_DECLINED_HIGH_BANDWIDTH)
                        errorMsg = "USER_DECLINED_HIGH_BANDWIDTH";
                    else if (errorReason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION)
                        errorMsg = "UNEXPECTED_SERVICE_DISCONNECTION";
                    else if (errorReason == YouTubePlayer.ErrorReason.INTERNAL_ERROR)
                        errorMsg = "INTERNAL_ERROR";
                    else if (errorReason == YouTubePlayer.ErrorReason.UNKNOWN)
                        errorMsg = "UNKNOWN";
                    else
                        errorMsg = "unknown_error";

                    String videoId;
                    try {
                        // Both branches below leave vidPos one past the cued index, so vidPos - 1
                        // is the suggestion that just failed; at vidPos 0 the index is -1, get
                        // throws, and the intent's video is reported instead.
                        videoId = arrVideoList.get(vidPos - 1).getId();
                    } catch (Exception e) {
                        videoId = video.getId();
                    }
                    updateErrorToDb(errorMsg, videoId);
                    // Advances exactly as onVideoEnded does, so a failing suggestion is skipped
                    // and the next one is cued.
                    try {
                        if (video.getId().equals(arrVideoList.get(vidPos).getId())) {
                            vidPos++;
                            youTubePlayer.cueVideo(arrVideoList.get(vidPos).getVideoCode());
                            vidPos++;
                        } else {
                            youTubePlayer.cueVideo(arrVideoList.get(vidPos).getVideoCode());
                            vidPos++;
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // The first video played is always the intent's; suggestions only follow once it ends
            // or errors.
            youTubePlayer.cueVideo(video.getVideoCode());
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // The dialog's result comes back through onActivityResult under
            // RECOVERY_DIALOG_REQUEST.
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format("There was an error initializing youtube player (%1$s)", errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
        String videoId;
        try {
            // Same lookup as in onError: if no suggestion has been cued yet, vidPos is 0 and the
            // intent's video is reported.
            videoId = arrVideoList.get(vidPos - 1).getId();
        } catch (Exception e) {
            videoId = video.getId();
        }
        updateErrorToDb("Player_Initialization_Error", videoId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Initialization is retried whatever resultCode the dialog returned; other request codes
        // are ignored.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization after returning from the recovery dialog
            getYouTubePlayerProvider().initialize(developer_key, this);
        }
    }

    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        // Returns the same view held in youTubeView, looked up again by id.
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    /**
     * Hides the title header while a video plays and shows it again on pause; the other events
     * change nothing.
     */
    private class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {
        @Override
        public void onPlaying() {
            // Called when playback starts, either due to user action or call to play().
            relHeader.setVisibility(View.GONE);
        }

        @Override
        public void onPaused() {
            // Called when playback is paused, either due to user action or call to pause().
            relHeader.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopped() {
            // Called when playback stops for a reason other than being paused.
        }

        @Override
        public void onBuffering(boolean b) {
            // Called when buffering starts or ends.
        }

        @Override
        public void onSeekTo(int i) {
            // Called when a jump in playback position occurs, either
            // due to user scrubbing or call to seekRelativeMillis() or seekToMillis()
        }
    }

    /**
     * Has the public, single View parameter form that layout XML android:onClick handlers require.
     */
    public void viewBackClick(View view) {
        finish();
    }

    private void updateErrorToDb(String error, String videoId) {
        // Sends the error text, video id and user id; both callbacks are empty, so the report's
        // outcome is ignored.
        Call<String> call = ApiClient.getClient().create(ApiService.class).updateVideoError(error, videoId, Util.getUserId(this));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
