package com.brivatro.manipuri.services;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit client for the backend. The scalars converter comes first so Call&lt;String&gt; replies are
 * read as text; every other reply is read by Gson.
 */
public class ApiClient {
    /**
     * Retrofit needs a base URL ending in "/", as this one does.
     */
    public static final String BASE_URL = "http://localhost:8080/";
    private static Retrofit retrofit;

    /**
     * Built on first use; every later call returns the same instance.
     */
    public static Retrofit getClient() {
        if (retrofit == null)
            retrofit = build(BASE_URL);
        return retrofit;
    }

    /**
     * Shared by AdClient so both clients read replies the same way.
     */
    static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
