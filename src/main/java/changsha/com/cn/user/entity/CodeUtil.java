/*
 * Integer constants shared as message and request codes. Every value in the class is distinct, so
 * one handler or result callback can switch on them without a clash. The codes cluster by range:
 * 11xx for load states, 12xx for query modes and image actions, and 13xx for the order and payment
 * steps.
 */
package changsha.com.cn.user.entity;

public class CodeUtil {

    /* 获取数据成功 */
    public static final int GET_DATA = 1103;
    /* 获取数据错误 */
    public static final int ERROR_MSG = 1107;

    /**
     * Falls in the 11xx load-state range next to GET_DATA and ERROR_MSG.
     */
    public static final int NETWORK_ERROR = 1101;

    //数据为空
    public static final int IS_NO_DATA = 1105;
    //无更多
    public static final int WITH_OUT_DATA = 1106;
    //加载中
    public static final int LOADING = 1108;

    /**
     * Sits in the same 11xx range as the load states.
     */
    public static final int SHOWDIALOG = 1109;

    // 普通查询
    public static final int NORMAL_QUERY = 1201;

    // 加载更多
    public static final int LOAD_MORE = 1202;

    //刷新
    public static final int REFRESH = 1203;

    public static final int Time = 11;
    /**
     * Used as a count rather than a code, so it sits outside the code ranges.
     */
    public static final int EACH_PAGE_SIZE = 10;
    public static final int REFRESHMONYT = 101;

    //打开系统相机
    public static final int CAMERA_REQUEST_CODE = 1209;

    //打开本地相册
    public static final int IMAGE_REQUEST_CODE = 1208;
    //进入编辑
    public static final int PHOTO_EDIT = 1210;
    //进入删除
    public static final int PHOTO_DELETE = 1211;
    //正在上传
    public static final int PHOTO_UPING  = 1212;
    //选择分内容
    public static final int PHOTO_SELECT  = 1213;

    //跳转到订单详情页
    public static final int TO_ORDERINFO = 1301;
    //跳转到结算页
    public static final int TO_PAY = 1302;
    //跳转到结果并且是支付宝
    public static final int IS_PAY_BY_ZHIFUBAO = 1303;
    //支付方式
    public static final int PAY_WAY = 1304;
    /**
     * These three sit at 1222-1224, apart from the 1208-1213 photo codes, so the two groups can
     * share one switch.
     */
    public static final int GALLERY=1222;

    public static final int ADD_PHOTO=1224;
    public static final int DELETE=1223;
}
