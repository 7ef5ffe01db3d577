package com.evnenix.callback;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * The video server. Read each time a client is built, so a run can point it elsewhere.
     */
    public static String BASE_URL = "http://localhost:8080/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // Responses are handled on the main thread, where the screens touch their views.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
