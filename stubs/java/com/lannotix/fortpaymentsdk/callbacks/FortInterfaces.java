package com.lannotix.fortpaymentsdk.callbacks;

import java.util.Map;

/** Stands in for the LannoTix SDK's checkout callback types. */
public class FortInterfaces {

    public interface OnTnxProcessed {
        void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> responseMap);

        void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> responseMap);

        void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> responseMap);
    }
}
