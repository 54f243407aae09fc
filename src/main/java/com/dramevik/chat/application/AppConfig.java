/*
 * Holds the app's fixed settings and builds every server URL once, at class initialisation, from
 * BASE_URL via api. Later changes to the property change none of them. AppChannel, chanic and the
 * IMSDK values are compile-time constants copied into callers, so reading them does not initialise
 * the class. The first read of BASE_URL or any URL does, and that is when "chat.server" is looked
 * up.
 */
package com.dramevik.chat.application;

/**
 * Channel, IM and server settings. Every server URL is built from one base URL, read once when this
 * class is initialised from the Java system property "chat.server" (for example
 * "http://127.0.0.1:8080/"); set the property before the class is first used.
 */
public class AppConfig {
    /** Platform id, sent as "app" and in the "app" header. */
    public static final int AppChannel = 1;
    /** Channel tag, sent as "tune". */
    public static final String chanic = "official";

    /**
     * Being compile-time constants, these are copied into other classes, which keep the old values
     * until they are recompiled.
     */
    public static final int IMSDK_APPID = 1400012345;
    public static final int IMSDK_ACCOUNT_TYPE = 36862;
    /** IM group of the system notices. */
    public static final String IMSDK_BIGGROUDID = "chat_system_group";

    /** Base URL of the server, always with a trailing slash. */
    public static final String BASE_URL = base(System.getProperty("chat.server", "http://127.0.0.1:8080/"));

