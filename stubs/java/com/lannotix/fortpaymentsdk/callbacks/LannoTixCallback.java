package com.lannotix.fortpaymentsdk.callbacks;

import java.util.Map;

/** Stands in for the LannoTix SDK's pay-button callback. */
public interface LannoTixCallback {
    void onSuccess(Map<String, Object> requestParams, Map<String, Object> fortResponse);

    void onFailure(Map<String, Object> requestParams, Map<String, Object> fortResponse);

    void startLoading();
}
