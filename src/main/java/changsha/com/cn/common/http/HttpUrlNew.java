/*
 * Holds the server endpoint addresses the app calls, each as a public static final String
 * constant, grouped loosely by feature: keyword search, resume filters, payments, VIP packages,
 * WeChat binding, chat histories, addresses and invoices, the community feed, tutoring and logout.
 * The class has no state and no methods; callers read a constant and hand it to whatever sends the
 * request. Every value is a compile-time constant, so javac copies it into each class that reads
 * it, and changing a value here means recompiling those classes as well.
 */
package changsha.com.cn.common.http;

/**
 * Constants are numbered rather than named by purpose, so the trailing comment beside each one is
 * the only description this class gives of its endpoint; keep such a comment when adding a
 * constant.
 */
public class HttpUrlNew {
    /**
     * Most entries are complete absolute URLs that repeat the same scheme and host prefix, and
     * there is no shared base constant, so moving to another server means editing each full-URL
     * entry one by one.
     */
    public static final String URL_1 = "http://api.example/common/get/hot/keyword";//热词搜索接口

    public static final String URL_2 = "http://api.example/resuOrder/todayAdd";//智能刷新接口

    public static final String URL_3 = "http://api.example/article/del";//删除文章

    public static final String URL_4 = "http://api.example/package/get/vip/position/package";//职位VIP套餐接口

    public static final String URL_5 = "http://api.example/get/share/info";//分享接口

    /**
     * Some routes end in .do and others do not; the suffix is part of the server path and must be
     * copied exactly as written.
     */
    public static final String URL_6 = "http://api.example/dic/getUnivsList.do";// 学校省市区获得一

    /**
     * This and URL_14 point at .html documents rather than data routes, so the response is a page,
     * not a structured payload.
     */
    public static final String URL_7 = "http://api.example/html/background/agreement.html";// 用户协议

    public static final String URL_8 = "http://api.example/favorite/get/deliver/list";// 信息列表

    /**
     * The trailing label for URL_9 continues onto the next two comment lines, and URL_10 below is
     * labelled the same way; read the fragments together.
     */
    public static final String URL_9 = "http://api.example/resumeFilter/save";// 保存
    // 简历
    // 筛选条件

    public static final String URL_10 = "http://api.example/resumeFilter/list";// 简历
    // 筛选条件
    // 列表

    public static final String URL_11 = "http://api.example/wx/suanmingOrder/pay";// 微信算命支付

    /**
     * URL_11 and this constant are the WeChat and Alipay forms of the same order payment route,
     * and URL_13 under the same order prefix checks the result of a payment.
     */
    public static final String URL_12 = "http://api.example/ali/suanmingOrder/pay";//支付宝支付

    public static final String URL_13 = "http://api.example/suanmingOrder/check/pay/result";// 查询订单

    public static final String URL_14 = "http://api.example/html/test.html";// 测试接口

    /**
     * VIP package lists come from separate routes by account kind: this boss list, the personal
     * list in URL_30 and the company list in URL_48.
     */
    public static final String URL_15 = "http://api.example/package/get/boss/vip/package/list";// 普通VIP列表

    public static final String URL_16 = "http://api.example/view/resume/attach/file";// 预览附件

    /**
     * Upload here and preview in URL_16 share the resume attachment path segment and differ only
     * in the leading verb.
     */
    public static final String URL_17 = "http://api.example/upload/resume/attach/file";// 上传附件

    /**
     * 简历举报相关接口*
     */
    public static final String URL_18 = "http://api.example/report/resume/save";//简历举报保存

    /**
     * Pairs with URL_18: this one returns the list of report reasons, the other saves a resume
     * report.
     */
    public static final String URL_19 = "http://api.example/report/resume/list";//查询举报原因列表接口

    public static final String URL_20 = "http://api.example/free/get/right";//免费精准查看地址栏

    public static final String URL_21 = "http://api.example/free/to/detail";//免费精准查看点击事件

    public static final String URL_22 = "http://api.example/free/company/info/precent";//获取企业完整度

    public static final String URL_23 = "http://api.example/wx/login/by/code";//微信一键登陆
    public static final String URL_24 = "http://api.example/message/send/wx/code";//微信绑定
    /**
     * URL_24 sits under the message sending route while this is the binding route itself; both
     * carry a binding label, and URL_26 undoes the binding.
     */
    public static final String URL_25 = "http://api.example/wx/bind/mobile";//微信绑定接口
    public static final String URL_26 = "http://api.example/wx/unbind/account";//微信解除绑定
    public static final String URL_27 = "http://api.example/dic/get/city/by/name";//所选城市
    public static final String URL_28 = "http://api.example/favorite/query/apply/result";//获取用户申请通过状态

    public static final String URL_29 = "http://api.example/resume/my/precent";//获取个人完整度

