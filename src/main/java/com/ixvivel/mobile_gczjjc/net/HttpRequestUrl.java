package com.ixvivel.mobile_gczjjc.net;

/**
 * The server's addresses. Every one is built from the base address in the Java system property
 * "gczjjc.server" (default http://localhost:8080/).
 */
public class HttpRequestUrl {

    /** The base address, always ending with "/". */
    public static String base() {
        String url = System.getProperty("gczjjc.server", "http://localhost:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    /** 用户协议和隐私政策 (a page); taken from the setting when this class is loaded. */
    public static final String SERVICEURL = base() + "agreement";

    public static final String USER_LOGIN = "user/login";
    public static final String GET_TOKEN = "user/token";
    public static final String ALTER_PSD = "user/alterPsd";
    public static final String WEB_LOGIN_CONFIRM = "user/webLogin";
    public static final String HOME_DATA = "home";
    public static final String DOCUMENT_LIST = "doc/list";
    public static final String DOCUMENT_DOWN_LIST = "doc/downList";
    public static final String BROWSE_DOC = "doc/browse";
    public static final String DOC_DOWN_URL = "doc/downUrl";
    public static final String TARGET_LIST = "target/list";
    public static final String TARGET_DETAIL_LIST = "target/detail";
    public static final String TARGET_AREA = "target/area";
    public static final String TARGET_CATEGORY = "target/category";
    public static final String APP_VERSION = "app/version";

    /** The full address of a request path. */
    public static String url(String path) {
        return base() + path;
    }
}
