/*
 * Holds server addresses as public static final String constants, with no methods and no mutable
 * state. Most endpoint constants are built by appending a controller/action path to V_API. A few
 * standalone addresses point at other hosts and are written out in full. Each initializer is a
 * constant expression, so the Java compiler copies the final string into every class that reads
 * it, and a change here only reaches callers that are recompiled.
 */
package com.fm1031.app.config;

/**
 * Declares only static constants and no constructor, so Java supplies a public no-argument one; an
 * instance would carry no fields of its own.
 */
public class Api {

	/**
	 * Same string as V_API and V32_HOST; no constant in this class is built from it, so changing
	 * it moves none of the endpoints below.
	 */
	public static final String HOST_918 = "http://api.v1-3.radio-app.example:81/";

	/**
	 * Identical to HOST_918 and V_API, and likewise not used by any initializer in this class.
	 */
	public static final String V32_HOST = "http://api.v1-3.radio-app.example:81/";

    /**
     * Base for nearly every endpoint below. It ends with a slash after port 81, so what gets
     * appended decides whether the joined path has one slash or two after the port.
     */
    public static final String V_API = "http://api.v1-3.radio-app.example:81/";

	/**
	 * Full page address with its own host and three fixed query parameters (act, eid, weid); it is
	 * not derived from V_API, so moving the API host leaves it unchanged.
	 */
	public static final String WEB_KJG = "http://mall.partner-site.example/mobile.php?act=entry&eid=18&weid=1";
	//下载路况文件地址
	public static final String ROUT_MESSAGE = "http://files.download-site.example/f/down/fm103/czmssm.html";

	public static final String USER_EDITBACK = V_API + "/User/EditBack/";

	// 图片上传地址
	public static final String IMG_UPLOAD = "http://media.radio-app.example/upload.php";
	// 图片地址前缀
	public static final String IMG_PREFIX = "http://media.radio-app.example/get.php?id=";

	// 举报图片上传
	public static final String REPORT_UPLOAD = "http://media.radio-app.example/upload.php";
	// 举报图片地址前缀
	public static final String REPORT_PREFIX = "http://media.radio-app.example/get.php?id=";

	/**
	 * The topic group below shares the Topic controller except TOPIC_LISTS, so moving the topic
	 * endpoints means changing each string separately.
	 */
	public static final String TOPIC_DETAIL = V_API + "/Topic/detail"; // 话题详情
	/**
	 * Despite the TOPIC name this points at the Program controller, the same one used by
	 * CUR_PGM_INFO and PROGRAM_INFO.
	 */
	public static final String TOPIC_LISTS = V_API + "/Program/lists"; // 话题列表
	public static final String TOPIC_POST_LIST = V_API + "/Topic/postList"; // 话题发帖列表
	public static final String TOPIC_POST_DETAIL = V_API + "/Topic/postDetail"; // 话题发帖详情
	public static final String TOPIC_POST = V_API + "/Topic/post"; // 话题发帖
	public static final String TOPIC_TOPIC_VOTE = V_API + "/Topic/vote"; // 话题投票
	public static final String TOPIC_TOPIC_PRAISE = V_API + "/Topic/Praise"; // 话题点赞
	public static final String TOPIC_TOPIC_CANCEL_PRAISE = V_API + "/Topic/CancelPraise"; // 话题取消点赞
	public static final String TOPIC_REPLY = V_API + "/Topic/reply"; // 话题回复
	public static final String TOPIC_REPLY_LIST = V_API + "/Topic/replyList"; // 话题回复列表
	public static final String TOPIC_DELETE_POST = V_API + "/Topic/deletePost"; // 话题删除
	public static final String TOPIC_DELETE_REPLY = V_API + "/Topic/deleteReply"; // 话题回复删除

	/**
	 * Program-table endpoints; FAVOR_PROGRAM and PROGRAM_INFO follow the same V_API +
	 * "/Program/..." pattern.
	 */
	public static final String CUR_PGM_INFO = V_API + "/Program/current"; // 获取当前节目表
	public static final String FAVOR_PROGRAM = V_API + "/Program/favor"; // 添加节目表收藏
	public static final String PROGRAM_INFO = V_API + "/Program/Info"; // 获取节目表信息

