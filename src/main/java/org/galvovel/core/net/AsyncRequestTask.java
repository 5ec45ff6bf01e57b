/*
 * Runs one posted request off the main thread and hands the raw body, or null if every host
 * failed, to the main handler for parsing and callback delivery.
 */
package org.galvovel.core.net;

final class AsyncRequestTask implements Runnable {
    final ApiCallback callback;
    final long delayMillis;
    final ApiRequest request;

    AsyncRequestTask(ApiRequest apiRequest, ApiCallback apiCallback) {
        // This constructor always sets the delay to zero, so the sleep in run never happens.
        this.delayMillis = 0;
        this.request = apiRequest;
        this.callback = apiCallback;
    }

    @Override
    public final void run() {
        if (this.delayMillis > 0) {
            try {
                Thread.sleep(this.delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String body = ApiClient.postToHosts(this.request);
        if (this.callback != null) {
            ApiClient.mainHandler.post(new ResultDeliveryTask(this, body));
        }
    }
}