    /**
     * The slash is added only when missing, so a base "B" and "B/" both give "B/"; getProperty's
     * default keeps null from reaching here.
     */
    private static String base(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Plain concatenation, so names carry no leading slash: api("qLogin") with base "B/" gives
     * "B/qLogin". BASE_URL is declared above every api call; a URL constant moved above it would
     * read null and become "null" plus the name.
     */
    private static String api(String name) {
        return BASE_URL + name;
    }

    // Web pages shown in WebActivity.
    public static final String payPal = api("web/payPal");
    /**
     * WebActivity adds uid and auid to these page URLs as query parameters when its model carries
     * them.
     */
    public static final String vipWebUrl = api("web/vip");
    public static final String shareIncome = api("web/shareIncome");
    public static final String LINK_US = api("web/linkUs");
    public static final String zbmanage = api("web/zbmanage");
    public static final String jzmanage = api("web/jzmanage");

    // Login and start-up.
    public static final String qLogin = api("qLogin");
    /**
     * Each name is appended to BASE_URL exactly as written, including its case.
     */
    public static final String qAutologin = api("qAutologin");
    public static final String qOpenclientlogin = api("qOpenclientlogin");
    public static final String saveBaseInfo = api("saveBaseInfo");
    public static final String getVersion = api("getVersion");
    public static final String getImConfig = api("getImConfig");
    public static final String device = api("device");
    public static final String switchs = api("switchs");
    public static final String banner = api("banner");
    public static final String uploadFile = api("uploadFile");

    // Users, follows, blacklist, reports.
    public static final String getUserCenter = api("getUserCenter");
    /**
     * follow/unFollow and followUser/unFollowUser are separate paths; swapping one for the other
     * sends a request to a different endpoint.
     */
    public static final String getDetailUserinfo = api("getDetailUserinfo");
    public static final String chattingEditUserInfo = api("chattingEditUserInfo");
    public static final String profileHomePage = api("profileHomePage");
    public static final String profileLiveRoom = api("profileLiveRoom");
    public static final String getShareQrcode = api("getShareQrcode");
    public static final String follow = api("follow");
    public static final String unFollow = api("unFollow");
    public static final String followUser = api("followUser");
    public static final String unFollowUser = api("unFollowUser");
    public static final String getUserIsFollow = api("getUserIsFollow");
    public static final String followOrFansList = api("followOrFansList");
    public static final String getblacklist = api("getblacklist");
    public static final String removeBlacklist = api("removeBlacklist");
    public static final String addUserToBlacklist = api("addUserToBlacklist");
    public static final String reportReasons = api("reportReasons");
    public static final String reportUser = api("reportUser");
    public static final String searchNickname = api("searchNickname");
    public static final String randomOnlineAnchor = api("randomOnlineAnchor");
    public static final String getUsersVipInfo = api("getUsersVipInfo");
    public static final String identity = api("identity");
    public static final String ql_wx = api("ql_wx");
    public static final String systemmsg = api("systemmsg");
    public static final String getSystemConfig = api("getSystemConfig");

    // Anchors, lists and the anchor switch.
    public static final String getAnchorList = api("getAnchorList");
    public static final String chattingListType = api("chattingListType");
    public static final String editChattingListType = api("editChattingListType");
    public static final String chattingOnline = api("chattingOnline");
    public static final String chattingyichang = api("chattingyichang");
    public static final String chattingOnlineUserList = api("chattingOnlineUserList");
    public static final String listPullUser = api("listPullUser");
    public static final String pullAnchor = api("pullAnchor");
    public static final String getPopulerFreeAnchor = api("getPopulerFreeAnchor");
    public static final String chattingCoverDetail = api("chattingCoverDetail");
    public static final String chattingCoverEdit = api("chattingCoverEdit");
    public static final String chattingTab = api("chattingTab");
    public static final String fanContributionList = api("fanContributionList");

    // Photos and videos.
    public static final String listUserVideoPhoto = api("listUserVideoPhoto");
    public static final String addUserPhotos = api("addUserPhotos");
    public static final String addUserVideos = api("addUserVideos");
    public static final String delUserVideoPhoto = api("delUserVideoPhoto");
    public static final String buyAnchorResource = api("buyAnchorResource");

    // Video calls and billing.
    public static final String isConnect = api("isConnect");
    /**
     * Like every URL here, these are fixed when the class initialises; pointing at another server
     * needs the property set in a new process.
     */
    public static final String chattingUserReqStatic = api("chattingUserReqStatic");
    public static final String chattingFlow = api("chattingFlow");
    public static final String videoCallTimeOut = api("videoCallTimeOut");
    public static final String avroom = api("avroom");
    public static final String destroyGroup = api("destroyGroup");
    public static final String chattingBackdrop = api("chattingBackdrop");
    public static final String chattingDeduction = api("chattingDeduction");
    public static final String newChattingRecord = api("newChattingRecord");
    public static final String satisfaction = api("satisfaction");
    public static final String chattingHistory = api("chattingHistory");
    public static final String viewerCallSubmit = api("viewerCallSubmit");
    public static final String isPrivateChat = api("isPrivateChat");
    public static final String anchorPrivateChatPrice = api("anchorPrivateChatPrice");
    public static final String privateChatDeduction = api("privateChatDeduction");

    // Coins, gifts, VIP and purchases.
    public static final String mycoinremain = api("mycoinremain");
    public static final String currBanlance = api("currBanlance");
    public static final String currGlodCoin = api("currGlodCoin");
    public static final String exchangeGlodDimond = api("exchangeGlodDimond");
    public static final String getGiftList = api("getGiftList");
    public static final String getBuygrab = api("getBuygrab");
    public static final String googlePlayChargelist = api("googlePlayChargelist");
    public static final String googlepaytransaction = api("googlepaytransaction");
    public static final String isShowSign = api("isShowSign");
    public static final String signin = api("signin");
    public static final String checkIsShowLuckly = api("checkIsShowLuckly");
    public static final String receiveLuckyTicket = api("receiveLuckyTicket");

    // Circle posts.
    public static final String getFriendCircle = api("getFriendCircle");
    public static final String pubFriendTimeLine = api("pubFriendTimeLine");
    public static final String pullFriendCircle = api("pullFriendCircle");
    public static final String delFriendCircle = api("delFriendCircle");

    // Orders.
    public static final String createOrder = api("createOrder");
    public static final String anchorGrabOrder = api("anchorGrabOrder");
    public static final String viewerOrderList = api("viewerOrderList");
    public static final String liverOrderList = api("liverOrderList");
    public static final String canDateOrder = api("canDateOrder");
    public static final String orderMsgList = api("orderMsgList");
    public static final String getOrderEntryInfo = api("getOrderEntryInfo");
}