	public static final String INDEX_ANNOUNCE = V_API + "/Index/announce"; // 首页主持人
	public static final String INDEX_COMPLAIN = V_API + "/Index/complain"; // 首页投诉
	public static final String INDEX_FORESHOW = V_API + "/Index/foreshow"; // 首页预告
	public static final String INDEX_DISCOVERY = V_API + "/Index/discovery"; // 首页发现

	/**
	 * Ends with a slash like USER_EDITBACK, so an appended value lands as its own path segment.
	 */
	public static final String SHORTDEVICE=V_API+"/User/ShortDevice/";

	// 用户反馈
	public static final String USER_FEEDBACK = V_API + "/User/feedback"; // 用户反馈

	// 获取我的账户信息
	public static final String MY_BALANCE_GET = V_API + "/cash/info";
	// 提现
	public static final String WITHDRAW_BALANCE = V_API + "/cash/withdrawCash";
	// 消费记录
	public static final String MY_CONSUME_LIST = V_API + "/Charge/TradeLists";

	// 消费明细评论
	public static final String DO_CONSUME_COMMENT = V_API + "/Charge/Comment";

	// 发现配置
	public static final String DISCORVER = V_API + "/Discovery/Config";

	/**
	 * Same Discovery controller as DISCORVER; the misspelt prefix is kept as the field name that
	 * callers use.
	 */
	public static final String DISCORVER_RECORD = V_API + "/Discovery/Record";

	/**
	 * User-account endpoints from here to COMPLETE_INFO all sit under the User controller.
	 */
	public static final String USER_AUTHUSER = V_API + "/User/AuthUser"; // 检验用户是否存在

	 public static final String GET_VCODE = V_API + "/User/checkMobile"; // 获取验证码

	 public static final String VCODE_VERIFY = V_API + "/User/mobileReg"; // 验证码验证
	// 自动登录接口
	 public static final String AUTO_LOGIN = V_API + "/User/autoLogin"; // ---自动登录接口
	 /**
	  * Separate action from AUTO_LOGIN and login; each is its own constant, so changing one does
	  * not affect the others.
	  */
	 public static final String THIRD_LOGIN = V_API + "/User/ThirdLogin"; // ---第三方登陆

	 /**
	  * The comment below this line belongs to this constant, not to BUSINESS_LIST.
	  */
	 public static final String COMPLETE_INFO = V_API + "/User/fillUserInfo";
	// 完善用户信息
	// --------------------------------商家接口-------------------

	 public static final String BUSINESS_LIST = V_API + "/BusinessUser/lists/";
	// 商家列表

	// --------------------------------车福利接口-------------------
	// 车福利订单校验
	 public static final String CARWELFARE_CHECKORDER = V_API + "/Shop/CheckOrder";
	// 车福利品类
	 public static final String CAR_WELFARE_CARDS = V_API + "/Shop/cardLists/";
	// 购买商品
	 public static final String CARWELFARE_BUY = V_API + "/Shop/Buy";
	// 获取验证码
	 public static final String GET_MOBILE_CODE = V_API + "/Shop/sendSms";
	// 活动商品列表
	 public static final String SHOP_ACTIVITY_LIST = V_API + "/Shop/activityList";
	// 退款
	 public static final String SHOP_DRAWBACK = V_API + "/Shop/DrawBack";
	// 下单成功信息
	 public static final String getOrderSuccessInfo = V_API + "/Shop/Finish";

	// 车险测估
	 public static final String CARINSURANCE_ESTIMATE = V_API + "/CarSecure/index/";

	// 登录
	public static final String login = V_API + "/User/login"; // ------------登录
	/**
	 * Sibling of login under the same User controller; REGISTER_CODE further down is the matching
	 * code request.
	 */
	public static final String register = V_API + "/User/register"; // ------------注册

	// 车系
	public static final String CAR_SERIRES = V_API + "/User/series";

