/*
 * Defines the int codes handed to observers, roughly one thousand per area: login and user checks
 * in the 2000s, calendar and database in the 3000s, counts in the 4000s, messages, music and
 * sharing in the 5000s, orders at 6000.
 */
package com.cz.wakkaa.utils.observe.base_observe;

public class ConstObserver {
    public static final int OBSERVER_ACTION_LOGIN_CODE = 2000;
    public static final int LOGIN_FAILED = 2300;
    public static final int LOGIN_SUCCESS = 2200;
    public static final int LOGIN_INVIAD_TOKEN=2500;
    public static final int CHECK_USER_INFO = 2600;





    public static final int OBSERVER_ACTION_CALENDER=3000;
    public static final int OBSERVER_REQUEST_CALENDER_REMOVE=3100;
    public static final int OBSERVER_REQUEST_CALENDER_ADD=3200;
    public static final int OBSERVER_REQUEST_CALENDER_MOVE_BACK=3300;
    public static final int OBSERVER_REQUEST_CALENDER_MOVE_NEXT=3400;

    public static final int OBSERVER_ACTION_CODE_DATABASE = 3500;////数据库
    public static final int OBSERVER_REQUEST_COUNT_SHOPCART = 4100;
    public static final int OBSERVER_REQUEST_COUNT_MSG = 4200;
    public static final int OBSERVER_ACTION_COUNT=4000;
    public static final int OBSERVER_ACTION_CODE_MSG = 5000;
    public static final int OBSERVER_ACTION_CODE_MSG_READ = 5100;
    public static final int OBSERVER_ACTION_CODE_MSG_PUSH = 5200;
    public static final int OBSERVER_ACTION_CODE_ORDER = 6000;
    /**
     * Music codes 5300 to 5600 and the share code 5700 share the 5000 block with the message
     * codes.
     */
    public static final int OBSERVER_MUSIC_PLAY=5300;
    public static final int OBSERVER_MUSIC_TIMER=5400;
    public static final int OBSERVER_MUSIC_PROGRESS=5500;
    public static final int OBSERVER_MUSIC_PLAY_FINISH=5600;
    public static final int OBSERVER_ACTION_SHARE_CODE = 5700;

    //底部音乐播放器
    public static final int OBSERVER_BOTTOM_PLAY = 4396;
}
