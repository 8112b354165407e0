package com.braveto.connector;

/**
 * Outcome of Connector.login, delivered on the main thread.
 */
public interface ILoginCallback {
    void onSuccess(long userID);

    /**
     * The cloud sent a PIN; finish the login with Connector.verifyPin.
     */
    void onPinverification();

    void onFailure(String message);
}
