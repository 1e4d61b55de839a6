/*
 * Checks how ResponseHandling classifies a Retrofit response and which toast it shows: a body
 * status of 200 is success with no toast, a body status of 400 is a backend error that toasts the
 * body's error message, and an HTTP 404 is an HTTP error with a client-error toast. body builds a
 * GeneralResponse with a status and, when given, a single error message.
 */
package com.draledor.londoncab.model.dtos.response.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Response;

/**
 * Runs with a plain Application, so none of the app's own startup code or servers are needed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseHandlingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static GeneralResponse<String> body(int status, String error) {
        GeneralResponse<String> body = new GeneralResponse<>();
        body.setStatus(status);
        if (error != null) {
            GeneralResponseError e = new GeneralResponseError();
            e.setErrorMsg(error);
            ArrayList<GeneralResponseError> errors = new ArrayList<>();
            errors.add(e);
            body.setErrors(errors);
        }
        return body;
    }

    @Test
    public void backendStatusDecidesBetweenSuccessAndBackendError() {
        ResponseHandling<String> handling = new ResponseHandling<>();
        assertEquals(ResponseHandling.RESPONSE_SUCCESS,
                handling.checkAndHandleResponse(Response.success(body(200, null)), context, true));
        // Checked before the error call, so the null shows that the success path toasted nothing.
        assertNull(ShadowToast.getLatestToast());

        assertEquals(ResponseHandling.BACKEND_RESPONSE_ERROR,
                handling.checkAndHandleResponse(Response.success(body(400, "Unknown customer")), context, true));
        assertEquals("Unknown customer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpFailureIsAnHttpErrorWithItsToast() {
        Response<GeneralResponse<String>> failed =
                Response.error(404, ResponseBody.create(MediaType.parse("application/json"), "{}"));
        assertEquals(ResponseHandling.HTTP_ERROR,
                new ResponseHandling<String>().checkAndHandleResponse(failed, context, false));
        // The 404 maps to the client-error text, not to its own status number.
        assertEquals("http CLIENT_ERROR_400 error", ShadowToast.getTextOfLatestToast());
    }
}