    public static final String URL_30 = "http://api.example/package/get/user/vip/list2";//获取个人升级VIP列表

    public static final String URL_31 = "http://api.example/resume/init/data.do";//个人简历选择接口

    public static final String URL_32 = "http://api.example/company/init/data.do";//企业资料选项接口

    public static final String URL_33 = "http://api.example/positionTemplate/list.do";//得到发布职位模板

    public static final String URL_34 = "http://api.example/search/partime/position/recommon.do";//兼职搜索职位推荐

    public static final String URL_35 = "http://api.example/search/partime/position";//兼职职位搜索

    public static final String URL_36 = "http://api.example/search/partime/position/near.do";//兼职职位搜索

    public static final String URL_37 = "http://api.example/common/parttime/hot/keyword";//兼职搜索热词接口

    public static final String URL_38 = "http://api.example/search/partime/resume";//搜索简历列表

    public static final String URL_39 = "http://api.example/search/partime/resume/near.do";//兼职周边搜索简历列表

    public static final String URL_40 = "http://api.example/common/wechat/group";//微信群列表

    public static final String URL_41 = "http://api.example/position/new/check/publish/auth";//发布职位模板提交校验

    public static final String URL_42 = "http://api.example/favorite/check/personal/im.do";//查看个人聊天权

    public static final String URL_43 = "http://api.example/resume/update/fast/intent.do";//快速求职保存

    public static final String URL_44 = "http://api.example/company/center/data.do";//企业个人中心数据

    public static final String URL_45 = "http://api.example/resume/update/intent.do";//保存个人简历

    public static final String URL_47 = "http://api.example/advDialog/newList.do";//轮播图

    public static final String URL_48 = "http://api.example/package/get/company/vip/list";//获取企业VIP套餐

    /**
     * URL_49 to URL_52 serve the personal side of chat and URL_53 to URL_55 mirror them for the
     * boss side: history lists, a save that clears unread marks, and an unread count.
     */
    public static final String URL_49 = "http://api.example/new/personalMessge/personalHistory/list";//个聊BOSS关注列表

    public static final String URL_50 = "http://api.example/new/personalMessge/viewResumeMobileHistory/list";//个聊写简历列表

    public static final String URL_51 = "http://api.example/new/personalHistoryViewd/save";//个聊清除未读消息

    public static final String URL_52 = "http://api.example/new/personalMessge/item";//列表计数

    public static final String URL_53 = "http://api.example/new/bossMessge/bossHistoryHistory/list";//企聊看简列表

    public static final String URL_54 = "http://api.example/new/bossHistoryViewd/save";//企聊清除未读消息

    public static final String URL_55 = "http://api.example/new/bossMessge/item";//企聊获取未读消息总数

    public static final String URL_56 = "http://api.example/position/open/released";//分享职位轮询是否刷新状态接口

    public static final String URL_57 = "http://api.example/position/wechat/share/details";//分享职位详情接口

    public static final String URL_58 = "http://api.example/user/automatic/login";//自动登录接口

    public static final String URL_59 = "http://api.example/message/sendMessageMobileLogin";//发送验证码接口

    /**
     * Code login relies on the code sent through URL_59; URL_58 is the separate automatic login
     * route.
     */
    public static final String URL_60 = "http://api.example/user/userMobileLogin";//验证码登录

    public static final String URL_61 = "http://api.example/package/get/vip/equity";//获取VIP特权

    /**
     * URL_62 to URL_66 form one address book under a single prefix: list, save, update, delete,
     * and mark one entry as default.
     */
    public static final String URL_62 = "http://api.example/bossAddressStorageList/list";//查询存储的地址列表

    public static final String URL_63 = "http://api.example/bossAddressStorageList/save";//存储一条用户的地址信息

    public static final String URL_64 = "http://api.example/bossAddressStorageList/update";//修改用户的地址信息

    public static final String URL_65 = "http://api.example/bossAddressStorageList/delete";//删除用户的地址

    public static final String URL_66 = "http://api.example/bossAddressStorageList/upDefaultAddress";//修改用户的地址为默认地址

    /**
     * Invoicing runs through URL_67 to URL_74: find orders that can be invoiced, view history,
     * manage invoice titles with list, save, update and delete, then generate an invoice and read
     * its detail.
     */
    public static final String URL_67 = "http://api.example/orderList/getCanInvoiceOrder";//查询用户订单可开票订单

    public static final String URL_68 = "http://api.example/invoice/getInvoiceList";//查询用户发票开票历史

    public static final String URL_69 = "http://api.example/invoiceStorageList/list";//查询开票抬头

    public static final String URL_70 = "http://api.example/invoiceStorageList/save";//保存开票抬头

    public static final String URL_71 = "http://api.example/invoiceStorageList/update";//修改开票抬头

