/*
 * Caches one Retrofit instance with Gson conversion and hands it out by base URL.
 */
package com.braveto.connector;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class ApiClient {

    private static Retrofit retrofit = null;
    public static Retrofit getClient(String baseUrl) {

        // A different URL replaces the cached instance, so alternating between two URLs rebuilds
        // it on every call.
        if (retrofit==null || !retrofit.baseUrl().toString().equals(baseUrl))
        {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

}