	/**
	 * Brands come from the Car controller while CAR_SERIRES above comes from User, so the two
	 * lookups reach different controllers.
	 */
	public static final String CAR_BRANDS = V_API + "/Car/brand"; // 品牌

	// 绑定手机号
	public static final String bindPhoneVcode = V_API + "/User/bindMobile";

	// 忘记密码发送验证码
	public static final String FORGET_PASS_SEND_CODE = V_API + "/ForgetPass/SendCode";
    // 忘记密码验证码校验
	public static final String checkPhoneVcode = V_API + "/ForgetPass/CheckCode";
    // 忘记密码重置密码
	public static final String setResetMyPwd = V_API + "/ForgetPass/ModifyPass";

	 /**
	  * The action name carries a platform-specific suffix, so this path is distinct from any plain
	  * lists action.
	  */
	 public static final String getCompereListInfo = V_API + "/Emcee/android_lists"; // ----节目主持人


	// 获取城市选择
	public static final String getCitysInfo = V_API + "/User/citycode";

	// 修改用户信息
	public static final String resetUserInfo = V_API + "/User/modifyInfo";

	/**
	 * Score controller action; the path segment is used exactly as written.
	 */
	public static final String userLevelRules = V_API + "/Score/jfxz"; // 等级规则

	 /**
	  * Start-up ad lookup; not grouped with the Announce ad path used by shakeAdPath.
	  */
	 public static final String getSplashAdInfo = V_API + "/StartAd/GetAd"; // 获取广告

	// 问答列表
	public static final String getQuestions = V_API + "/Questions/questionsIndex";

	// 发布问题
	public static final String POST_QUESTION = V_API + "/Questions/iPhoneAsk";

	// 删除私信问题
	public static final String delMyPrivateQuestion = V_API + "/Questions/deleteMessage";

	 /**
	  * User-info endpoints through setMyLocationPublic share the User controller; hideMyself and
	  * setMyLocationPublic have no existing comment.
	  */
	 public static final String getPersonInfo = V_API + "/User/info"; // ---------获取个人信息

	 public static final String getFaqUserNameTag = V_API + "/User/listByName"; // --获取id，name，icon等
	 public static final String hideMyself = V_API + "/User/setHide";
	 public static final String setMyLocationPublic = V_API + "/User/ModifyAddress";

	// ---------重置密码
	public static final String setResetPwd = V_API + "/User/modifyPassword";// ---------重置密码

	/**
	 * Shop controller, the same one used by the purchase and product constants that follow.
	 */
	public static final String getBusinessInfo = V_API + "/Shop/Business";
	// --------------------------------购买认证接口-------------------
	public static final String PRODUCT_DETAIL = V_API + "/Shop/Detail";
	/**
	 * PRODUCT_DETAIL and SHOP_DETAIL hold the identical "/Shop/Detail" path, so either constant
	 * yields the same URL.
	 */
	public static final String PRODUCT_CONTENT = V_API + "/Shop/Content";
	/**
	 * MEMBER_DETAIL and USER_FRIENDINFO are equal strings, so either field yields the same URL.
	 */
	public static final String MEMBER_DETAIL = V_API + "/User/friendInfo";
	public static final String USER_FRIENDINFO = V_API + "/User/friendInfo";
	// 好友
	public static final String FRIEND_ADD = V_API + "/Friend/Add";
	/**
	 * Friend add and delete share the Friend controller.
	 */
	public static final String FRIEND_DELETE = V_API + "/Friend/Delete";
	// 消息中心
	public static final String TOTAL_FAQ_UNREAD_IGNORE_ALL = V_API + "/Message/Ignore";
	public static final String TOTAL_MSG_UNREAD_LIST = V_API + "/Message/Lists";
	public static final String TOTAL_MSG_UNREAD_NUM = V_API + "/Message/MessageNum";
	// 话题发帖接口
	public static final String TOPIC_POST_UNREAD_LIST = V_API + "/Message/ProgramList";
	/**
	 * Topic-post unread group: list, count, ignore-all and a delete action, all under Message.
	 */
	public static final String TOPIC_POST_UNREAD_NUM = V_API + "/Message/ProgramNum";
	public static final String TOPIC_POST_UNREAD_IGNORE_ALL = V_API + "/Message/ProgramIgnore";
	public static final String TOPIC_POST_UNREAD_DELETE = V_API + "/Message/delete";
	/**
	 * Unlike its neighbours this path has no leading slash and a lowercase controller, so it joins
	 * V_API with a single slash: ":81/topic/barrage".
	 */
	public static final String TOPIC_DANMAKU = V_API + "topic/barrage";

