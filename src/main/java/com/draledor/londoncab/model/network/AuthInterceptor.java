/*
 * OkHttp interceptor that adds an Authorization header built from the stored token to each
 * outgoing request.
 */
package com.draledor.londoncab.model.network;

import com.draledor.londoncab.model.beans.Token;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request.Builder requestBuilder = chain.request().newBuilder();

        // The token is reloaded on every request, so a newly saved token applies at once; with no
        // token the request goes out unchanged.
        Token token = PreferencesHandler.loadToken();
        if (token != null) {

            // header() replaces any existing Authorization value; type Bearer and token abc give
            // Bearer abc.
            requestBuilder.header("Authorization",
                    String.format(
                            Locale.US,
                            "%s %s",
                            token.getTokenType(),
                            token.getAccessToken()));
        }

        return chain.proceed(requestBuilder.build());
    }
}
