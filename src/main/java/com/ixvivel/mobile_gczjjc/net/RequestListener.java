package com.ixvivel.mobile_gczjjc.net;

import com.ixvivel.mobile_gczjjc.volley.VolleyError;

/**
 * Receives the answer of a MobileEduService request on the main thread.
 */
public interface RequestListener {

    /** The server's answer text; tag is the one the request was sent with. */
    void onSuccess(String response, String tag);

    void onFailed(VolleyError error);

    /** Sends the request of this tag again, once a new token is in place. */
    void re_request(String tag);
}