	/**
	 * Interactive-reply unread group; the path segment spelling is sent exactly as written.
	 */
	public static final String FAQ_POST_UNREAD_LIST = V_API + "/Message/IntractiveList";
	public static final String FAQ_POST_UNREAD_NUM = V_API + "/Message/IntractiveNum";
	public static final String FAQ_POST_UNREAD_IGNORE_ALL = V_API + "/Message/IntractiveIgnore";

	/**
	 * Reputation unread group, following the same list/count/ignore triple as the other message
	 * groups.
	 */
	public static final String REPUTATION_UNREAD_LIST = V_API + "/Message/ReputationList";
	public static final String REPUTATION_UNREAD_NUM = V_API + "/Message/ReputationNum";
	public static final String REPUTATION_UNREAD_IGNORE_ALL = V_API + "/Message/ReputationIgnore";

	// 口碑
	public static final String REPUTATION_DETAIL = V_API + "reputation/detail";
	/**
	 * The reputation paths have no leading slash and use a lowercase controller, so each joins
	 * V_API with one slash, for example ":81/reputation/comment".
	 */
	public static final String REPUTATION_COMMENT = V_API + "reputation/comment";
	public static final String REPUTATION_COMMENT_DELETE = V_API + "reputation/deleteComment";
	public static final String REPUTATION_COMMENT_DETAIL = V_API + "reputation/commentDetail";
	public static final String REPUTATION_COMMENT_LIST = V_API + "reputation/commentLists";
	public static final String REPUTATION_COMMENT_PRAISE = V_API + "reputation/praise";
	public static final String REPUTATION_COMMENT_UN_PRAISE = V_API + "reputation/cancelPraise";
	public static final String REPUTATION_COMMENT_REPLY = V_API + "reputation/reply";
	public static final String REPUTATION_COMMENT_REPLY_DELETE = V_API + "reputation/deleteReply";
	public static final String REPUTATION_COMMENT_REPLY_LIST = V_API + "reputation/replyLists";

	// 打赏
	public static final String REWARD_ADD_ORDER = V_API + "/reward/add";
	/**
	 * Reward group: REWARD_ADD_ORDER creates the order and this and REWARD_BALANCE_PAY finish it;
	 * these two have leading slashes, unlike the reputation paths.
	 */
	public static final String REWARD_AMOUNT_NOTE = V_API + "/reward/note";
	public static final String REWARD_BALANCE_PAY = V_API + "/reward/paySurplus";

	/**
	 * Live and last-broadcast stream addresses both come from the Program controller.
	 */
	public static final String ALIVE_CURRENT = V_API + "/Program/LiveUrl";
	public static final String ALIVE_BACK = V_API + "/Program/lastUrl";

	/**
	 * Shake info and barcode confirmation use different controllers (Shake and ShakePrize).
	 */
	public static final String shakeInfo = V_API + "/Shake/info";
	public static final String barCodeResult = V_API + "/ShakePrize/ActivityConfirm";

	/**
	 * Order status under the BusinessOrder controller, separate from the Shop order endpoints.
	 */
	public static final String ORDER_STATUS = V_API + "/BusinessOrder/OrderStatus";

	// 注册获取验证码
	public static final String REGISTER_CODE = V_API + "/User/getRegCode";

