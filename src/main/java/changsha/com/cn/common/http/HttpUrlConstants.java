/*
 * Holds the app's HTTP endpoint addresses as string constants: a base address, a long series of
 * numbered paths joined to it, and a few absolute page addresses. Each field is static, final and
 * built only from literals and other such fields, so it is a compile-time constant. The Java
 * compiler therefore copies its value into every class that reads it, and after any value changes
 * those classes must be recompiled to see it. The numbers in the field names mean nothing in this
 * code; only the path string decides which endpoint a constant reaches.
 */
package changsha.com.cn.common.http;

/**
 * Http请求的接口 Constants类
 * 
 */
public class HttpUrlConstants {
	/**
	 * Base prefix for every URL_n constant below. It has no trailing slash, so each path joined to
	 * it starts with one. Changing it moves all numbered endpoints at once but leaves SHARE_URL,
	 * URL_IMG and the page addresses at the end alone, because those hold their full address as a
	 * separate literal.
	 */
	public final static String URL = "http://app.recruit.example";
    //分享用
    public final static String SHARE_URL = "http://app.recruit.example";        //线上
	/*搜索职位*/
	public final static String URL_1 = URL + "/search/searchPosition.do";
	/*获取职位详情*/
	public final static String URL_2 = URL + "/position/getPositionDetail.do";
	/*获取我的收藏列表*/
	public final static String URL_3 = URL + "/favorite/getPositionFavoriteListByPage.do";
	/*添加收藏列表*/
	public final static String URL_4 = URL + "/favorite/savePositionFavorite.do";
	/*添加交友信息*/
	public final static String URL_5 = URL + "/friends/saveMakeFriends.do";
	/*获取基本信息*/
	public final static String URL_6 = URL + "/resume/getUserBaseInfo.do";
	/*获取基本经历*/
	public final static String URL_7 = URL + "/resume/getUserBaseExp.do";
	/*添加工作经历*/
	public final static String URL_8 = URL + "/workExp/saveMyWorkExp.do";
	/*新增,修改教育经历*/
	public final static String URL_9 = URL + "/education/saveEducation.do";
	/*新增项目经验*/
	public final static String URL_10 = URL + "/project/saveMyProject.do";
	/*删除工作经历*/
	public final static String URL_11 = URL + "/workExp/deleteMyWorkExp.do";
	/*删除教育经历*/
	public final static String URL_12 = URL + "/education/deleteMyEducation.do";
	/*删除项目经验*/
	public final static String URL_13 = URL + "/project/deleteMyProject.do";
	/*发个朋友圈图片*/
	public final static String URL_14 = URL + "/pic/androidUpload.do";
	/*保存简历*/
	public final static String URL_15 = URL + "/resume/saveMyResume.do";
	/*修改求职意向*/
	public final static String URL_16 = URL + "/resume/updateJobIntention.do";
	/*修改工作状态*/
	public final static String URL_17 = URL + "/resume/updateWorkStatus.do";
	/*修改自我介绍*/
	public final static String URL_18 = URL + "/resume/updateSelfIntroduce.do";
	/*修改亮点标签*/
	public final static String URL_19 = URL + "/resume/updateHighLightLable.do";
	/*修改亮点描述*/
	public final static String URL_20 = URL + "/resume/updateHighLightDes.do";
	/*修改简历曝光*/
	public final static String URL_21 = URL + "/resume/updateHideOrOpen.do";
	/*修改密码*/
	public final static String URL_22 = URL + "/user/updatePassword.do";
	/*意见反馈*/
	public final static String URL_23 = URL + "/feedback/saveFeedback.do";
	/*获取谈说说列表*/
	public final static String URL_24 = URL + "/talkCircle/getTalkCircleListByPage.do";
	/*搜索称为一度二度相关人脉*/
	public final static String URL_25 = URL + "/getUserCircle.do";
	/*发说说*/
	public final static String URL_26 = URL + "/sendShuoshuo.do";
	/*保存点赞*/
	public final static String URL_27 = URL + "/talkPraise/saveTalkPraise.do";
	/*保存回复*/
	public final static String URL_28 = URL + "/talkReply/saveTalkReply.do";
	/*获取最新动态*/
	public final static String URL_29 = URL + "/getNewDynamics.do";
	/*获取我的状态*/
	public final static String URL_30 = URL + "/getMyDynamics.do";
	/*获取我的最近联系人*/
	public final static String URL_31 = URL + "/getMyLatestContacts.do";
	/*获取联系人*/
	public final static String URL_32 = URL + "/getMyContacts.do";
	/*获取我的公司基本信息*/
	public final static String URL_33 = URL + "/company/getMyCompanyBaseInfo.do";
	/*保存职位*/
	public final static String URL_34 = URL + "/position/new/savePosition.do";
	/*更新公司图片*/
	public final static String URL_35 = URL + "/uploadCompanyPhoto.do";
	/*更新我的公司*/
	public final static String URL_36 = URL + "/company/updateMyCompany.do";
	/*保存我的公司*/
	public final static String URL_37 = URL + "/company/saveMyCompany.do";
	/*更新我的亮点*/
	public final static String URL_38 = URL + "/company/updateCompanyHighLight.do";
	/*获取公司的亮点*/
	public final static String URL_39 = URL + "/dic/getCompanyDicHighLightsList.do";
	/*搜索自己的人才*/
	public final static String URL_40 = URL + "/search/searchResume.do";
	/*获取人才收藏*/
	public final static String URL_41 = URL + "/resumeFav/getResumeFavoriteListByPage.do";
	/*获取自己公司的基本信息*/
	public final static String URL_42 = URL + "/company/getMyCompany.do";
	/*获取工作经历*/
	public final static String URL_43 = URL + "/getPersonExperience.do";
	/*获取联系人的基本信息*/
	public final static String URL_44 = URL + "/getPersonInfo.do";
	/*搜索人*/
	public final static String URL_45 = URL + "/searchPerson.do";
	/*找朋友*/
	public final static String URL_46 = URL + "/friends/getMakeFriendsListByPage.do";
	/*注册*/
	public final static String URL_47 = URL + "/user/userRegister.do";
	/*登陆*/
	public final static String URL_48 = URL + "/user/userLogin.do";
	/*人才亮点*/
	public final static String URL_49 = URL + "/dic/getDicHighLightsList.do";
	/*城市*/
	public final static String URL_50 = URL + "/dic/getDicCityList.do";
	/*行业*/
	public final static String URL_51 = URL + "/dic/getDicJobSortList.do";
	/*学历*/
	public final static String URL_52 = URL + "/dic/getDicDegreeList.do";
	/*删除职位*/
	public final static String URL_53 = URL + "/position/deletePosition.do";
	/*获取有效职位列表*/
	public final static String URL_54 = URL + "/position/getValidPositionListByUserId.do";
	/*删除职位的收藏*/
	public final static String URL_55 = URL + "/favorite/deletePositionFavorite.do";
	/*删除推送token*/
	public final static String URL_56 = URL + "/send/deleteSendDeviceToken.do";
	/*城市*/
	public final static String URL_57 = URL + "/dic/getDicCityListByHN.do";
	/*判断是否被收藏*/
	public final static String URL_58 = URL + "/resumeFav/isResumeFavoriteExis.do";
	/*保存收藏*/
	public final static String URL_59 = URL + "/resumeFav/saveResumeFavorite.do";
	/*删除人才收藏*/
	public final static String URL_60 = URL + "/resumeFav/deleteResumeFavorite.do";
	/*发送短信*/
	public final static String URL_61 = URL + "/message/sendMessageForNew.do";
	/*所有行业*/
	public final static String URL_62 = URL + "/dic/getDicCallingsList.do";
	/*修改我的简历*/
	public final static String URL_63 = URL + "/resume/updateMyResume.do";
	/*获取完整度*/
	public final static String URL_64 = URL + "/user/getStatFulfillPer.do";
	//删除职位
	public final static String URL_65 = URL + "/position/deletePosition.do";
	//下线或上线职位
	public final static String URL_66 = URL + "/position/updatePositionPosStatus.do";
	/*记录用户查看的简历或公司*/
	public final static String URL_67 = URL + "/boss/saveBossHistory.do";
	//记录用户查看的简历或公司
	public final static String URL_68 = URL + "/boss/saveBossHistoryByPublishPos.do";
	//查看是否有新人查看我的简历
	public final static String URL_69 = URL + "/history/getPersonalHistoryListCount.do";
	//获取查看我的简历的所有老板列表
	public final static String URL_70 = URL + "/history/getPersonalHistoryListByPage.do";
	//更新老板的历史记录
	public final static String URL_71 = URL + "/history/savePersonalHistory.do";
	//获取老板的浏览记录列表
	public final static String URL_72 = URL + "/boss/getBossHistoryListByPage.do";
	//记录用户查看简历或者公司
	public final static String URL_73 = URL + "/history/savePersonalHistoryByPublishPos.do";
	//获取老板的浏览记录数量
	public final static String URL_74 = URL + "/boss/getBossHistoryListCount.do";
	/*预览职位*/
	public final static String URL_75 = URL + "/position/getPositionListByUserId.do";
	//三级行业
	public final static String URL_76 = URL + "/dic/getDicJobSortNewListByCustomII.do";
	//老用户迁移
	public final static String URL_77 = URL + "/exchange/oldUserLogin.do";
	/**
	 * No comment sits on this constant, so its meaning comes only from its path under /exchange,
	 * the same prefix as URL_77 above.
	 */
	public final static String URL_78 = URL + "/exchange/exchangeResume.do";
	//实名认证
	public final static String URL_79 = URL + "/authReal/upload.do";
	//更新迁移后的简历信息
	public final static String URL_80 = URL + "/resume/updateEXChangeMyResume.do";
	/**
	 * Concatenation puts nothing between the parts: URL plus "/resume/getResumeInfoDetailII.do"
	 * yields the base followed directly by that path, as one string fixed at compile time.
	 */
	public final static String URL_81 = URL + "/resume/getResumeInfoDetailII.do";
	/**
	 * Path under /position; like its neighbours it carries no query string, so any parameters are
	 * supplied apart from this value.
	 */
	public final static String URL_82 = URL + "/position/getPositionInfoDetailByShareNewII.do";
	/**
	 * Path under /company, the same prefix as URL_33, URL_36 and URL_37.
	 */
	public final static String URL_83 = URL + "/company/getMyCompanyDetail.do";

