/*
 * Collects the base addresses and full request URLs the client uses, as compile-time String
 * constants plus one boolean flag. Most endpoints are built by appending a path to SERVER. SERVER
 * ends in a slash and none of the paths starts with one, so each join yields exactly one
 * separator. LIANZAIDOTME, QINIU_DOMIN and the two map-service URLs are standalone literals
 * instead. Because every value is a constant expression, javac copies it into each class that
 * reads it, so a changed SERVER or path reaches those callers only when they are recompiled. There
 * is no shared mutable state and no call order; callers only read the fields.
 */
package com.zenreria.ui.constants;

/**
 * An interface used purely as a constant holder: every field is implicitly public, static and
 * final, so no instance is ever needed, and a class implementing it can use the names unqualified.
 * IS_DEBUG is a constant false, so javac leaves out any if (IS_DEBUG) block in callers entirely,
 * not just skips it at run time.
 */
public interface NetConstant {
    /**
     * 正式服务器
     */
    String SERVER = "https://www.app-server.example/";

    /**
     * Same host as SERVER but over plain http. No constant in this interface is built from it, so
     * changing it leaves every endpoint URL below untouched.
     */
    String LIANZAIDOTME = "http://www.app-server.example/";

    /**
     * debug 模式用 正式环境时改为false 就不在输出log
     */
    boolean IS_DEBUG = false;
    /**
     * 七牛图片域名
     */
    String QINIU_DOMIN = "http://img.app-cdn.example/";

    /**
     * 第三方登录
     */
    String LOGIN_THIRD_PARTY = SERVER + "lianzai/MineCtrl/loginWithThirdParty";
    /**
     * 注册与绑定接口的参数
     */
    String REGISTER_WHITH_MOBILE = SERVER + "lianzai/AccountCtrl/registerWithMobile";

    /**
     * Sits under the sms prefix rather than lianzai or api/v2. For example, SERVER followed
     * directly by sms/SmsCtrl/getMobileCode gives the full value with one slash at the join.
     */
    String CAPTCHA = SERVER + "sms/SmsCtrl/getMobileCode";

    /**
     * Shares the sms/SmsCtrl route with CAPTCHA; the two differ only in the final segment,
     * confirmCheckCode instead of getMobileCode.
     */
    String CONFIRM_CAPTCHA = SERVER + "sms/SmsCtrl/confirmCheckCode";

    /**
     * 用户登录接口及参数
     */
    String USER_LOGIN = SERVER + "lianzai/UserCtrl/userLogin";

    /**
     * Uses IndexCtrl, the same controller as GET_FOLLOW_LIST and SHOW_GUIDE_SER, so a change to
     * that controller's path prefix affects all three constants.
     */
    String FIND_RECOMMEND = SERVER + "lianzai/IndexCtrl/customerRecommend";

    /**
     * Holds exactly the same URL as GET_USER_INFO further down. They are separate constants, so
     * editing one path does not update the other.
     */
    String INFO = SERVER + "lianzai/MineCtrl/showUserInfo";
    /**
     * 限时书单
     */
    String MUSIC_LIST = SERVER + "api/v2/music/list";
    /**
     * 获取书单的type
     */
    String MUSIC_TYPE = SERVER + "api/v2/music/listByType";

    /**
     * Same URL as VIEW_ACCOUNT_INFO, both api/v2/user/accountInfo; if that route moves, both
     * constants need the same edit.
     */
    String BIND = SERVER + "api/v2/user/accountInfo";

    String FOLLOW_GROUP = SERVER + "api/v2/attention/group";
    /**
     * 注销接口
     */
    String LOGIN_OUT = SERVER + "api/v2/user/logout";

    /**
     * 发现-人气 话题接口参数
     */
    String FIND_HOTTEST = SERVER + "lianzai/PlanCtrl/showHotPlan";

    /**
     * 发现-最新
     */
    String FIND_UP_TO_DATE = SERVER + "api/v2/plan/last";

    /**
     * 获取系列接口参数
     */
    String SEARCH_PLAN = SERVER + "lianzai/PlanCtrl/searchPlan";

