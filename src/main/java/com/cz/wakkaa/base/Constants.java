/*
 * Holds app-wide static values: a mutable base URL and flags, fixed namespace strings, a paging
 * limit and keys for stored preferences.
 */
package com.cz.wakkaa.base;

public class Constants {


    public static String BASE_URL;
    public static boolean isLinkMic=true;
    public static int licenceId = -1;

    public static final String NAME_SPACE_QUESTION_RESOURCE = "question-answer";

    public static final String LIVE_PPT = "live-ppt";
    public static final String LIVE_MSG = "live-msg";
    /**
     * Kept as a string because request parameters are passed in String-to-String maps.
     */
    public static final String limit = "30";

    public static final String EXTRA_LOGIN_RESULT = "com.cz.wakkaa.EXTRA_LOGIN_RESULT";

    public static final String SHARED_GUIDE = "com.cz.wakkaa.SHARED_GUIDE";

    public static final String SHARED_IGNORE_VERSION = "com.cz.wakkaa.SHARED_IGNORE_VERSION";


}
