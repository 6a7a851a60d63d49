/*
 * Read-only bean with getters only; every field is set when the JSON is parsed.
 */
package com.ixvivel.mobile_gczjjc.bean;

/**
 * The logged-in user as the login answer's data gives it.
 */
public class User {
    /**
     * A refreshed token goes to Constants.TOKEN and the preferences, not here, so this value can
     * be older after a refresh.
     */
    private String token;
    private String userid;
    private String displayName;
    private String organization;
    private String headerUrl;
    private String areaCode;
    private String areaName;

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOrganization() {
        return organization;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }
}
