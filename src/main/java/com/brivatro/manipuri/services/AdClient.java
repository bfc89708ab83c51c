package com.brivatro.manipuri.services;

import retrofit2.Retrofit;

/**
 * Retrofit client for the ad and seen-tracking server.
 */
public class AdClient {
    public static final String BASE_URL = "http://localhost:8080/";
    private static Retrofit retrofit;

    /**
     * Built on first use and then reused, with the same converters as ApiClient.
     */
    public static Retrofit getClient() {
        if (retrofit == null)
            retrofit = ApiClient.build(BASE_URL);
        return retrofit;
    }
}
