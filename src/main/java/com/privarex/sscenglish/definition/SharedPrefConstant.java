/*
 * String constants: one names a preference set and five name stored user fields (id, token, name,
 * avatar, email).
 */
package com.privarex.sscenglish.definition;

public class SharedPrefConstant {

    public static String PREF_LOGIN_CREDENTIAL = "prefLoginCredential";

    public static String STORE_USER_ID = "user_id";
    public static String STORE_USER_ACCESS_TOKEN = "user_token";
    public static String STORE_USER_NAME = "user_name";
    public static String STORE_USER_AVTAR = "user_avtar";
    public static String STORE_USER_EMAIL = "user_email";
}