    /**
     * 获取推荐标签
     */
    String FIND_RECOMMEND_CIRCLE = SERVER + "lianzai/TagCtrl/recommendTag";

    /**
     * 推荐-时光轴-大系列接口参数
     */
    String TIME_AXIS_GET_SERIAL = SERVER + "lianzai/PlanCtrl/showUserPlan";

    /**
     * 推荐-时光轴-大系列 单个小项展开接口参数
     */
    String GET_SERIAL_STAGE = SERVER + "lianzai/PlanCtrl/showPlanStage";
    /**
     * 修改计划阶段的点赞状态及点赞计划的阶段信息
     */
    String MODIFY_STAGE_PRAISE = SERVER + "lianzai/PraiseCtrl/modifyUserPraise";

    /**
     * 获取计划阶段的评论信息
     */
    String GET_STAGE_COMMENT = SERVER + "lianzai/CommentCtrl/showPlanComment";
    /**
     * 删除计划阶段的评论信息
     */
    String DELETE_COMMENT = SERVER + "lianzai/CommentCtrl/deleteComment";
    /**
     * 发送计划阶段的评论信息
     */
    String ADD_COMMENT = SERVER + "lianzai/CommentCtrl/addPlanComment";

    /**
     * 推荐-时光轴-获取某个计划/话题下所有的计划
     */
    String GET_MY_SERIAL = SERVER + "lianzai/PlanCtrl/showMyPlans";
    /**
     * 删除一条系列
     */
    String DELETE_MY_PLAN = SERVER + "lianzai/PlanCtrl/deleteMyPlan";

    /**
     * Identical in value to DELETE_MY_PLAN just above; both end in lianzai/PlanCtrl/deleteMyPlan,
     * so either name reaches the same route.
     */
    String DELETE = SERVER + "lianzai/PlanCtrl/deleteMyPlan";

    /**
     * 修改一条系列
     */
    String EDIT_MY_PLAN = SERVER + "lianzai/PlanCtrl/editMyPlan";

    /**
     * STAGE_DELETE, STAGE_RECYCLE and STAGE_RESUME share the api/v2/stage prefix and differ only
     * in the last segment: delete, recycle or resume.
     */
    String STAGE_DELETE = SERVER + "api/v2/stage/delete";

    String STAGE_RECYCLE = SERVER + "api/v2/stage/recycle";

    String STAGE_RESUME = SERVER + "api/v2/stage/resume";

    /**
     * 搜索阶段
     */
    String STAGE_SEARCH = SERVER + "api/v2/planstage/search";

    /**
     * 获取关注者示好数量
     */
    String SHOW_COUNT = SERVER + "group/GroupCtrl/showWitnessCount";


    /**
     * 修改一个计划的状态
     */
    String MODIFY_PLAN_STATUS = SERVER + "lianzai/PlanCtrl/modifyPlanStatus";

    /**
     * 获取分组/分项信息
     */
    String GET_SUB_TAG_STAGE = SERVER + "api/v2/plan/tagGroupStage";

    /**
     * 编辑计划阶段信息
     */
    String EDIT_PLAN_STAGE = SERVER + "lianzai/PlanCtrl/editPlanStage";

    /**
     * 删除计划分项
     */
    String DELETE_PLAN_STAGE = SERVER + "lianzai/PlanCtrl/deletePlanStage";

    /**
     * 添加未解决问题
     */
    String ADD_USER_WISH = SERVER + "lianzai/WishCtrl/addUserWish";

    /**
     * 删除未解决问题
     */
    String DELETE_USER_WISH = SERVER + "lianzai/WishCtrl/deleteUserWish";

    /**
     * 用户未解决问题
     */
    String SHOW_USER_WISH = SERVER + "lianzai/WishCtrl/showUserWish";

    /**
     * 处理用户未解决问题
     */
    String UPDATE_WISH = SERVER + "lianzai/WishCtrl/updateWish";

    /**
     * 随机一个 未解决问题
     */
    String DESIRE_GET_DESIRE = SERVER + "lianzai/WishCtrl/showRandomWish";