	// 分享链接前缀
	public static final String SHARE_PREFIX = V_API + "/Shop/Share/";
	/**
	 * These three paths end with a slash, so a value appended by a caller becomes a path segment.
	 */
	public static final String GENERALIZE_LISTS = V_API + "/Generalize/Lists/";
	public static final String SHAKEOFF_PRIZE_NUM = V_API + "/ShakeOff/PrizeNum/";
	public static final String SHAKEPRIZE_DETAIL = V_API + "/ShakePrize/Detail/";

	/**
	 * Shake endpoints span several controllers: ShakeOff, Shake, Prize, Announce and Activity.
	 * shakeApi and shakeGetPrize are different paths.
	 */
	public static final String shakeApi = V_API + "/ShakeOff/GetPrize";
	public static final String shakeGetPrize = V_API + "/Shake/GetPrize";
	public static final String SHAKE_PRIZES = V_API + "/ShakeOff/Lists";
	public static final String shakePrizePath = V_API + "/Prize/Detail";
	public static final String showShakePrizePath = V_API + "/Prize/Info";
	public static final String shakePrizeSharePath = V_API + "/ShakeOff/PrizeShare";
	public static final String shakeAdPath = V_API + "/Announce/AnnounceAd";
	/**
	 * Same controller and action as ACTIVITY_DETAIL but without its trailing slash.
	 */
	public static final String shakeActPath = V_API + "/Activity/Detail";
	public static final String myPrize = V_API + "/Prize/My";

	// 活动
	public static final String ACTIVITY_APPLY = V_API + "/Activity/Enroll";
	/**
	 * Activity group; entries ending in "/" (Detail, DetailNew, DetailShare, Album) take an
	 * appended segment, the others do not.
	 */
	public static final String ACTIVITY_CANCEL = V_API + "/Activity/Cancel";
	public static final String ACTIVITY_DETAIL = V_API + "/Activity/Detail/";
	public static final String ACTIVITY_DETALS = V_API + "/Activity/DetailNew/";
	public static final String ACTIVITY_DETALS_SHARE = V_API + "/Activity/DetailShare/";
	public static final String ACTIVITY_ENSURE = V_API + "/Activity/Ensure";
	public static final String ACTIVITY_LIST = V_API + "/Activity/ListsWithUnit";
	public static final String ACTIVITY_OVER_DETALS = V_API + "/Activity/Album/";
	public static final String ACTIVITY_PRIZES = V_API + "/Activity/Select";

	/**
	 * Despite the ROUT prefix this reads the Index controller, not RoadCondition.
	 */
	public static final String ROUT_INFO = V_API + "/Index/Generalize";
	public static final String SHOP_RECOMMEND = V_API + "/Shop/Recommend";
	/**
	 * Identical string to PRODUCT_DETAIL.
	 */
	public static final String SHOP_DETAIL = V_API + "/Shop/Detail";
	/**
	 * WeChat and Alipay settings come from two actions on the Shop controller.
	 */
	public static final String WECHATKEY = V_API + "/Shop/WechatConfig";
	public static final String ALI_KEY = V_API + "/Shop/AlipayConfig";
	/**
	 * Prize-list detail and its share variant differ only in the "Share" suffix; the sponsor
	 * detail is a third ShakePrize action.
	 */
	public static final String SHAREK_GOOD_DETAIL = V_API + "/ShakePrize/GetPrizeList";
	public static final String SHAREK_GOOD_DETAIL_SHARE = V_API + "/ShakePrize/GetPrizeListShare";
	public static final String SHAREK_SPON_DETAIL = V_API + "/ShakePrize/SponsorDetail";

