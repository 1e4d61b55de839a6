/*
 * Callback for one direct-pay status update that keeps all of its arguments. After an unsuccessful
 * result, unless cancel() was called, it waits 10 seconds and posts a RetryTask. That task calls
 * App.retryDirectPayUpdate with the same values, and the counter there ends the chain.
 */
package com.draledor.londoncab;

import android.os.Handler;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;

class DirectPayCallback implements DataCallback {
    private boolean cancelled;
    final App app;
    final int retryCount;
    final String transactionId;
    final int status;
    final String reference;
    final String detail;

    DirectPayCallback(App app, int retryCount, String transactionId, int status, String reference, String detail) {
        this.app = app;
        this.retryCount = retryCount;
        this.transactionId = transactionId;
        this.status = status;
        this.reference = reference;
        this.detail = detail;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void onComplete(Result result) {
        if (!cancelled && !result.isSuccessful()) {
            Handler h = new Handler();
            h.postDelayed(new RetryTask(this), 10 * 1000);
        }
    }
}
