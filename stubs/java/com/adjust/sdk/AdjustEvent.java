package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stands in for the Adjust SDK's event: its token, partner parameters and revenue. */
public class AdjustEvent {
    final String eventToken;
    final Map<String, String> partnerParameters = new LinkedHashMap<>();
    double revenue;
    String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
