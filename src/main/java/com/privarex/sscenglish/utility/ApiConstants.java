/*
 * Holds the backend endpoint URLs, each built by string concatenation from one host, with most
 * routes under a /v1 prefix and the feed route under /v2.
 */
package com.privarex.sscenglish.utility;

public class ApiConstants {

    /**
     * The Java system property "sscenglish.host" (e.g. "http://127.0.0.1:8080") replaces the
     * written host for every endpoint below.
     */
    public static final String HOST             = System.getProperty("sscenglish.host", "https://backend.example");
    /**
     * Static finals are computed once, when the class is first initialized, so the sscenglish.host
     * property must be set before any field here is first read; setting it later has no effect.
     */
    public static final String DOMAIN_V1        = HOST + "/v1";
    public static final String DOMAIN_V2        = HOST + "/v2";
    public static final String API_LOGOUT       = DOMAIN_V1 + "/logout";
    public static final String API_LOGIN        = DOMAIN_V1 + "/login";
    public static final String API_LOGIN_FB     = DOMAIN_V1 + "/flogin";
    public static final String API_OAUTH        = DOMAIN_V1 + "/oauth";
    public static final String API_FEED_REPORT  = DOMAIN_V1 + "/report";
    public static final String API_TAB          = DOMAIN_V1 + "/tab";
    /**
     * Ends in a slash so that a caller can append a path segment, as API_FEEDS also expects.
     */
    public static final String API_TAB_LINKS    = DOMAIN_V1 + "/tabdata/";
    public static final String API_COMMENT    = DOMAIN_V1 + "/comment";
    public static final String API_FEEDS        = DOMAIN_V2 + "/feed/";
    public static final String API_LIKE         = DOMAIN_V1 + "/like.php";
    public static final String API_POLL_ANSWER  = DOMAIN_V1 + "/poll-answer";
    public static final String API_EXAMS        = DOMAIN_V1 + "/test-series/list-all-exams";
    /**
     * Ends in exam_id= so the id is appended directly: id 7 gives
     * .../list-all-exam-series?exam_id=7. The other URLs ending in = work the same way.
     */
    public static final String API_EXAMS_SERIES = DOMAIN_V1 + "/test-series/list-all-exam-series?exam_id=";
    public static final String API_EXAMS_SERIES_QUESTION = DOMAIN_V1 + "/test-series/list-all-question.php?series_id=";
    public static final String API_USER_ATTEMPTS = DOMAIN_V1 + "/test-series/get_user_attempts.php?series_id=";
    public static final String API_EXAMS_REPORT = DOMAIN_V1 + "/test-series/test-series-report.php?attempt_id=";
    public static final String API_EXAMS_SUBMIT = DOMAIN_V1 + "/test-series/submit-test.php";
    public static final String API_AD_MANAGER = DOMAIN_V1 + "/ad-manager.php?activity=";



}
