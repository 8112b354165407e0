package com.braveto.connector;

/**
 * Outcome of Connector.verifyPin, delivered on the main thread.
 */
public interface IPinCallback {
    void onSuccess(long userID);

    void onFailure(String message);
}