    /**
     * 对未解决问题点赞
     */
    String DESIRE_WISH_PRAISE = SERVER + "lianzai/WishCtrl/modifyWishPraise";

    /**
     * 获取点赞着五个
     */
    String SHOW_PRAISE_WISH_USER = SERVER + "lianzai/WishCtrl/showPraiseUser";

    /**
     * Sits under PraiseCtrl, as MODIFY_STAGE_PRAISE does, whereas SHOW_PRAISE_WISH_USER sits under
     * WishCtrl; similar names here do not mean a shared controller.
     */
    String SHOW_PRAISE = SERVER + "lianzai/PraiseCtrl/showIPraised";

    /**
     * Ends in showPraiseUser like SHOW_PRAISE_WISH_USER, but the controller segment differs,
     * PraiseCtrl versus WishCtrl, so the two URLs are distinct.
     */
    String SHOW_PRAISE_USER = SERVER + "lianzai/PraiseCtrl/showPraiseUser";

    /**
     * 获取推荐用户信息
     */
    String DETAIL_REC = SERVER + "api/v2/stage/recommendUser";


    /**
     * 阶段评论
     */
    String COMMENT = SERVER + "lianzai/CommentCtrl/showPlanComment";

    /**
     * 翻牌墙
     */
    String FLOP = SERVER + "lianzai/DrawPicCtrl/showFlopWall";

    /**
     * 我的示好
     */
    String ME_WITNESS = SERVER + "lianzai/WitnessCtrl/showMyWitness";

    /**
     * 想完成接口参数
     */
    String SEND_URGE_REQUEST = SERVER + "lianzai/UserUrgentPlanCtrl/urgent";

    /**
     * 我的想完成接口参数
     */
    String ME_URGE = SERVER + "lianzai/UserUrgentPlanCtrl/showUrgentInfo";

    /**
     * 想完成记录
     */
    String SHOW_URGENT_RECORD = SERVER + "lianzai/UserUrgentPlanCtrl/showUrgentRecord";

    /**
     * 推荐他接口参数
     */
    String SEND_RECOMMEND_REQUEST = SERVER + "lianzai/UserRecommendStageCtrl/recommendStage";

    /**
     * 我的推荐的参数
     */
    String ME_REC = SERVER + "lianzai/UserRecommendStageCtrl/showRecommendInfo";


    /**
     * 示好参数
     * */
    String BATCH_WITNESS = SERVER + "lianzai/WitnessCtrl/batchWitness";

    /**
     * 查询是否绑定微信
     */
    String GET_BIND_STATUS = SERVER + "lianzai/AccountCtrl/showAccount";

    /**
     * 取消绑定微信
     */
    String UNBIND = SERVER + "lianzai/AccountCtrl/unBindAccount";

    /**
     * 绑定微信
     */
    String BIND_ACCOUNT = SERVER + "lianzai/AccountCtrl/bindAccount";

    /**
     * Belongs to the AccountCtrl group with GET_BIND_STATUS, UNBIND and BIND_ACCOUNT; the mobile
     * pair uses bindMobile and unbindMobile as final segments.
     */
    String BIND_PHONE = SERVER + "lianzai/AccountCtrl/bindMobile";

    /**
     * The path text is concatenated exactly as written, so its letter case is part of the URL:
     * this one is unbindMobile, while UNBIND uses unBindAccount.
     */
    String UNBIND_MOBILE = SERVER + "lianzai/AccountCtrl/unbindMobile";
    /*
    * 修改阶段或者语录打钩状态
    * */
    String MODIFY_WITNESS = SERVER + "lianzai/WitnessCtrl/modifyWitness";

    /**
     * 个人信息
     */
    String GET_USER_INFO = SERVER + "lianzai/MineCtrl/showUserInfo";

    /**
     * Same value as GET_FOLLOW on the next constant, lianzai/MineCtrl/showMyRelations; the two
     * names resolve to one route.
     */
    String GET_USER_RELATION = SERVER + "lianzai/MineCtrl/showMyRelations";

    String GET_FOLLOW = SERVER + "lianzai/MineCtrl/showMyRelations";

