/*
 * Collects string and int constants shared across the app: question state keys, post type tags,
 * screen selection codes, vocabulary category tags and path segments, key names for user and test
 * data, and font file paths.
 */
package com.privarex.sscenglish.utility;

public class Constants {



    /**
     * Four question states; KEY_MARKED_ANSWERED is its own value and not a combination of
     * KEY_MARKED and KEY_ANSWERED.
     */
    public static final String KEY_ANSWERED = "answered";
    public static final String KEY_UNSEEN = "unseen";
    public static final String KEY_MARKED = "marked";
    public static final String KEY_MARKED_ANSWERED = "marked_answered";



    public static final String POST_TYPE_POST = "post";
    public static final String POST_TYPE_DOCUMENT = "doc";
    public static final String POST_TYPE_LINK = "link";
    public static final String POST_TYPE_YOUTUBE = "youtube";
    public static final String POST_TYPE_AD = "ad";
    public static final String POST_TYPE_POLL = "poll";

    public static final String QUESTION_NONE_SELECTED = "none_selected";

    public static final String KEY_NO_TOKEN = "NO_TOKEN";

    /**
     * The four codes are numbered 1 to 4 and KEY_NOT_SELECTED is 0, so a value of zero means none
     * of the four.
     */
    public static final int KEY_HOME = 1;
    public static final int KEY_VOCAB = 2;
    public static final int KEY_EXAM = 3;
    public static final int KEY_SECTIONAL = 4;
    public static final int KEY_NOT_SELECTED = 0;

    /**
     * These uppercase category tags differ from the lowercase PATH_ values below (PHRASE versus
     * phrases), and PATH_SYNONYMS has no matching tag here.
     */
    public static final String KEY_IDIOM = "IDIOM";
    public static final String KEY_ONEWORD = "ONEWORD";
    public static final String KEY_PHRASE = "PHRASE";

    public static final String PATH_ONEWORD = "oneword";
    public static final String PATH_PHRASE = "phrases";
    public static final String PATH_SYNONYMS = "synonymsantonyms";

    public static final String KEY_PATH = "PATH";

    public static final String KEY_LEVEL = "LEVEL";
    public static final String KEY_BANNER_IMAGE = "BANNERIMAGE";
    public static final String KEY_REFRENCE_ID = "REFRENCEID";

    public static final String KEY_USERID = "user_id";
    public static final String KEY_TOKEN = "token";

    public static final String KEY_FACEBOOK = "facebook";
    public static final String KEY_GOOGLE = "google";
    public static final String KEY_TEST_SERIES_MODEL = "seriesmodel";
    public static final String KEY_EXAM_MODEL = "exammodel";
    public static final String KEY_TEST_QUESTION_MODEL = "questionseriesmodel";
    public static final String KEY_SECTION_NAME = "section_name";
    public static final String KEY_SECTION_ID = "section_id";
    public static final String KEY_TEST_QUESTION_NUMBER = "questionnumber";
    public static final String KEY_ATTEMPT_ID = "attempt_id";



    /**
     * Relative file paths, both under font/, one .otf and one .ttf.
     */
    public static final String FONT_NAME = "font/LeagueSpartan-Bold.otf";
    public static final String MENU_FONT_NAME = "font/Montserrat-Regular.ttf";
}
