package com.braveto.connector;

class ApiUtils {

    private ApiUtils() {}

    public static final String BASE_URL = "https://myapi.example/";

    public static APIService getAPIService() {

        return ApiClient.getClient(BASE_URL).create(APIService.class);
    }
}