	//找回密码或者第一次登录时新增验证码接口
	public final static String URL_84 = URL + "/user/checkMobileExist.do";
	/**
	 * Part of the group headed by the comment above URL_84; the group spans both the /message and
	 * /user prefixes.
	 */
	public final static String URL_85 = URL + "/message/sendPasswordMessageForNew.do";
	/**
	 * Another /user path in the group that begins at URL_84.
	 */
	public final static String URL_86 = URL + "/user/checkPassword.do";
	/**
	 * Last of the four constants in the URL_84 group.
	 */
	public final static String URL_87 = URL + "/user/newResetPassword.do";
	//查询是否更新
	public final static String URL_88 = URL + "/dic/getVersionSet.do";
	//第一次登录,迁移成功后调用
	public final static String URL_89 = URL + "/user/updateLoginCount.do";

	//保存统计分享记录
	public final static String URL_90 = URL + "/share/saveShareHistory.do";

	//注册第一步
	public final static String URL_91 = URL + "/resume/saveMyResumeByFirstStep.do";
	/**
	 * Second of three resume paths that differ only in the FirstStep, SecondStep or ThirdStep
	 * suffix; nothing in this class ties them to an order, so any ordering is up to the caller.
	 */
	public final static String URL_92 = URL + "/resume/saveMyResumeBySecondStep.do";
	/**
	 * Third of the resume step paths begun at URL_91.
	 */
	public final static String URL_93 = URL + "/resume/saveMyResumeByThirdStep.do";

