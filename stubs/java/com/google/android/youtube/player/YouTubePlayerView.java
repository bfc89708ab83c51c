// Stand-in for the YouTube player library's view: a plain player that draws no video. initialize
// answers later on the main thread: failure for an empty key, else a player whose cueVideo
// reports loading then loaded, and whose play reports playing.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (developerKey == null || developerKey.isEmpty())
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                else
                    listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
            }
        });
    }

    private class Player implements YouTubePlayer {
        private PlaybackEventListener playback;
        private PlayerStateChangeListener state;

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playback = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            state = listener;
        }

        @Override
        public void cueVideo(final String videoId) {
            if (state == null)
                return;
            state.onLoading();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    state.onLoaded(videoId);
                }
            });
        }

        @Override
        public void play() {
            if (playback != null)
                playback.onPlaying();
        }
    }
}
