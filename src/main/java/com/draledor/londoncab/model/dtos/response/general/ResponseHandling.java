/*
 * Sorts a Retrofit response into one of three outcomes and shows a short Toast on failure. An HTTP
 * failure is grouped by code range into a generic message; an HTTP success is checked again on the
 * status inside the GeneralResponse body. Both checks go through checkCodeType.
 */
package com.draledor.londoncab.model.dtos.response.general;

import android.content.Context;
import android.widget.Toast;

import retrofit2.Response;

public class ResponseHandling<T> {

    /**
     * Private range markers from checkCodeType; callers only ever get the public constants below.
     */
    private final int SUCCESSFUL_200 = 1;
    private final int INFORMAL_100 = 2;
    private final int REDIRECTION_300 = 3;
    private final int CLIENT_ERROR_400 = 4;
    private final int SERVER_ERROR_500 = 5;

    public static final int HTTP_ERROR = 100;
    public static final int RESPONSE_SUCCESS = 200;
    public static final int BACKEND_RESPONSE_ERROR = 300;

    /**
     * Informational 1xx codes and anything outside 100-599 fall through the switch with no Toast.
     */
    private void handleHttpErrorsWithUserMsg(int code, Context context) {
        int codeType = checkCodeType(code);

        switch (codeType) {
            case REDIRECTION_300:
                Toast.makeText(context, "http REDIRECTION_300 error", Toast.LENGTH_SHORT)
                        .show();
                break;

            case CLIENT_ERROR_400:
                Toast.makeText(context, "http CLIENT_ERROR_400 error", Toast.LENGTH_SHORT)
                        .show();
                break;

            case SERVER_ERROR_500:
                Toast.makeText(context, "http SERVER_ERROR_500 error", Toast.LENGTH_SHORT)
                        .show();
        }
    }

    /**
     * Checks a response and optionally shows the backend error message to the user.
     *
     * @return HTTP_ERROR if the request failed with an http error,
     *         BACKEND_RESPONSE_ERROR if the backend reported a non-success status,
     *         RESPONSE_SUCCESS otherwise
     */
    public int checkAndHandleResponse(Response<GeneralResponse<T>> response,
                                      Context context,
                                      boolean showUserMsg) {

        int response_code;

        if (response.isSuccessful()) {

            // A body status outside 100-599, such as 0 when the key is missing, counts as success;
            // status 404 maps to CLIENT_ERROR_400 and so returns BACKEND_RESPONSE_ERROR.
            response_code = checkCodeType(response.body().getStatus());

            if (response_code != SUCCESSFUL_200) {
                // Only the first error's message is shown, and only when the list is non-null and
                // non-empty.
                if (showUserMsg && response.body().getErrors() != null
                        && !response.body().getErrors().isEmpty()) {
                    Toast.makeText(context,
                            response.body().getErrors().get(0).getErrorMsg(),
                            Toast.LENGTH_SHORT)
                            .show();

                }
                return BACKEND_RESPONSE_ERROR;
            } else {
                return RESPONSE_SUCCESS;
            }

        } else {
            handleHttpErrorsWithUserMsg(response.code(), context);
            return HTTP_ERROR;
        }
    }

    /**
     * Ranges are half-open, so 399 is a redirect and 400 a client error; every code below 100 or
     * above 599 returns SUCCESSFUL_200.
     */
    private int checkCodeType(int code) {

        if (code >= 300 && code < 400) {
            return REDIRECTION_300;
        } else if (code >= 400 && code < 500) {
            return CLIENT_ERROR_400;
        } else if (code >= 500 && code < 600) {
            return SERVER_ERROR_500;
        } else if (code >= 100 && code < 200) {
            return INFORMAL_100;
        } else {
            return SUCCESSFUL_200;
        }
    }
}
