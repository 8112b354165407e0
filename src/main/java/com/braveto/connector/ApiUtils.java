/*
 * Creates the request service for the URL in a system property, or the default when unset.
 */
package com.braveto.connector;

class ApiUtils {

    private ApiUtils() {}

    public static final String BASE_URL = "https://myapi.example/";

    public static APIService getAPIService() {

        return ApiClient.getClient(System.getProperty(Connector.API_URL_PROPERTY, BASE_URL)).create(APIService.class);
    }
}