	//注册第一步
	public final static String URL_94 = URL + "/company/saveMyCompanyByFirstStep.do";
	/**
	 * Second of three company paths that follow the same step naming as URL_91 to URL_93, but
	 * under /company instead of /resume.
	 */
	public final static String URL_95 = URL + "/company/saveMyCompanyBySecondStep.do";
	/**
	 * Third of the company step paths begun at URL_94.
	 */
	public final static String URL_96 = URL + "/company/saveMyCompanyByThirdStep.do";

	/**
	 * Under /search, the same prefix as URL_1 and URL_40.
	 */
	public final static String URL_97 = URL + "/search/searchPositionByAuto.do";
	/**
	 * Under /exchange, alongside URL_77 and URL_78.
	 */
	public final static String URL_98 = URL + "/exchange/synchronousPosition.do";

	//第一登录的时候创建简历
	public final static String URL_99 = URL + "/resume/saveMyResumeByOne.do";

	//删除好友
	public final static String URL_100 = URL + "/friends/deleteFriends.do";
	//增加记录
	public final static String URL_101 = URL + "/exchangeRecord/saveExchangeRecord.do";

	//小秘书设置提醒
	public final static String URL_102 = URL + "/remindSet/saveRemindSet.do";

	//立即沟通托管天数
	public final static String URL_103 = URL + "/positionExt/savaRevertDate.do";