    /**
     * Goes to UserRelationCtrl, not MineCtrl, so it shares no controller prefix with the two
     * relation lookups just above.
     */
    String EDIT_USER_RELATION = SERVER + "lianzai/UserRelationCtrl/editUserRelation";

    /**
     * Targets MineCtrl/editUserInfo. EDIT_INFO further down is a separate api/v2/user/editInfo
     * route, not another name for this one.
     */
    String EDIT_USER_INFO = SERVER + "lianzai/MineCtrl/editUserInfo";
    /**
     * 手机号是否已注册
     */
    String REGISTER_QUERY = SERVER + "lianzai/MineCtrl/isMobileRegistered";

    /**
     * 我的详情-系列
     */
    String SINGLE = SERVER + "lianzai/PlanCtrl/viewSingle";

    /**
     * Same final segment as SINGLE, viewSingle, but under api/v2/stage instead of
     * lianzai/PlanCtrl, so the two are different URLs.
     */
    String SINGLE2 = SERVER + "api/v2/stage/viewSingle";

    /**
     * 登录成功的时候调用
     */
    String GET_TOKEN = SERVER + "auth/AuthCtrl/getToken";

    /**
     * 搜索接口
     */
    String SEARCH_ALL = SERVER + "lianzai/SearchCtrl/unionSearch";
    /**
     * SEARCH_STAGE and SEARCH_ALL share SearchCtrl. The tag and user searches on the next lines go
     * to TagCtrl and UserCtrl instead.
     */
    String SEARCH_STAGE = SERVER + "lianzai/SearchCtrl/searchStage";
    String SEARCH_TAG = SERVER + "lianzai/TagCtrl/searchTag";
    String SEARCH_USER = SERVER + "lianzai/UserCtrl/searchUser";

    /**
     * 我关注的人的接口
     */
    String GET_FOLLOW_LIST = SERVER + "lianzai/IndexCtrl/showAttentionInfo";

    /**
     * 获取搜索引导标签接口
     */
    String SHOW_GUIDE_TAG = SERVER + "lianzai/TagCtrl/showGuideTag";

    /**
     * 获取搜索引导推荐系列接口
     */
    String SHOW_GUIDE_SER = SERVER + "lianzai/IndexCtrl/showRWP";

    /**
     * 标签详情
     */
    String SHOW_TAG = SERVER + "lianzai/TagCtrl/showTagDeail";

    /**
     * An api/v2/tag route, separate from SHOW_TAG above, which goes through lianzai/TagCtrl; the
     * two constants do not share a prefix.
     */
    String QUERY_TAG = SERVER + "api/v2/tag/detail";

    /**
     * 推送未读消息数
     */
    String MESSAGE_MSG_COUNT = SERVER + "lianzai/NotifyCtrl/getNotifyInfo";

    /**
     * 获取消息推送设置
     */
    String MSG_REMIND = SERVER + "lianzai/UserCtrl/showNotifyConfig";

    /**
     * 修改消息推送设置
     */
    String CONFIG = SERVER + "lianzai/UserCtrl/modifyNotifyConfig";

    /**
     * 消息-通知
     */
    String MESSAGE_GET_NOTICE = SERVER + "lianzai/NotifyCtrl/showUnionNotify";

    // 消息-提醒
    String MESSAGE_GET_URGE = SERVER + "lianzai/UserUrgentPlanCtrl/showUrgentInfo";

    //消息-见证
    String MESSAGE_GET_WITNESS = SERVER + "lianzai/WitnessCtrl/showWitnessMe";

    //消息-评论
    String MESSAGE_GET_COMMENT = SERVER + "lianzai/CommentCtrl/showCommentedMe";

    /**
     * Under UserCtrl, the same controller as USER_LOGIN and SEARCH_USER. SET_PASSWORD further down
     * is an api/v2/user route instead.
     */
    String FIND_PASSWORD = SERVER + "lianzai/UserCtrl/findPassword";

    /**
     * 私信用户信息
     */
    String MESSAGE_LETTER_GETUSERINO = SERVER + "lianzai/UserCtrl/showChatInfo";