	// 问答接口
	public static final String QUESTION_LIST = V_API + "/Question/questionsIndex";//问答列表
	/**
	 * The Question controller (singular) serves these actions, while getQuestions and
	 * QUES_INTERLOCUTION_LIST use Questions (plural).
	 */
	public static final String QUESTION_PRAISE = V_API + "/Question/Praise";//点赞
	public static final String QUESTION_CANCEL_PRAISE = V_API + "/Question/CancelPraise";//取消点赞
	public static final String QUESTION_ACCUSATION = V_API + "/Question/accusation";
	public static final String QUESTION_DELETE = V_API + "/Question/delete";
	public static final String QUESTION_DETAIL = V_API + "/Question/detail";
	public static final String QUESTION_ADD = V_API + "/Question/Add";
	/**
	 * Search shares the singular Question controller with the list and detail actions.
	 */
	public static final String QUESTION_SEARCH_LIST = V_API + "/Question/search";
	/**
	 * Uses the plural Questions controller, like getQuestions.
	 */
	public static final String QUES_INTERLOCUTION_LIST = V_API + "/Questions/interlocution";
	/**
	 * Despite the question-group placement this hits the RedHint controller.
	 */
	public static final String MARKED_MY_PRIZE = V_API + "/RedHint/DelPrizeHint";
	public static final String ANSWER_LIST = V_API + "/Answer/lists";
	public static final String ANSWER_ADD = V_API + "/Answer/add";
	public static final String ANSWER_ACCEPT = V_API + "/Answer/Accept";
	public static final String ANSWER_DELETE = V_API + "/Answer/delete";

	/**
	 * Driver controller action; nothing else in this class uses it.
	 */
	public static final String STATE_INSPECTION_URL = V_API + "/Driver/AnnualCheckDetail";


	// 发现
	public static final String GOODLIST = V_API + "/Goods/Lists";
	/**
	 * Lists under "/Cash/list" with a capital C, while MY_BALANCE_GET uses "/cash/info"; each
	 * string is sent as written.
	 */
	public static final String GET_MONEY_DETAIL = V_API + "/Cash/list";

	// 消息中心
	public static final String getSystemNoticsInfo = V_API + "/Systemnotice/Lists";//消息中心系统通知
	/**
	 * Unread system-message count comes from the Chat controller, not Message.
	 */
	public static final String getSystemMessageUnreadCount = V_API + "/Chat/SysUnRead";//系统消息未读消息数
	/**
	 * Map of post locations served by the Questions controller.
	 */
	public static final String getMapCircleUsersInfo = V_API + "/Questions/nearby";//帖子发布地地图显示

	// 路况
	public static final String getRoadsInfo = V_API + "/RoadCondition/lists";
	/**
	 * Road-condition group; all actions here use "RoadCondition" except ROUT_DAREN.
	 */
	public static final String getRoadsTips = V_API + "/RoadCondition/Road";
	public static final String addRoad = V_API + "/RoadCondition/add";
	public static final String BREAK_RULES = V_API + "/RoadCondition/Url";
	/**
	 * Written as "Roadcondition" with a lowercase c, unlike its neighbours; the path is sent
	 * exactly as written.
	 */
	public static final String ROUT_DAREN = V_API + "/Roadcondition/master";
	public static final String ROUT_GET_CONFIG = V_API + "/RoadCondition/BroadSettings";
	public static final String ROUT_RANKING = V_API + "/RoadCondition/Ranking";
	/**
	 * Broadcast settings and the broadcast voice config are two separate actions, BroadSettings
	 * and Broad.
	 */
	public static final String ROUT_VOICE_CONFIG = V_API + "/RoadCondition/Broad";

	/**
	 * Announcement list, detail, share and comment actions all on the Announce controller.
	 */
	public static final String getNoticsInfo = V_API + "/Announce/lists";
	public static final String getNoticDetail = V_API + "/Announce/detail";
	public static final String getNoticDetailShare = V_API + "/Announce/share";
	public static final String noticeCommentAdd = V_API + "/Announce/CommentAdd";//公告评论


	public static final String getFriendLists = V_API + "/FriendsCircle/Lists"; 		// 朋友圈列表
	public static final String addBlackList = V_API + "/BlackList/Add"; 				// 添加黑名单
	public static final String blackList = V_API + "/BlackList/Lists"; 				// 显示黑名单列表
	public static final String delBlackList = V_API + "/BlackList/Delete"; 			// 删除黑名单列表
	public static final String del946Info = V_API + "/Recruit/Delete"; 				// 删除946信息
	public static final String getActivieFriendsInfo = V_API + "/Nearby/Active";	// 获得活跃车友信息
	public static final String getMyCarFriendsInfo = V_API + "/Nearby/My";			// 获得我的车友信息
	public static final String getNearCarFriendsInfo = V_API + "/Nearby/Index";		// 获得附近车友信息
	/**
	 * Written with a lowercase "prize" in "Shakeprize", unlike the ShakePrize constants above.
	 */
	public static final String getCoinPath = V_API + "/Shakeprize/EarnCoins";