	/**
	 * Path under /position that takes its result by user id, as URL_54 and URL_75 also do by name.
	 */
	public final static String URL_104 = URL + "/position/getPositionDateDiffsByUserId.do";

	/**
	 * Another /position path keyed by user id, in the same family as URL_215's path.
	 */
	public final static String URL_105 = URL + "/position/getPositionsByUserId.do";

	//获取分享
	public final static String URL_106 = URL + "/share/getSharesByShareId.do";
	/**
	 * Under /remindSet, the same prefix as URL_102.
	 */
	public final static String URL_107 = URL + "/remindSet/getRemindSetByUserId.do";
	/**
	 * First of two /myTip paths; URL_110 is the other.
	 */
	public final static String URL_108 = URL + "/myTip/getMyTips.do";

	/**
	 * Upload path under /styleUpload, separate from the /pic and /authReal upload paths earlier.
	 */
	public final static String URL_109 = URL + "/styleUpload/upload.do";

	/**
	 * Second /myTip path, next to URL_108.
	 */
	public final static String URL_110 = URL + "/myTip/getUnReadMyTips.do";

	/**
	 * Under /userStyle, shared with URL_112.
	 */
	public final static String URL_111 = URL + "/userStyle/deleteUserStyle.do";

	/**
	 * Under /userStyle, shared with URL_111.
	 */
	public final static String URL_112 = URL + "/userStyle/getUserStyleList.do";

	//用户签到接口
	public final static String URL_115 = URL + "/task/signShareResume.do";
	/**
	 * One of four /task paths under the sign-in comment above URL_115.
	 */
	public final static String URL_116 = URL + "/task/signNewCompany.do";
	/**
	 * Third of the /task group.
	 */
	public final static String URL_117 = URL + "/task/signNewResume.do";
	/**
	 * Last of the /task group.
	 */
	public final static String URL_118 = URL + "/task/signSharePos.do";

	//获取人才招聘会时间列表
	public final static String URL_119 = URL + "/jobFair/getJobFairByAppType.do";

	/**
	 * Under /jobFair, with the fair constants from URL_119 through URL_132.
	 */
	public final static String URL_120 = URL + "/jobFair/getJobFairBySwitch.do";

	/**
	 * Holds exactly the same string as URL_129 further down, so both constants name one endpoint.
	 */
	public final static String URL_121 = URL + "/jobFair/getJobFairCompanyByJobFairId.do";


	//获取banner
	public final static String URL_122 = URL + "/advert/app_adCS.jsp";


	/**
	 * Paged path under /resumeFav; like other ByPage paths, any paging values are supplied outside
	 * this constant.
	 */
	public final static String URL_123 = URL + "/resumeFav/getResumeEasemobUserListByPage.do";


	/**
	 * Under /user, beside URL_64, whose path name differs only by the Resume prefix.
	 */
	public final static String URL_124 = URL + "/user/getResumeStatFulfillPer.do";


	//获取人才招聘会列表
	public final static String URL_125 = URL + "/jobFair/getJobFairByAppTypeByPage.do";

	//根据招聘会id获取该招聘会的公司列表
	public final static String URL_126 = URL + "/jobFair/getJobFairCompanyByJobFairIdByPage.do";

	//根据招聘会id和公司id获取招聘公司信息
	public final static String URL_127 = URL + "/jobFair/getJobFairCompanyDetailByAPP.do";

	//  市招人才招聘会