    /**
     * 获取融云token
     */
    String RONG_IM_GET_TOKEN = SERVER + "auth/AuthCtrl/getRYToken";

    /**
     * 获取融云公号的消息
     */
    String GET_OFFICIAL_MSGS = SERVER + "api/v2/service/postMsgs";

    /**
     * 意见反馈
     */
    String FEEDBACK = SERVER + "lianzai/FeedBackCtrl/addFeedBack";

    /**
     * 举报
     */
    String TIP_OFF = SERVER + "lianzai/TipOffCtrl/tipOff";

    //设置标签
    String SUB = SERVER + "lianzai/UserCtrl/subTag";

    /**
     * 获取之前的计划的截止时间
     */
    String GET_PLAN_TIME = SERVER + "api/v2/plan/cal";

    /**
     * MODULE_STATUS and NOTICE_STATUS both sit under api/v2/group and differ only in the last
     * segment, moduleStatus or noticeStatus.
     */
    String MODULE_STATUS = SERVER + "api/v2/group/moduleStatus";
    String NOTICE_STATUS = SERVER + "api/v2/group/noticeStatus";

    /**
     * 获取闹钟提醒
     */
    String GET_PLAN_ALARM = SERVER + "api/v2/plan/urge/one";

    /**
     * 创建闹钟提醒
     */
    String CREATE_PLAN_ALARM = SERVER + "api/v2/plan/urge/new";

    /**
     * 删除闹钟提醒
     */
    String DELETE_PLAN_ALARM = SERVER + "api/v2/plan/urge/delete";

    /**
     * 获取拉取所有需要提醒的计划
     */
    String GET_USER_PLANS_ALARM = SERVER + "api/v2/plan/urge/list";

    /**
     * 发送已提醒信息
     */
    String SEND_PLAN_ALARM_NOTIFYED_MSG = SERVER + "api/v2/plan/urge/updateStatus";

    /**
     * 示例文章
     */
    String lightArticle = SERVER + "api/v2/stage/lightArticle";

    /**
     * Holds the same URL as lightArticle just above. The lower-case update constant further down
     * is this same path with a further /update segment.
     */
    String LIGHT_ARTICLE = SERVER + "api/v2/stage/lightArticle";
    /**
     * 编辑用户信息
     */
    String EDIT_INFO = SERVER + "api/v2/user/editInfo";

    /**
     * 发送视频
     */
    String VIDEO = SERVER + "api/v2/plan/addVideo";

    /**
     * 修改视频
     */
    String EDIT_VIDEO = SERVER + "api/v2/plan/updateVideo";

    /**
     * 修改头像
     */
    String COVER = SERVER + "api/v2/app/cover";

    /**
     * 修改背景图
     */
    String MODIFY_HOME_COVER = SERVER + "lianzai/UserCtrl/modifyHomeCover";

    /**
     * 获取关注，见证数量埋点
     */
    String GET_HOME_PAGE_HEAD_COUNT = SERVER + "lianzai/UserCtrl/showHomePageCount";

    /**
     * Reaches UserCountCtrl, a different controller from the UserCtrl used by the neighbouring
     * count and attention-config routes.
     */
    String GET_MINE_MORE_COUNT = SERVER + "lianzai/UserCountCtrl/showActionCount";

    /**
     * GET_ATTENTION_CONFIG and UPDATE_ATTENTION_CONFIG form a pair under UserCtrl, ending in
     * showAttentionConfig and updateAttentionConfig.
     */
    String GET_ATTENTION_CONFIG = SERVER + "lianzai/UserCtrl/showAttentionConfig";

    String UPDATE_ATTENTION_CONFIG = SERVER + "lianzai/UserCtrl/updateAttentionConfig";


    /**
     * 攒批次求助
     */
    String FAVORITE_ITEMS = SERVER + "api/v2/user/favorite/items";

    /**
     * 添加到攒批次
     */
    String ADD_ITEM = SERVER + "api/v2/user/favorite/addItem";

