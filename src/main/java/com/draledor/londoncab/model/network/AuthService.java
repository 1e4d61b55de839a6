/*
 * Retrofit endpoint that posts form-encoded fields to connect/token and returns them parsed as a
 * Token.
 */
package com.draledor.londoncab.model.network;

import com.draledor.londoncab.model.beans.Token;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthService {

    @FormUrlEncoded
    @POST("connect/token")
    Call<Token> getToken(@FieldMap Map<String, String> fields);
}