	//获取市招快速获取招聘会时间列表
	public final static String URL_128 = URL + "/jobFair/getJobFairByAppType.do";
	//获取市招人才招聘会列表
	public final static String URL_129 = URL + "/jobFair/getJobFairCompanyByJobFairId.do";
	//获取市招人才招聘会公司详情
	public final static String URL_130 = URL + "/jobFair/getJobFairCompanyDetail.do";

	//帮助列表
	public final static String URL_131 = URL + "/help/getBossHelpList.do";

	/**
	 * Paged path under /jobFair, following the other ByPage fair paths.
	 */
	public final static String URL_132 = URL + "/jobFair/getJobFairCompanyJobListByJobFairIdByPage.do";

	/**
	 * Under /dic, with the other dictionary paths such as URL_49 to URL_52.
	 */
	public final static String URL_133 = URL + "/dic/getDicGreetList.do";

	/**
	 * Second /dic greeting path; only the Boss prefix in the name sets it apart from URL_133.
	 */
	public final static String URL_134 = URL + "/dic/getBossDicGreetList.do";

	/**
	 * First of three adjacent constants; this one and URL_137 share the /user prefix.
	 */
	public final static String URL_135 = URL + "/user/updateSendAppType.do";
	/**
	 * The only constant under /greet.
	 */
	public final static String URL_136 = URL + "/greet/saveOrUpdateUserGreet.do";
	/**
	 * Under /user, like URL_135.
	 */
	public final static String URL_137 = URL + "/user/updateLonLat.do";

	/**
	 * Under /search, next to URL_139 with a matching Near prefix.
	 */
	public final static String URL_138 = URL + "/search/searchNearPosition.do";

	/**
	 * Under /search, paired with URL_138.
	 */
	public final static String URL_139 = URL + "/search/searchNearResume.do";


	//用户举报职位
	public final static String URL_140 = URL + "/report/savePosReport.do";

	/**
	 * Start of the /interview group, which runs through URL_150.
	 */
	public final static String URL_141 = URL + "/interview/getBossInterviewListByBossId.do";
	/**
	 * Under /interview.
	 */
	public final static String URL_142 = URL + "/interview/saveBossInterview.do";
	/**
	 * Under /interview.
	 */
	public final static String URL_143 = URL + "/interview/updateBossInterview.do";
	/**
	 * This literal ends without a .do suffix, and nothing here adds one, so the value is exactly
	 * the path as written.
	 */
	public final static String URL_144 = URL + "/interview/getBossInterviewListByBossIdAndInterViewStatus";
	/**
	 * Like URL_144, written without a .do suffix; the value is taken exactly as written.
	 */
	public final static String URL_145 = URL + "/interview/getBossInterviewListByUserIdAndInterViewStatus";
	/**
	 * Under /interview, with a .do suffix like most of the group.
	 */
	public final static String URL_146 = URL + "/interview/getALLBossInterviewListByUserId.do";

	/**
	 * Under /interview.
	 */
	public final static String URL_147 = URL + "/interview/getBossInterviewDetail.do";
	/**
	 * Under /interview.
	 */
	public final static String URL_148 = URL + "/interview/getBossInterviewByGroup.do";
	/**
	 * Under /interview.
	 */
	public final static String URL_149 = URL + "/interview/getBossInterviewListByToday.do";

	/**
	 * Last of the /interview group.
	 */
	public final static String URL_150 = URL + "/interview/getBossInterviewByBossIdAndPosId.do";


	/**
	 * The /package paths URL_151 to URL_153 and URL_179 have no suffix, while URL_180, URL_181 and
	 * URL_215 end in .do; each value is only its literal, so the suffix is part of which endpoint
	 * it names.
	 */
	public final static String URL_151 = URL + "/package/getPayPackageListForBoss";

	/**
	 * Under /package, with no suffix.
	 */
	public final static String URL_152 = URL + "/package/getPayPackageRMBListForBoss";

	/**
	 * Under /package, with no suffix.
	 */
	public final static String URL_153 = URL + "/package/getPayPackageListForResume";

	/**
	 * Order path under /order; URL_155 uses the same saveOrder.do name under /wxOrder, so only the
	 * prefix tells the two apart.
	 */
	public final static String URL_154 = URL + "/order/saveOrder.do";

	/**
	 * Same final name as URL_154 under a different prefix.
	 */
	public final static String URL_155 = URL + "/wxOrder/saveOrder.do";