    /**
     * 从攒批次删除
     */
    String DELETE_ITEM = SERVER + "api/v2/user/favorite/deleteItem";

    /**
     * One of four routes under api/v2/user/favorite, with items, addItem, deleteItem and search as
     * their final segments.
     */
    String FAVORITE_SEARCH = SERVER + "api/v2/user/favorite/search";

    /**
     * 设置密码
     */
    String SET_PASSWORD = SERVER + "api/v2/user/password";

    /**
     * 修改手机号
     */
    String MODIFY_PHONE = SERVER + "api/v2/user/mobile";

    /**
     * 修改名称
     */
    String EDIT_NAME = SERVER + "api/v2/user/editNick";

    /**
     * 名称是否存在
     */
    String NICK_IS_EXIST = SERVER + "api/v2/user/exists";


    /**
     * Uses the group/GroupCtrl prefix, as SHOW_COUNT, SHOW_GROUP, ACCEPT and DELETE_MEMBER do,
     * rather than the api/v2/group prefix of the module and admin routes.
     */
    String SHOW_MY_GROUP = SERVER + "group/GroupCtrl/showMyGroup";

    /**
     * 修改计划标签
     */
    String MODIFY_PLAN_TAG = SERVER + "api/v2/plan/tag";

    /**
     * 更改计划回收站状态
     */
    String RECOVERY = SERVER + "lianzai/PlanCtrl/modifyRecycleStatus";

    /**
     * Ends in showRecyclePlan, while RECOVERY above ends in modifyRecycleStatus. Both sit under
     * lianzai/PlanCtrl, apart from STAGE_RECYCLE, which is an api/v2/stage route.
     */
    String RECYCLE = SERVER + "lianzai/PlanCtrl/showRecyclePlan";

    /**
     * 群组
     */
    String SHOW_GROUP = SERVER + "group/GroupCtrl/showGroup";


    /**
     * 发现-攒-搜索
     */
    String FIND_GET_SALVAGE = SERVER + "api/v2/salvage";

    /**
     * Update方案
     */
    String update = SERVER + "api/v2/stage/lightArticle/update";

    /**
     * 开通或关闭模块
     */
    String MODULE = SERVER + "api/v2/app/group/expands";

    /**
     * 群拓展配置
     */
    String EXPANDS = SERVER + "api/v2/group/expands";

    /**
     * 设为管理员
     */
    String BEADMIN = SERVER + "api/v2/group/beadmin";

    /**
     * 获取标签组
     */
    String GET_TAG_GROUP = SERVER + "api/v2/taggroup/list";

    /**
     * 获取子标签
     */
    String SUB_LABEL_LIST = SERVER + "api/v2/taggroup/sublist";

    /**
     * 修改子标签
     */
    String MODIFY_SUB_TAG = SERVER + "api/v2/taggroup/submodify";
    /**
     * 获取子标签 进去 之后 phone Id
     */
    String SUB_LABEL_GET_HOST_SERIAL = SERVER + "api/v2/plan/tagGroupPlan";
    /**
     * 获取子标签 电脑 的ID
     */
    String SUB_TAG = SERVER + "lianzai/TagCtrl/selectSubTag";

    /**
     * 获取VIP列表
     */
    String GET_VIP_CATERORY = SERVER + "api/vip/listFunction";
    /**
     * 通过支付宝购买VIP
     */
    String BUY_VIP_ALIPAY = SERVER + "api/v2/pay/vip";
    /**
     * 通过余额购买VIP
     */
    String BUY_VIP_BALANCE = SERVER + "api/v2/balance/vip";

    /**
     * 添加屏蔽
     */
    String MODIFY_BLACKLIST = SERVER + "api/v2/user/blacklist";

    /**
     * 获取屏蔽组
     */
    String GET_BLACKLIST = SERVER + "api/v2/user/blacklists";
    /**
     * 是否屏蔽了
     */
    String IS_BLACK = SERVER + "api/v2/user/isblack";

