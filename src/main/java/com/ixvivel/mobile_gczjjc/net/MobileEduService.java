package com.ixvivel.mobile_gczjjc.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.ixvivel.mobile_gczjjc.util.Constants;
import com.ixvivel.mobile_gczjjc.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's requests to the server (HttpRequestUrl) as form POSTs and hands each answer, on
 * the main thread, to the listener with the request's tag. Every request but the login carries
 * the user id and token from Constants; all carry the device id.
 */
public class MobileEduService {

    private static MobileEduService instance;

    private final RequestQueue mQueue;

    private MobileEduService(Context context) {
        // Built by hand: Volley.newRequestQueue also names the legacy Apache HTTP stack, which current
        // Android no longer has. No cache, since every answer depends on the server's state.
        mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        mQueue.start();
    }

    public static synchronized MobileEduService getInstance(Context context) {
        if (instance == null) {
            instance = new MobileEduService(context);
        }
        return instance;
    }

    /** 登录: data is the User with its new token; another code than 1 for a wrong name or password. */
    public void userLogin(String userName, String passWord, String tag, RequestListener l) {
        send(HttpRequestUrl.USER_LOGIN, false, tag, l, "userName", userName, "passWord", passWord);
    }

    /** 修改密码: 3 when the old password is wrong. */
    public void alterPsd(String oldPsd, String newPsd, String tag, RequestListener l) {
        send(HttpRequestUrl.ALTER_PSD, true, tag, l, "oldPsd", oldPsd, "newPsd", newPsd);
    }

    /** A new token for the current user id and token, answered as "token"; 3 when not granted. */
    public void getToken(String tag, RequestListener l) {
        send(HttpRequestUrl.GET_TOKEN, true, tag, l);
    }

    /** Confirms the web login whose QR code carried loginId for the current user. */
    public void userWebLoginConfirm(String loginId, String tag, RequestListener l) {
        send(HttpRequestUrl.WEB_LOGIN_CONFIRM, true, tag, l, "loginId", loginId);
    }

    /** Counts one view of the document. */
    public void browseDoc(String docId, String tag, RequestListener l) {
        send(HttpRequestUrl.BROWSE_DOC, true, tag, l, "docId", docId);
    }

    /** The document's file address, answered as "url"; counts one download of the user. */
    public void getDocDownUrl(String docId, String tag, RequestListener l) {
        send(HttpRequestUrl.DOC_DOWN_URL, true, tag, l, "docId", docId);
    }

    /** A page (from 1) of the user's downloaded documents, optionally by keyword. */
    public void getDocumentDownList(int page, int size, String keyword, String tag, RequestListener l) {
        send(HttpRequestUrl.DOCUMENT_DOWN_LIST, true, tag, l, "page", String.valueOf(page),
                "size", String.valueOf(size), "keyword", keyword);
    }

    /** A page (from 1) of documents of a province (empty or "0" for all), optionally by keyword. */
    public void getDocumentData(String provinceId, int page, int size, String keyword, String tag,
                                RequestListener l) {
        send(HttpRequestUrl.DOCUMENT_LIST, true, tag, l, "provinceId", provinceId,
                "page", String.valueOf(page), "size", String.valueOf(size), "keyword", keyword);
    }

    /** A page (from 1) of indicator records of a price type ("0" for all). */
    public void getTargetListData(String priceType, int page, int size, String tag, RequestListener l) {
        send(HttpRequestUrl.TARGET_LIST, true, tag, l, "priceType", priceType,
                "page", String.valueOf(page), "size", String.valueOf(size));
    }

    /** A page (from 1) of the detail rows of the records matching the filters; empty ones match all. */
    public void getTargetDetailListData(int page, int size, String priceType, String preparedDate,
                                       String projectType, String areaId, String keyword, String tag,
                                       RequestListener l) {
        send(HttpRequestUrl.TARGET_DETAIL_LIST, true, tag, l, "page", String.valueOf(page),
                "size", String.valueOf(size), "priceType", priceType, "preparedDate", preparedDate,
                "projectType", projectType, "areaId", areaId, "keyword", keyword);
    }

    /** The area groups. */
    public void getTargetArea(String tag, RequestListener l) {
        send(HttpRequestUrl.TARGET_AREA, true, tag, l);
    }

    /** The categories of a project type (1 房建 ... 5 矿山). */
    public void getTargetCategoryData(String projectType, String tag, RequestListener l) {
        send(HttpRequestUrl.TARGET_CATEGORY, true, tag, l, "projectType", projectType);
    }

    /** The home page's categories, shared documents and latest records. */
    public void getHomeData(String tag, RequestListener l) {
        send(HttpRequestUrl.HOME_DATA, true, tag, l);
    }

    /**
     * Posts the name/value pairs (null sent as "") to the path.
     */
    private void send(String path, boolean auth, final String tag, final RequestListener l, String... pairs) {
        final Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        if (auth) {
            params.put("userid", Constants.USER_ID == null ? "" : Constants.USER_ID);
            params.put("token", Constants.TOKEN == null ? "" : Constants.TOKEN);
        }
        params.put("deviceId", Constants.DEVICEID == null ? "" : Constants.DEVICEID);

        StringRequest request = new StringRequest(Request.Method.POST, HttpRequestUrl.url(path),
                response -> l.onSuccess(response, tag),
                error -> {
                    String msg = error.networkResponse != null
                            ? "HTTP " + error.networkResponse.statusCode : String.valueOf(error);
                    l.onFailed(new VolleyError(msg, error));
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // A POST is neither cached nor sent twice (views and downloads are counted).
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(request);
    }
}
