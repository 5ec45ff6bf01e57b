/*
 * Receives the outcome of an asynchronous request on the main handler's thread.
 */
package org.galvovel.core.net;

public interface ApiCallback {
    void onFailure();

    void onResult(ApiResponse apiResponse);
}
