package com.braveto.connector;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

interface APIService {

    @Multipart
    @POST("/heloapidati.php")
    Call<ApiResponse> saveMeasurement(@Part("token") RequestBody token, @Part("deviceid") RequestBody deviceid, @Part("devicedate") RequestBody devicedate);

    // Answers success 1 (logged in, with userid), 2 (PIN sent, with session) or 0 (refused, with description).
    @FormUrlEncoded
    @POST("/helologin.php")
    Call<ApiResponse> login(@Field("appkey") String appKey, @Field("token") String token, @Field("email") String email, @Field("prefix") String prefix, @Field("phone") String phone);

    // Answers success 1 (logged in, with userid) or 0 (PIN refused).
    @FormUrlEncoded
    @POST("/helopin.php")
    Call<ApiResponse> verifyPin(@Field("appkey") String appKey, @Field("token") String token, @Field("session") String session, @Field("pin") String pin);
}
