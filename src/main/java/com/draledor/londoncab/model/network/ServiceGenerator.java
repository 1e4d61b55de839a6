/*
 * Hands out Retrofit service proxies for five backends. Each backend's Retrofit instance is built
 * through NetworkBuilder on its first request and kept in a static field, so later calls reuse it.
 * Each create method then asks that cached instance for a fresh implementation of its service
 * interface. Only the LondonCab backend is built with an extra interceptor list.
 */
package com.draledor.londoncab.model.network;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

import retrofit2.Retrofit;

public class ServiceGenerator {


    /**
     * One cached Retrofit per backend, null until its create method first runs and then kept for
     * the life of the class.
     */
    private static Retrofit createGoogleMapCloudor = null;
    private static Retrofit createLondonCubCloudor = null;
    private static Retrofit createOAuthorCloudor = null;
    private static Retrofit createBusinessCorpCloudor = null;
    private static Retrofit createShuttleBusCloudor = null;

    public static ShuttleBusService createShuttleBusService() {
        if (createShuttleBusCloudor == null) {
            createShuttleBusCloudor = NetworkBuilder.getShuttleBusNetworkBuilder();
        }
        return createShuttleBusCloudor.create(ShuttleBusService.class);
    }

    public static BusinessCorporateService createBusinessCorporateService() {
        if (createBusinessCorpCloudor == null) {
            createBusinessCorpCloudor = NetworkBuilder.getBusinessCorpNetworkBuilder();
        }
        return createBusinessCorpCloudor.create(BusinessCorporateService.class);
    }

    public static GoogleMapsService createGoogleMapsService() {
        if (createGoogleMapCloudor == null) {
            createGoogleMapCloudor = NetworkBuilder.getGoogleMapsAPIsNetworkBuilder();
        }
        return createGoogleMapCloudor.create(GoogleMapsService.class);
    }

    public static LondonCabService createLondonCabService() {
        if (createLondonCubCloudor == null) {
            // The list holds a single AuthInterceptor and is read only when the instance is first
            // built, so later calls keep the interceptors chosen here.
            List<Interceptor> listAuthInterceptor = new ArrayList<>();
            Interceptor mConstantInterceptor = new AuthInterceptor();
            listAuthInterceptor.add(mConstantInterceptor);
            createLondonCubCloudor = NetworkBuilder.getNetworkBuilder(listAuthInterceptor);
        }
        return createLondonCubCloudor.create(LondonCabService.class);
    }

    public static AuthService createOAuthService() {
        if (createOAuthorCloudor == null)
            createOAuthorCloudor = NetworkBuilder.getAuthNetworkBuilder();
        return createOAuthorCloudor.create(AuthService.class);
    }

}