    /**
     * 群忽略数量
     */
    String GET_IGNORE_STATUS_FOR_GROUP = SERVER + "api/v2/groupchat/disturbs";
    /**
     * 设置群忽略
     */
    String MODIFY_IGNORE_MESSAGE_FOR_GROUP = SERVER + "api/v2/groupchat/disturb";
    /**
     * 私信忽略群组
     */
    String GET_IGNORE_STATUS_FOR_PRIVATE = SERVER + "api/v2/singlechat/disturbs";
    /**
     * 设置私信 忽略
     */
    String MODIFY_IGNORE_MESSAGE = SERVER + "api/v2/singlechat/disturb";

    /**
     * 商户获取列表
     */
    String STATUS = SERVER + "api/v2/qingpu/status";
    /**
     * 创建商品
     */
    String CREATE_COMMODITY = SERVER + "api/v2/qingpu/product";

    /**
     * 更新商品
     */
    String SAVE_COMMODITY = SERVER + "api/v2/qingpu/product/update";

    /**
     * 商户商品
     */
    String PRODUCTS = SERVER + "api/v2/qingpu/seller/products";

    /**
     * 商品详情
     */
    String SHOW_PRODUCT = SERVER + "api/v2/qingpu/product";


    /**
     * 浏览产品
     */
    String GOODS_LIST = SERVER + "api/v2/qingpu/product/preview";

    /**
     * Same URL as ORDER_DETAILS below, and SHOW_PRODUCT likewise equals CREATE_COMMODITY. The
     * strings alone do not tell the two members of either pair apart.
     */
    String CREATE_SHOP_ORDER = SERVER + "api/v2/qingpu/product/order";

    /**
     * 产品订单列表
     */
    String ORDERS = SERVER + "api/v2/qingpu/product/orders";

    /**
     * 订单详情
     */
    String ORDER_DETAILS = SERVER + "api/v2/qingpu/product/order";

    /**
     * 订单取消
     */
    String ORDER_CANCEL = SERVER + "api/v2/qingpu/order/cancel";

    /**
     * 收货地址列表
     */
    String SELECT_ADDRESS = SERVER + "api/v2/user/addresses";

    /**
     * 添加收货地址
     */
    String SET_ADDRESS = SERVER + "api/v2/user/address";

    /**
     * 更新收货地址
     */
    String UPDATE_ADDRESS = SERVER + "api/v2/user/address/update";

    /**
     * 删除收货地址
     */
    String DELETE_ADDRESS = SERVER + "api/v2/user/address/delete";

    /**
     * 设置默认收货地址
     */
    String SET_DEFAULT_ADDRESS = SERVER + "api/v2/user/address/common";

    /**
     * 获取到账历史
     */
    String TRADES = SERVER + "api/v2/wallet/trades";

    /**
     * 获取申请历史
     */
    String DRAWS = SERVER + "api/v2/wallet/draws";
    /**
     * 余额
     */
    String BALANCE = SERVER + "api/v2/wallet/balance";
    /**
     * 申请余额
     */
    String WITHDRAWS = SERVER + "api/v2/wallet/withDraw";

    /**
     * 设置钱包
     */
    String WALLET = SERVER + "api/v2/wallet/setWallet";

    /**
     * 初始化用设置交易密码
     */
    String SET_PAY_PASSWORD = SERVER + "api/v2/wallet/password";

    /**
     * 支付宝购买文章
     */
    String BUY_ATRICLE_BY_ALIPAY = SERVER + "api/v2/pay/article";

    /**
     * 余额购买文章
     */
    String BUY_ATRICLE_BY_BALANCE = SERVER + "api/v2/balance/article";

    /**
     * 百度地图
     */
    String GET_LOCATION = "http://api.map.baidu.com/geocoder/v2/";

    /**
     * 百度检索
     */
    String BAIDU_LOCATION_SEARCH = "http://api.map.baidu.com/place/v2/suggestion";

    /**
     * 获取VIP的基本信息
     */
    String VIP_INFO = SERVER + "api/v2/vipinfo";

    /**
     * 获取VIP用户的信息
     */
    String VIP_USER_INFO = SERVER + "api/v2/user/vipinfo";

