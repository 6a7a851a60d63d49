package com.ixvivel.mobile_gczjjc.volley;

/**
 * A failed request as the app's listeners receive it: no answer, or an HTTP error status.
 */
public class VolleyError extends Exception {

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
