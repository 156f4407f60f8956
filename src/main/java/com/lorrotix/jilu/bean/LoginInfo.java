package com.lorrotix.jilu.bean;

/** Body of a login answer (Gson bean). */
public class LoginInfo {
    private String authorization;
    private String userId;

    public String getAuthorization() { return authorization; }

    public String getUserId() { return userId; }
}
