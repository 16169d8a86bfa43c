// Stand-in for the Facebook SDK: an access token string, plus the current (logged-in) token.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
