/*
 * Runs on the main handler's thread. It calls onFailure for a null body or a parse error, and
 * otherwise calls onResult with the parsed response, so a non-zero status still arrives as a
 * result.
 */
package org.galvovel.core.net;

final class ResultDeliveryTask implements Runnable {
    final AsyncRequestTask task;
    final String result;

    ResultDeliveryTask(AsyncRequestTask task, String result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        if (this.result == null) {
            this.task.callback.onFailure();
            return;
        }
        try {
            this.task.callback.onResult(ApiClient.parseResponse(this.task.request, this.result));
        } catch (Exception e) {
            e.printStackTrace();
            this.task.callback.onFailure();
        }
    }
}
