package com.galvitro.zxread.utils;

/**
 * 应用配置: 接口操作名 (opttype), 请求头, SharedPreferences 的键, 第三方包名
 */
public final class AppConfig {
    /**
     * One stateless instance under several names. Every alias is the same object, so callers may
     * use any of them.
     */
    public static final AppConfig instance = new AppConfig();
    public static final AppConfig INSTANCE = instance;
    public static final AppConfig Companion = instance;
    public static final AppConfig keys = instance;
    public static final AppConfig settings = instance;
    public static final AppConfig appConfig = instance;
    public static final AppConfig savedKeys = instance;

    /**
     * Private, so the aliases above are the only instance.
     */
    private AppConfig() {
    }

    // ============ 接口操作名 (opttype) ============
    public static final String artListOptType = "ART_LIST";
    public static final String artTypeOptType = "ART_TYPE";
    public static final String mineInfoOptType = "INF_ME";
    public static final String mineStOptType = "INF_ST";
    public static final String ART_VIDEO_DETAIL_PATH = "ART_DETAIL";
    public static final String ART_COLLECT = "ART_COLLECT";
    public static final String ART_REMOVE_COLLECT = "ART_REMOVE_COLLECT";
    public static final String ART_ADD_COMMENT = "COMMENT_ONE_ADD";
    public static final String ACROSS_REPLAY_COMMENT = "COMMENT_TWO_ADD";
    /**
     * Returned by both getZanCommentOptType and getPraiseType; changing it changes both.
     */
    private static final String PRAISE_UP = "PRAISE_UP";

    // 视频分类 (pars 带 video) 和开屏广告共用
    public static String getVideoTypeOptType() { return "VIDEO_TYPE"; }
    public static String getHuDongRewardUrl() { return "HUDONG_REWARD"; }
    public static String getOtherArtShareParam() { return "OTHER_ART_SHARE"; }
    public static String getSaveOtherArtShareParam() { return "OTHER_ART_SHARE_SAVE"; }

    public String getVideoListOptType() { return "VIDEO_LIST"; }
    public String getMineStOptType() { return mineStOptType; }
    public String getBottomMenuUrl() { return "MENU_CONFIG"; }
    public String getSignJifeiUrl() { return "SIGN_JIFEI"; }
    public String getExitDialogUrl() { return "EXIT_DIALOG"; }
    public String getSignShareOptType() { return "SIGN_SHARE"; }
    public String getCollectListOptType() { return "COLLECT_LIST"; }
    public String getUploadInfoOptType() { return "UPLOAD_INFO"; }
    public String getLoginMbPath() { return "LOGIN_MB"; }
    public String getLoginWxPath() { return "LOGIN_WX"; }
    public String getBindMobilePath() { return "BIND_MOBILE"; }
    public String getCommentListOptType() { return "COMMENT_ONE_GET"; }
    public String getCommentTwoListType() { return "COMMENT_TWO_GET"; }
    /**
     * getAddCommentOptType and getAddCommentOneType return the same op name as ART_ADD_COMMENT.
     */
    public String getAddCommentOptType() { return ART_ADD_COMMENT; }
    public String getAddCommentOneType() { return ART_ADD_COMMENT; }
    public String getAddCommentTwoType() { return ACROSS_REPLAY_COMMENT; }
    public String getZanCommentOptType() { return PRAISE_UP; }
    public String getPraiseType() { return PRAISE_UP; }
    public String getOpenRedPacketOptType() { return "OPEN_RED_PACKET"; }

    // ============ 请求头, 应用信息, cookie ============
    public static final String HEADER_NAME = "zxyd-client";
    public static final String HEADER_VALUE = "android";
    public static final String CID = "zxyd_cid";

    /**
     * getHeaderName and getHeaderKey both return HEADER_NAME, so either gives the same header.
     */
    public String getHeaderName() { return HEADER_NAME; }
    public String getHeaderKey() { return HEADER_NAME; }
    public String getHeaderValue() { return HEADER_VALUE; }
    public String getAppId() { return "zxyd_android"; }
    public String getAppToken() { return "zxyd_app_token"; }
    /**
     * cookieKey and cookieName both return CID.
     */
    public static String cookieKey() { return CID; }
    public static String cookieName() { return CID; }

    // ============ 第三方包名, 广告组 ============
    public String getWechatPackageName() { return "com.tencent.mm"; }
    /**
     * Alias that delegates, so the two getters cannot drift apart.
     */
    public String getWechatPackage() { return getWechatPackageName(); }
    public String getQqPackageName() { return "com.tencent.mobileqq"; }
    public String getAlipayPackageName() { return "com.eg.android.AlipayGphone"; }
    public String getThirdPartyAdGroup() { return "1"; }
    public String getOwnAdGroup() { return "2"; }

    // ============ SharedPreferences 的键 ============
    public static final String openIdKey = "sp_openid";
    /**
     * Backs getServerTypeVerKey, homeStoredKey and getMenuVersionKey, so all three read and write
     * one stored value.
     */
    public static final String serverTypeVerKey = "sp_menu_version";
    public static final String artTypeListKey = "sp_art_type_list";
    public static final String mineGuideKey = "sp_guide_fxst";
    public static final String SP_GUIDE_NEWS = "sp_guide_fxwz";
    private static final String QUEST_URL_KEY = "sp_quest_url";

    public static String getServerTypeVerKey() { return serverTypeVerKey; }
    public static String homeStoredKey() { return serverTypeVerKey; }
    public static String getLocalTypeListKey() { return "sp_video_type_list"; }
    public static String getLocalTypeVerKey() { return "sp_video_type_ver"; }
    /**
     * Same key as getQuestUrlKey.
     */
    public static String questStoredKey() { return QUEST_URL_KEY; }

    public String getOpenIdKey() { return openIdKey; }
    public String getUserCodeKey() { return "sp_usercode"; }
    // 0 = 已绑定手机, 进入首页
    public String getGotoBindMobileKey() { return "sp_bind_mobile"; }
    public String getUmengShareIdKey() { return "sp_share_id"; }
    /**
     * Alias that delegates, so both names use one preference.
     */
    public String getShareIdKey() { return getUmengShareIdKey(); }
    public String getSharePkgKey() { return "sp_share_pkg"; }
    public String getShareAppIdKey() { return "sp_share_appid"; }
    public String getMenuVersionKey() { return serverTypeVerKey; }
    public String getQuestUrlKey() { return QUEST_URL_KEY; }
    /**
     * getStUrlKey aliases this key. ShouTuFragment loads its page URL from it.
     */
    public String getCenterTabUrlKey() { return "sp_center_tab_url"; }
    public String getStUrlKey() { return getCenterTabUrlKey(); }
    public String getXrhbKey() { return "sp_guide_xrhb"; }
    /**
     * getFxstKey and getFxwzKey return the constants above, so static and instance access reach
     * the same preference.
     */
    public String getFxstKey() { return mineGuideKey; }
    public String getFxwzKey() { return SP_GUIDE_NEWS; }
    public String getLogoutFlagKey() { return "sp_logout_flag"; }
    public String getFirstInstallKey() { return "sp_first_install"; }
}
