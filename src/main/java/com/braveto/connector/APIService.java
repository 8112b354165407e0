package com.braveto.connector;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

interface APIService {

    @Multipart
    @POST("/heloapidati.php")
    Call<ApiResponse> saveMeasurement(@Part("token") RequestBody token, @Part("deviceid") RequestBody deviceid, @Part("devicedate") RequestBody devicedate);
}