	/**
	 * Points to an .html page under the base, not a .do path.
	 */
	public final static String URL_156 = URL + "/pay/paydesCS.html";
	/**
	 * Absolute address on a different host from URL, so changing URL leaves it untouched. Unlike
	 * URL it ends with a slash, so a relative path joined to it should not start with one, or the
	 * result holds a double slash.
	 */
	public final static String URL_IMG = "https://img.recruit.example/";

	/**
	 * Under /rights, the same prefix as URL_161, URL_162 and URL_214.
	 */
	public final static String URL_157 = URL + "/rights/saveMemberRights.do";
	/**
	 * Under /orderList; URL_159 differs only by RMB in its name.
	 */
	public final static String URL_158 = URL + "/orderList/getPayPackageHistoryForBoss.do";
	/**
	 * Under /orderList, paired with URL_158.
	 */
	public final static String URL_159 = URL + "/orderList/getPayPackageRMBHistoryForBoss.do";
	/**
	 * The only constant under /resuOrder.
	 */
	public final static String URL_160 = URL + "/resuOrder/getResumeOrderList.do";
	/**
	 * Under /rights.
	 */
	public final static String URL_161 = URL + "/rights/getMemberRightsByUserId.do";

	/**
	 * Under /rights.
	 */
	public final static String URL_162 = URL + "/rights/processMemberRightsNew.do";

	/**
	 * Under /call; the name's Exis ending matches URL_58 and URL_164.
	 */
	public final static String URL_163 = URL + "/call/isCallMobileHistoryExis.do";
	/**
	 * Under /viewResume.
	 */
	public final static String URL_164 = URL + "/viewResume/isViewResumeHistoryExis.do";
	/**
	 * Under /share, with URL_90 and URL_106.
	 */
	public final static String URL_165 = URL + "/share/saveShareGetZBHistory.do";


	/**
	 * First of a /jobFair group whose names end in ForSZ or SZ variants, running to URL_169.
	 */
	public final static String URL_166 = URL + "/jobFair/getCompanyListByPageForSZ.do";
	/**
	 * Under /jobFair.
	 */
	public final static String URL_167 = URL + "/jobFair/getCompanyListForSZShare.do";
	/**
	 * Under /jobFair.
	 */
	public final static String URL_168 = URL + "/jobFair/getCompanyDetailForSZII.do";
	/**
	 * Under /jobFair.
	 */
	public final static String URL_169 = URL + "/jobFair/getCompanyDetailByAPPForSZ.do";
	/**
	 * Under /company; it keeps the ForSZ ending of the group above.
	 */
	public final static String URL_170 = URL + "/company/getCompanyHotListByPageForSZ.do";


	/**
	 * Under /dic, the same prefix as URL_88.
	 */
	public final static String URL_171 = URL + "/dic/getAPPVersion.do";

	/**
	 * Paged path under /resumeFav.
	 */
	public final static String URL_172 = URL + "/resumeFav/getResumeChatListByPage.do";


	/**
	 * Paged path under /boss.
	 */
	public final static String URL_173 = URL + "/boss/getResumeViewedListByPage.do";
	/**
	 * Paged path under /favorite.
	 */
	public final static String URL_174 = URL + "/favorite/getPositionFavViewedListByPage.do";

	//快速沟通
	public final static String URL_175 = URL + "/quick/getQuickReplyByUserId.do";
	/**
	 * Under /quick, the group headed by URL_175.
	 */
	public final static String URL_176 = URL + "/quick/saveQuickReply.do";
	/**
	 * Under /quick.
	 */
	public final static String URL_177 = URL + "/quick/deleteQuickReply.do";
	/**
	 * Under /quick.
	 */
	public final static String URL_178 = URL + "/quick/updateQuickReply.do";

	//包时间获取_VIP
	public final static String URL_179 = URL + "/package/getPayPackageVIPForBoss";

	/**
	 * Under /package, with a .do suffix unlike URL_179.
	 */
	public final static String URL_180 = URL + "/package/getPayPackageHotFlagForBoss.do";
	/**
	 * Under /package.
	 */
	public final static String URL_181 = URL + "/package/getPayPackageTopFlagForBoss.do";

