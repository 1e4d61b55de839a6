/*
 * Looks up the device's public IP address through api.ipify.org and reports it asynchronously.
 * getIPAddress builds a fresh Retrofit client, enqueues the JSON request and passes the address,
 * or null on any failure or empty body, to the given callback.
 */
package com.draledor.londoncab.model.network;

import com.draledor.londoncab.model.device.IPModel_Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class IPAddress_ServicesBuilder {

    public interface IPAddress_Services {
        @GET("?format=json")
        Call<IPModel_Response> getIPAddress();
    }

    /**
     * A new Retrofit instance is built for each lookup; the base URL first goes through
     * NetworkBuilder.baseUrl.
     */
    private static IPAddress_Services createRetrofitBuilder() {
        return new Retrofit.Builder()
                .baseUrl(NetworkBuilder.baseUrl("https://api.ipify.org/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(IPAddress_Services.class);
    }

    public static void getIPAddress(final IPAddress_CallBack ipAddress_callBack) {
        createRetrofitBuilder()
                .getIPAddress()
                .enqueue(new Callback<IPModel_Response>() {
                    @Override
                    public void onFailure(Call<IPModel_Response> call, Throwable throwable) {
                        // Network failures arrive as null rather than an exception, so the
                        // callback must handle null.
                        ipAddress_callBack.ipAddressData(null);
                    }

                    @Override
                    public void onResponse(Call<IPModel_Response> call, Response<IPModel_Response> response) {
                        IPModel_Response ipModel_response = response.body();
                        // A non-2xx reply has a null body in Retrofit, so it also yields null.
                        if (ipModel_response != null) {
                            ipAddress_callBack.ipAddressData(ipModel_response.getIpAddress());
                        } else {
                            ipAddress_callBack.ipAddressData(null);
                        }
                    }
                });
    }

    /**
     * Receives the address string or null; Retrofit on Android runs it on the main thread.
     */
    public interface IPAddress_CallBack {
        void ipAddressData(String ipAddressData);
    }
}