	/**
	 * Frequent-violation spot endpoints: add, delete and list share the Weizhang controller.
	 */
	public static final String addOftenIllegal = V_API +  "/Weizhang/addPeccancyAddressPic";
	public static final String delOftenIllegal = V_API +  "/Weizhang/deletePeccancyAddress";
	public static final String oftenIllegalList = V_API +  "/Weizhang/peccancyLists";
	public static final String gsRoadState = V_API +  "/Freeway/condition";
	/**
	 * Share variant of gsRoadState, differing only in the "Share" suffix.
	 */
	public static final String gsRoadStateShare = V_API +  "/Freeway/conditionShare"; //分享

	/**
	 * Share token from the User controller, unlike the other share paths, which sit on their own
	 * controllers.
	 */
	public static final String getShareToken = V_API + "/User/getShareToken";
	public static final String getNewApk = V_API + "/RedHint/Download";
	/**
	 * Written "Redhint", while getNewApk and MARKED_MY_PRIZE use "RedHint".
	 */
	public static final String getReadHintInfo = V_API + "/Redhint/info";
	/**
	 * Has only a controller segment and no action, so the URL ends at "/Weiquan".
	 */
	public static final String focusWebInfo = V_API + "/Weiquan"; // 快速投诉话题接口


	// 监督接口
	public static final String FOCUS_TEXT = V_API + "/Complain/pushText"; // 添加快速跳话题标签获取数据接口
	/**
	 * Supervision endpoints are spread over Focus, Insurer, Fours and tag controllers; which
	 * controller a constant hits is set by its string, not its prefix.
	 */
	public static final String FOCUS_ATTENTION_COMPLAIN_LIST = V_API + "/Focus/attention"; // 热点页面获取微权专家、某组专家数据接口
	public static final String FOCUS_MY_COMPLAIN_LIST = V_API + "/Focus/my"; // 我的微权获取话题列表数据接口
	public static final String FOCUS_LIST = V_API + "/Focus/lists"; // 获取话题列表数据接口
	public static final String INSURER_COUNT = V_API + "/Insurer/count"; // 保险公司统计接口
	public static final String FOUR_S_COUNT = V_API + "/Fours/count"; // 4S店统计接口
	public static final String FOURS_DETAIL = V_API + "/Focus/foursDetail"; // 4S店详情接口
	public static final String INSURER_LIST = V_API + "/Insurer/lists"; // 保险公司列表接口
	public static final String INSURER_TAG_LIST = V_API + "/Focus/insurerTypeList"; // 保险公司标签列表接口
	public static final String FOURS_TAG_LIST = V_API + "/Focus/carTagLists"; // 车品标签列表接口
	public static final String FOURS_FourS_TAG_LIST = V_API + "/Focus/foursTypeList"; // 4s店吐槽标签接口
	public static final String FOURS_LIST = V_API + "/Fours/lists"; // 全国4s店列表接口
	public static final String FOURS_BRAND_LIST = V_API + "/Fours/brandLists"; // 品牌列表接口
	public static final String FOURS_SERIES_DETAIL = V_API + "/Focus/seriesDetail"; // 车系详情接口
	public static final String FOURS_INSURER_DETAIL = V_API + "/Focus/insurerDetail"; // 保险公司详情接口
	/**
	 * The tag controller is written in lowercase here and in the next line.
	 */
	public static final String FOURS_SEARCH_TAG_LIST = V_API + "/tag/search"; // 标签搜索接口
	public static final String FOURS_HOT_TAG_LIST = V_API + "/tag/lists"; // 热门吐槽标签接口
	public static final String FOURS_SERIES_COMPLAIN_LIST = V_API + "/Focus/seriesComplainList"; // 车系投诉接口
	public static final String FOURS_STORE_COMPLAIN_LIST = V_API + "/Focus/orgComplainList"; // 4s店投诉接口
	public static final String CAR_TAG_LIST = V_API + "/Focus/carTypeList"; // 车品列表接口
	/**
	 * Also described as hot complaint tags, but the path is "/tag/complainLists", not "/tag/lists"
	 * as in FOURS_HOT_TAG_LIST.
	 */
	public static final String COMPLAINT_TAG_LIST = V_API + "/tag/complainLists"; // 热门吐槽标签接口

