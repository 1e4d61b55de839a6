/*
 * Delayed runnable posted by DirectPayCallback. It re-sends the same direct-pay update through
 * App.retryDirectPayUpdate, passing the callback's attempt count so the limit there still applies.
 */
package com.draledor.londoncab;

class RetryTask implements Runnable {
    final DirectPayCallback directPayCallback;

    RetryTask(DirectPayCallback directPayCallback) {
        this.directPayCallback = directPayCallback;
    }

    @Override
    public void run() {
        directPayCallback.app.retryDirectPayUpdate(
                directPayCallback.retryCount,
                directPayCallback.transactionId,
                directPayCallback.status,
                directPayCallback.reference,
                directPayCallback.detail);
    }
}