    /**
     * 获取VIP的历史
     */
    String BUY_VIP_HISTORY = SERVER + "api/v2/vip/orders";

    /**
     * 检查是否可以提醒
     */
    String CAN_URGE = SERVER + "api/v2/urge/canUrgent";

    /**
     * 查询账户信息
     */
    String VIEW_ACCOUNT_INFO = SERVER + "api/v2/user/accountInfo";

    /**
     * 创建订单支付宝
     */
    String ALI_BUILD_ORDER_FROM_URGE = SERVER + "api/v2/pay/order";

    /**
     * e换币充值结算申请
     */
    String BALANCE_ORDER = SERVER+"api/v2/balance/order";


    /**
     * 获取热修复补丁
     */
    String GET_HOT_FIX_APATCH = SERVER + "api/v2/hotfix/list";

    /**
     * 检查版本更新
     */
    String UPDATE = SERVER + "api/v2/appversion/check";

    /**
     * 轮播图
     */
    String AUTO_ROLL_IMG = SERVER + "lianzai/BannerCtrl/showBanner";

    /**
     * STAR_GET_CATEGORY and STAR_GET_DATA are the only routes under the star prefix, both on
     * StarCtrl, ending in showStar and showStarPlan.
     */
    String STAR_GET_CATEGORY = SERVER + "star/StarCtrl/showStar";

    String STAR_GET_DATA = SERVER + "star/StarCtrl/showStarPlan";

    /**
     * Same URL as DELETE_ITEM in the favorite group above; both end in
     * api/v2/user/favorite/deleteItem.
     */
    String DELETE_FAVORITE = SERVER + "api/v2/user/favorite/deleteItem";

    String ACCEPT = SERVER + "group/GroupCtrl/modifyAcceptStatus";

    /**
     * First of the api/v2/notify routes. MESSAGE_GET_RECOMMEND, MESSAGE_GET_NEW_INVITE,
     * MESSAGE_GET_INVITE and MESSAGE_SEND_READED_NOTICE share that prefix, unlike the
     * lianzai/NotifyCtrl routes above.
     */
    String NOTICE_GET_PRAISE = SERVER + "api/v2/notify/praise";

    /*取消管理员*/
    String OFFADMIN = SERVER + "api/v2/group/offadmin";

    /**
     * The only route under api/v2/selection; its value is SERVER followed directly by
     * api/v2/selection/list.
     */
    String REDACTRE_RECOOMEND = SERVER + "api/v2/selection/list";

    /**
     * Written as SERVER+ without spaces. That changes nothing: it is still a constant expression,
     * and callers get it inlined like every other SERVER-based constant.
     */
    String APPLY_GROUP_MSG = SERVER+"api/v2/group/audit";

    /*踢人*/
    String DELETE_MEMBER = SERVER + "group/GroupCtrl/kickMember";

    /*成就信息*/
    String ACHIEVENT = SERVER + "api/v2/honour/honours";

    String MESSAGE_GET_RECOMMEND = SERVER + "api/v2/notify/recommend";

    /**
     * MESSAGE_GET_NEW_INVITE ends in groups, and MESSAGE_GET_INVITE on the next constant ends in
     * invited. Their names differ by one word, but the URLs share only the api/v2/notify prefix.
     */
    String MESSAGE_GET_NEW_INVITE = SERVER + "api/v2/notify/groups";

    String MESSAGE_GET_INVITE = SERVER + "api/v2/notify/invited";

    String MESSAGE_SEND_READED_NOTICE = SERVER + "api/v2/notify/clear";

    /**
     * Shares the api/v2/groupchat prefix with GET_IGNORE_STATUS_FOR_GROUP and
     * MODIFY_IGNORE_MESSAGE_FOR_GROUP, which end in disturbs and disturb.
     */
    String MESSAGE_CHAT_GET_GROUP_INFO = SERVER + "api/v2/groupchat/groups";

    /**
     * The only route under api/v2/home. Like every SERVER-based constant, its value is fixed at
     * compile time as SERVER followed by api/v2/home/info.
     */
    String BURYING_POINT_USER_INFO = SERVER + "api/v2/home/info";
}
