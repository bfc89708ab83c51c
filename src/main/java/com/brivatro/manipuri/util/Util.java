package com.brivatro.manipuri.util;

import android.content.Context;
import android.provider.Settings;

import com.brivatro.manipuri.R;

public class Util {
    /**
     * This device's id, which the server keys the user's history, favourites and comments by.
     */
    public static String getUserId(Context context) {
        // ANDROID_ID changes on a factory reset, and with it the id the server knows this user by.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The player key is a setting: the youtube_api_key string resource.
     */
    public static String getYoutubeApiKey(Context context) {
        return context.getString(R.string.youtube_api_key);
    }
}