    public static final String URL_72 = "http://api.example/invoiceStorageList/delete";//删除开票抬头

    public static final String URL_73 = "http://api.example/invoice/generateInvoice";//开票接口

    public static final String URL_74 = "http://api.example/invoice/getInvoiceDetailed";// 发票详情接口

    public static final String URL_75 = "http://api.example/send/saveDeviceToken";//上传极光消息推送token

    /**
     * URL_76 to URL_98 all belong to the community feature: posting, likes, collects, reports,
     * comments and replies, personal pages and follows, each a separate route.
     */
    public static final String URL_76 = "http://api.example/community/list";//获取社区列表

    public static final String URL_77 = "http://api.example/community/publishCommunity";//发布文章(社区)

    public static final String URL_78 = "http://api.example/community/pickPublish";//发布文章提取文章(社区)

    public static final String URL_79 = "http://api.example/community/publishNoPictureCommunity";//发布空文章(社区)

    public static final String URL_80 = "http://api.example/communityPraise/spotPraise";//点赞接口(社区)

    public static final String URL_81 = "http://api.example/communityPraise/cancelPraise";//取消点赞接口(社区)

    public static final String URL_82 = "http://api.example/communityCollect/clickCollect";//点击收藏接口(社区)

    public static final String URL_83 = "http://api.example/communityCollect/cancelCollect";//取消收藏接口(社区)

    public static final String URL_84 = "http://api.example/communityReport/save";//举报保存接口(社区)

    public static final String URL_85 = "http://api.example/community/detail";//获取文章详情接口(社区)

    public static final String URL_86 = "http://api.example/community/commentDetailList";//获取评论列表接口(社区)

    public static final String URL_87 = "http://api.example/communityComment/save";//发表评论(社区)

    public static final String URL_88 = "http://api.example/communityCommentReply/save";//评论回复接口(社区)

    public static final String URL_89 = "http://api.example/communityCommentPraise/save";//评论点赞接口(社区)

    public static final String URL_90 = "http://api.example/communityCommentPraise/delete";//取消评论点赞接口(社区)

    public static final String URL_91 = "http://api.example/communityComment/unfoldComment";//展开评论接口(社区)

    public static final String URL_92 = "http://api.example/community/communityPersonalPageList";//获取个人首页详情列表接口(社区)

    public static final String URL_93 = "http://api.example/community/newCommunityPersonalCore";//获取个人首页基本信息

    public static final String URL_94 = "http://api.example/community/delete";//社区删除

    public static final String URL_95 = "http://api.example/communityFollow/clickFollow";//关注

    public static final String URL_96 = "http://api.example/communityFollow/cancelFollow";//取消关注

    public static final String URL_97 = "http://api.example/community/getCommunityCollectPageListByUserId";//获取收藏文章列表接口(社区)

    public static final String URL_98 = "http://api.example/communityFollow/newFollowOrFansList";//查询关注 粉丝列表接口(社区)

    /**
     * Permission for invoice titles is fetched from its own prefix, apart from the invoice routes
     * above.
     */
    public static final String URL_99 = "http://api.example/estoppel/getEstoppelPower";//查询开票时抬头权限接口

    public static final String URL_100 = "http://api.example/user/changeBackground";//后台改变应用背景接口

    public static final String URL_101 = "http://api.example/user/checkUserExist";//检测用户是否存在

    public static final String URL_120 = "http://api.example/dic/list/teaching";//补习分类接口

    /**
     * 扫一扫 网页登录 扫码接口
     **/
    public static final String URL_WEB1 = "/scan/app/login";//扫码操作
    /**
     * URL_WEB1 and this constant hold bare paths with no scheme or host, unlike the entries around
     * them, so they have to be joined to a base address before a request can be made.
     */
    public static final String URL_WEB2 = "/scan/app/confirm/login";//APP端确认登录接口

    //注销
    public static final String URL_102 = "http://api.example/LogoutAccount/Logout.do";//注销

    /**
     * Tutoring routes here and URL_120 cover teacher search, detail, saved lists and favourites.
     */
    public static final String URL_136 = "http://api.example/search/teacher/list";//搜索补习老师列表接口
    public static final String URL_137 = "http://api.example/teacher/get/info";//老师详情接口
    public static final String URL_140 = "http://api.example/teachOrder/list/for/parents";//小孩补习老师已收藏列表接口
    public static final String URL_141 = "http://api.example/teachFav/save/fav";//家长收藏老师接口
    /**
     * Teaching order payment mirrors URL_11 and URL_12, with Alipay and WeChat forms of the same
     * route.
     */
    public static final String URL_142 = "http://api.example/ali/teachOrder/pay";//支付宝支付接口
    public static final String URL_143 = "http://api.example/wx/teachOrder/pay";//微信支付接口
}