	/**
	 * Under /orderList.
	 */
	public final static String URL_182 = URL + "/orderList/getPayPackageHistoryByUserId.do";
	/**
	 * Start of suffix-free paths such as /article and /comment; like the others, each is joined
	 * directly to URL.
	 */
	public final static String URL_183 = URL + "/article/list";
	/**
	 * Under /comment, with no suffix.
	 */
	public final static String URL_184 = URL + "/comment/add";//添加评论
	/**
	 * Under /comment.
	 */
	public final static String URL_185 = URL + "/comment/del";//删除评论
	/**
	 * Under /praise.
	 */
	public final static String URL_186 = URL + "/praise/add";//点赞
	/**
	 * Under /praise.
	 */
	public final static String URL_187 = URL + "/praise/cancel";//取消点赞
	/**
	 * Under /collection.
	 */
	public final static String URL_188 = URL + "/collection/add";  //收藏
	/**
	 * Under /collection.
	 */
	public final static String URL_189 = URL + "/collection/cancel";//取消收藏
	/**
	 * Holds exactly the same string as URL_186, so both constants reach one endpoint; only the
	 * trailing comment differs.
	 */
	public final static String URL_190 = URL + "/praise/add";//文章点赞
	/**
	 * Holds exactly the same string as URL_187.
	 */
	public final static String URL_191 = URL + "/praise/cancel";//取消文章点赞
	//回复评论
	public final static String URL_192 = URL + "/comment/reply";
	//删除回复评论
	public final static String URL_193 = URL + "/comment/delReply";
	//文章评论列表
	public final static String URL_194 = URL + "/comment/list";
	//文章详情
	public final static String URL_195 = URL + "/article/detail";
	//图片上传
	public final static String URL_196 = URL + "/article/picUpload";
	//文章图片保存
	public final static String URL_197 = URL + "/article/picArticSave";
	//发布威客悬赏
	public final static String URL_198 = URL + "/reply/add";
	/**
	 * Under /reply, next to URL_198.
	 */
	public final static String URL_199 = URL + "/reply/list";
	//保存发布文章的内容
	public final static String URL_200 = URL + "/article/save";
	/**
	 * 点赞列表
	 */
	public final static String URL_201 = URL + "/praise/list";
	/**
	 * 取消关注
	 */
	public final static String URL_202 = URL + "/attention/cancel";
	/**
	 * 关注
	 */
	public final static String URL_203 = URL + "/attention/add";
	/**
	 * Under /article.
	 */
	public final static String URL_204 = URL + "/article/userArticleList";
	/**
	 * Under /collection, with URL_188 and URL_189.
	 */
	public final static String URL_205 = URL + "/collection/list";
	/**
	 * 关注列表
	 */
	public final static String URL_206 = URL + "/attention/list";
	/**
	 * 分享文章
	 */
	public final static String URL_207 = URL + "/article/shareArticle";
	/**
	 * 【热门城市】
	 */
	public final static String URL_208 = URL + "/hotcity/hotcity.jsp";
	//小金袋H5需要的查询身份证，学生证状态，以及发放借款等信息
	public final static String URL_209 = URL + "/loan/queryUserInfoForXJD";
	//小金袋身份证信息上传
	public final static String URL_210 = URL + "/loan/uploadImageToXJD.do";
	//新行业
	public final static String URL_211 = URL + "/dic/getDicCallingsListForNew";
	/**
	 * 【热门城市】
	 */
	public final static String URL_212 = URL + "/dic/getDicCityListHotForNew.do";
	/**
	 * Under /appadv, with no suffix.
	 */
	public final static String URL_213 = URL + "/appadv/list";//获取活动列表(弹框，横幅，闪屏广告)
	/**
	 * Under /rights, with a .do suffix.
	 */
	public final static String URL_214 = URL + "/rights/processMemberRightsForMaxMobile.do";//消耗手机查看人数
	/**
	 * Under /package.
	 */
	public final static String URL_215 = URL + "/package/getPayPackageViewMobileForBoss.do";
	/**
	 * Under /viewMobile, shared with URL_217.
	 */
	public final static String URL_216 = URL + "/viewMobile/isViewResumeMobileHistoryExis.do";//是否查看过手机号
	/**
	 * Paged path under /viewMobile.
	 */
	public final static String URL_217 = URL + "/viewMobile/getResumeFavoriteListByPage.do";
	/**
	 * Under /specialSub.
	 */
	public final static String URL_218 = URL + "/specialSub/get";
	/**
	 * Multi-segment path under /bg; URL_220 differs only in its second segment.
	 */
	public final static String URL_219 = URL + "/bg/ali/pay/save/order";
	/**
	 * Paired with URL_219.
	 */
	public final static String URL_220 = URL + "/bg/wx/pay/save/order";
	/**
	 * Start of a /bOrder and /jz group that runs through URL_233.
	 */
	public final static String URL_221 = URL + "/bOrder/list";//查看失败订单列表
	/**
	 * Under /bOrder.
	 */
	public final static String URL_222 = URL + "/bOrder/delete";//删除失败订单
	/**
	 * Under /jz.
	 */
	public final static String URL_223 = URL + "/jz/file/upload";//OSS文件上传
	/**
	 * Under /bOrder.
	 */
	public final static String URL_224 = URL + "/bOrder/get/auth/info/by/userid";//根据用户ID查看所有认证信息
	/**
	 * Under /jz.
	 */
	public final static String URL_225 = URL + "/jz/order/to/auth";//小金袋下单接口
	/**
	 * Under /bOrder.
	 */
	public final static String URL_226 = URL + "/bOrder/user/has/order";//判断用户是否有认证订单在进行中流程
	/**
	 * Under /bOrder.
	 */
	public final static String URL_227 = URL + "/bOrder/report";//保存认证订单报告
	/**
	 * Under /jz.
	 */
	public final static String URL_228 = URL + "/jz/package/list";//金指相关信息列表
	/**
	 * Under /bOrder.
	 */
	public final static String URL_229 = URL + "/bOrder/detail";//认证详情
	/**
	 * Under /bOrder.
	 */
	public final static String URL_230 = URL + "/bOrder/auth/info/list";//认证订单列表
	/**
	 * Under /bOrder; matches URL_224 except that it looks up by order id, not user id.
	 */
	public final static String URL_231 = URL + "/bOrder/get/auth/info/by/orderid";//根据订单ID查看所有认证信息
	/**
	 * Under /bOrder; extends URL_233's path with a by-user-id ending.
	 */
	public final static String URL_232 = URL + "/bOrder/report/detail/by/userid";//查看报告详情
	/**
	 * Under /bOrder.
	 */
	public final static String URL_233 = URL + "/bOrder/report/detail";//查看报告详情
	/**
	 * Under /user.
	 */
	public final static String URL_234 = URL + "/user/updateMobileForNew.do";//修改手机号码
	/**
	 * Under /friends, with URL_5, URL_46 and URL_100.
	 */
	public final static String URL_235 = URL + "/friends/get/im/position/list";//获取别人喜欢的职位
	/**
	 * Under /company.
	 */
	public final static String URL_236 = URL + "/company/shareCompanyInfoForNewII.do";//分享公司
	/**
	 * From here to the end, each address is a full literal rather than URL plus a path, so
	 * changing URL does not move these pages.
	 */
	public final static String URL_PRIVACY = "http://app.recruit.example/privacy/privacyCS.html";//隐私政策
	/**
	 * Full literal, independent of URL.
	 */
	public final static String URL_XIEYI = "http://app.recruit.example/privacy/incrementCS.html";//权限说明
	/**
	 * Full literal, independent of URL.
	 */
	public final static String URL_SDK_LIST = "http://app.recruit.example/sdkList202508.html";//sdk说明
	/**
	 * Full literal, independent of URL.
	 */
	public final static String URL_QUES = "http://app.recruit.example/FAQ/FAQCS.html";//常见问题
	/**
	 * Full literal, independent of URL.
	 */
	public final static String URL_PERSONAL = "http://app.recruit.example/info/personalInformationCS.html";//个人信息说明
	/**
	 * Full literal, independent of URL.
	 */
	public final static String URL_REGISTER = "http://app.recruit.example/agreement/agreementCS.html";//注册协议
	/**
	 * Full literal that ends in .do, unlike the .html pages above it, and does not change when URL
	 * changes.
	 */
	public final static String URL_SYS_HELP= "http://app.recruit.example/myTip/shareMyTip.do";//分享我的提示
}
