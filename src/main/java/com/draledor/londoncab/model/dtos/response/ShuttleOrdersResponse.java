/*
 * Splits a customer's shuttle orders into two lists read from pastOrders and upcomingOrders; the
 * getters return the same list objects Gson built, not copies.
 */
package com.draledor.londoncab.model.dtos.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.shuttlebus.ShuttleOrder;

import java.util.List;

public class ShuttleOrdersResponse {

    /**
     * Either list is null, not empty, when its key is absent from the JSON.
     */
    @SerializedName("pastOrders")
    @Expose
    private List<ShuttleOrder> pastOrders;
    @SerializedName("upcomingOrders")
    @Expose
    private List<ShuttleOrder> upcomingOrders;

    public List<ShuttleOrder> getPastOrders() {
        return pastOrders;
    }

    public List<ShuttleOrder> getUpcomingOrders() {
        return upcomingOrders;
    }

    public void setPastOrders(List<ShuttleOrder> pastOrders) {
        this.pastOrders = pastOrders;
    }

    public void setUpcomingOrders(List<ShuttleOrder> upcomingOrders) {
        this.upcomingOrders = upcomingOrders;
    }

}
