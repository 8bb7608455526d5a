/*
 * Holds the constants shared by screens and list code: string keys for contact-list items and
 * message attributes, edit and create flags, page sizes, list action and data-state codes, and
 * request and result codes. An interface with only constants, read as UIHelper.NAME or inherited
 * by implementing it.
 */
package changsha.com.cn;

public interface UIHelper {
    /**
     * constant for account removed
     */
    public static final String ACCOUNT_REMOVED = "account_removed";
    /**
     * constant for new friends in contact list
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * constant for group item in contact list
     */
    public static final String GROUP_USERNAME = "item_groups";
    /**
     * constant for chatroom item in contact list
     */
    public static final String CHAT_ROOM = "item_chatroom";
    /**
     * constant for robot item in contact list
     */
    public static final String CHAT_ROBOT = "item_robots";
    
    /**
     * Attribute keys used to flag a message as a voice or video call.
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    /**
     * Edit and create flags are the strings "0" and "1", so they are compared with equals, not ==.
     */
    public static final String EDIT_TYPE = "0";

    public static final String CREATE_TYPE = "1";

    public static final int PAGE_SIZE = 10;

    /**
     * Action codes 1 to 3 and data-state codes 4 to 7 do not overlap, so one int can hold either
     * kind.
     */
    public static final int LISTVIEW_ACTION_INIT = 0x01;
    public static final int LISTVIEW_ACTION_REFRESH = 0x02;
    public static final int LISTVIEW_ACTION_SCROLL = 0x03;

    public static final int LISTVIEW_DATA_FULL = 0x04;
    public static final int LISTVIEW_DATA_MORE = 0x05;
    public static final int LISTVIEW_DATA_EMPTY = 0x06;
    public static final int LISTVIEW_DATA_LOADING = 0x07;

    /**
     * Request codes 0, 2, 4 and 6 to 10 are all distinct, letting a result handler tell which
     * screen returned.
     */
    public static final int REQUEST_CREATE_WORK_EXP = 0;
    public static final int REQUEST_CREATE_EDU_EXP = 2;

    public static final int REQUEST_CREATE_PRO_EXP = 4;

    /**
     * 目前状况
     */
    public static final int REQUEST_CURRENT_STATE = 6;
    /**
     * 一句话介绍自己的个性
     */
    public static final int REQUEST_INTRO_FOR_WORD = 7;
    /**
     * 个人亮点能力
     */
    public static final int REQUEST_MY_BRIGHT = 8;
    /**
     * 基本资料
     */
    public static final int REQUEST_BASIC_DATA = 9;
    /**
     * 求职意向
     */
    public static final int REQUEST_JOB_INTENSION = 10;

    /**
     * 0x100 is 256, unlike Activity.RESULT_OK (-1), so the screen sending the result and the one
     * reading it must both use this constant.
     */
    public static final int RESULT_OK = 0X100;

    public static final int PAGE_SIZE1 = 5;
}