	/**
	 * Complaint workflow actions on the Complain controller.
	 */
	public static final String COMPLAINT_ADD = V_API + "/Complain/add"; // 快速吐槽+重庆市话题页添加吐槽接口
	public static final String COMPLAINT_REPLY_LIST = V_API + "/Complain/replyList"; // 快速吐槽+重庆市话题页回复列表+分享回复页-评论评论回复列表接口
	public static final String COMPLAINT_CANCEL = V_API + "/Complain/cancel"; // 投诉取消
	public static final String COMPLAINT_ACCEPT = V_API + "/Complain/accept"; // 投诉接受
	public static final String COMPLAINT_ACCEPT_ADDITIONAL = V_API + "/Complain/additional"; // 我已接受补充材料
	public static final String COMPLAINT_SEARCH = V_API + "/Complain/searchOrg"; // 投诉机构搜索
	public static final String COMPLAINT_DETAIL = V_API + "/Complain/detail"; // 投诉详情
	/**
	 * Uses lowercase "complain", unlike the other Complain paths; the string is sent as written.
	 */
	public static final String COMPLAINT_CHECK_ADD = V_API + "/complain/checkAdd"; // 投诉发布校验
	public static final String COMPLAINT_CONTACT = V_API + "/Complain/contact"; // 投诉联系
	public static final String COMPLAINT_DECLARE = V_API + "/Complain/declare"; // 投诉声明
	public static final String COMPLAINT_DELETE_REPLY = V_API + "/Complain/deleteReply"; // 删除投诉回复
	public static final String COMPLAINT_REPLY = V_API + "/Complain/reply"; // 投诉回复
	public static final String COMPLAINT_CONFIG_MODULE = V_API + "/Complain/icon"; // 投诉模块配置
	/**
	 * Ends with a slash, so a value appended by a caller becomes a path segment.
	 */
	public static final String COMPLAINT_DETAIL_SHARE = V_API + "/Complain/share/"; // 投诉详情分享

	/**
	 * Mediation-result list and its praise action are a separate pair on Complain.
	 */
	public static final String COMPLAINT_GOOD_NEWS = V_API + "/Complain/result"; // 消费超市调解喜报接口
	public static final String COMPLAINT_GOOD_NEWS_PAISE = V_API + "/Complain/resultPraise"; // 消费超市调解喜报赞接口

	// 微权接口
	public static final String FOCUS_INFO_LIST = V_API + "/Jiaodian/lists"; // 微权-投诉专家列表
	/**
	 * Comment posting shares the Jiaodian controller with the expert list.
	 */
	public static final String FOCUS_INFO_COMMENT_PUB = V_API + "/Jiaodian/commentAdd"; // 微权-投诉-发表点评
	/**
	 * Trailing slash, so an appended value becomes a path segment, as with ACTIVITY_OVER_SHARE.
	 */
	public static final String getJiaodianDetailShare = V_API + "/Jiaodian/share/"; // 微权-分享至微信

	// 微信分享接口
	public static final String ACTIVITY_OVER_SHARE = V_API + "/Activity/AlbumShare/"; // 往期获奖名单微信分享

	/**
	 * Audio and area variants of the road-condition list, distinct from getRoadsInfo's plain lists
	 * action.
	 */
	public static final String audioRoadList = V_API + "/RoadCondition/listsAudio";
	public static final String getAreaRoadsInfo = V_API + "/RoadCondition/listsSquare";

}
