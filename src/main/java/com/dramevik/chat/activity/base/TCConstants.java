/*
 * Collects the app's shared values in one holder: file and folder names, shared-preference file
 * names and keys, fragment keys, push-channel settings, and many integer codes for messages,
 * requests, IM commands, errors and states. Almost every field is a literal or a sum over a base
 * value. The exceptions are the five push business ids, which are picked from App.isDebug. The
 * integer codes come from separate groups but share one number space, so some values repeat across
 * groups.
 */
package com.dramevik.chat.activity.base;

import com.dramevik.chat.application.App;

/**
 * Holds static fields only. Fields set from literals or from other constants are compile-time
 * constants that Java copies into the classes reading them, so after changing a value those
 * classes must be rebuilt too.
 */
public class TCConstants {
    public static final String EXIT_APP = "EXIT_APP";                           // app正式退出
    /**
     * These folder names hold no path separator, so any code using them has to join them to a
     * parent directory itself.
     */
    public static final String FILEPATH_ROOT_NAME = "qiyu";                     // 根目录
    public static final String FILEPATH_CAMERA_NAME= "camera";                  // 拍照图片路径
    public static final String FILEPATH_UPAPK_NAME= "upapk";                    // 应用更新下载apk
    public static final String FILEPATH_HTTP= "qiyuhttp";                       // HTTP请求缓存目录
    public static final String ACTIVITY_ISSHOWDIALOG = "showDialog";
    public static final String SP_KEY_LIAOYILIAO = "LIAOYILIAO";               //当前用户信息
    public static final String MSG_BANNER = "msgBanner";
    public static final String SP_PushMessageReceiver = "PushMessageReceiver";
    public static final String SP_VALUE_PUSH_TOKEN = "PushToken";
    /**
     * Small hex codes from here on read as decimal: for example 0x106 is 262, 0x107 is 263 and
     * 0x108 is 264.
     */
    public static final int REQUEST_CROP_PICTURE = 0x108;  //更改头像 用户自己选择从网络上获取图片
    public static final int SET_ADD_PHOTO_CAMERA = 0X106;
    public static final int SET_ADD_PHOTO_ALBUM = 0X107;
    public static final int MSG_REFRESH_VIEW = 0X105;
    public static final int MSG_USERINFO_HEAD = 0X10C;
    public static final int MSG_LOGIN_SUCC = 0X101;                             // 登录成功
    public static final int MSG_GOTO_LOGIN = 0X102;                             // 跳转登录界面通知
    public static final int MSG_GOTO_START = 0X103;                             // 跳转欢迎界面通知
    public static final int MSG_GOTO_MAIN = 0X104;                             // 跳转主界面通知
    public static final int MSG_SEARCH_DATA = 0X109;                             // 搜索结果
    public static final int MSG_SEARCH_ERROR = 0X10A;                             // 搜索失败
    public static final int MSG_SEARCH_LICK = 0X10B;
    public static final String SP_KEY_SETTING_LIST_MODEL = "listModel";         // 直播间收播模式列表模式
    public static final String SP_KEY_IS_ANCHOR_OPEN = "isAnchorOpen";          // 是否打开了主播模式
    /**
     * The file name and the key hold the same text, "bootImg", but play different roles: one names
     * the preferences file and the other the entry inside it.
     */
    public static final String SP_FILE_NAME_BOOTIMG = "bootImg";                // 启动图片缓存 名称
    public static final String SP_KEY_BOOTIMG = "bootImg";                      // 启动图片缓存 key值
    public static final String SP_KEY_PERMISSION = "permission";                // 权限
    public static final String FragmentName = "FRAGMENTNAME";                   // fragment Name
    public static final String FragmentType = "fragmentType";                   // fragmentType
    public static final String FragmentChatlist = "chatlist";                   // 消息列表
    public static final String FragmentAvatar = "avatar";                       // ugc滤镜效果
    public static final String FragmentData = "fragmentData";                   // fragment传值
    public static final String FragmentVideoInfo = "videoInfo";                 // 视频信息
    public static final String adminUidData = "adminUid";

    public static final int ONACTIVITYRESULT_requestCode = 200;                 // fragment中返回,开启下一个fragment可以传输的requestcode值
    public static final String HWPUSH_APPKEY = "YOUR_HWPUSH_APPKEY";
    public static final String HWPUSH_APPID = "YOUR_HWPUSH_APPID";
    public static final String MIPUSH_APPKEY = "YOUR_MIPUSH_APPKEY";
    public static final String MIPUSH_APPID = "YOUR_MIPUSH_APPID";
    /**
     * Game ids are Strings, so compare them with equals() rather than ==.
     */
    public static final String GMAE_OF_DICE = "1001";        //骰子游戏
    public static final String GMAE_OF_FISHPACK = "1000";    //捕鱼游戏
    /**
     * These ternaries read App.isDebug once, when this class is initialised, and keep that result
     * for the life of the process. In debug mode MIbussid is 5439, and in release it is 5414.
     */
    public static final int MIbussid = App.isDebug ? 5439 : 5414;
    public static final int HWbussid = App.isDebug ? 5445 : 5449;
    /**
     * OPbussid takes exactly the same values as HWbussid in both modes: 5445 in debug and 5449 in
     * release.
     */
    public static final int OPbussid = App.isDebug ? 5445 : 5449;
    public static final int VIVObussid = App.isDebug ? 5451 : 5450;
    public static final int MEIZUbussid = App.isDebug ? 5459 : 5458;
    public static final String OPPUSH_APPID = "YOUR_OPPUSH_APPID";
    public static final String OPPUSH_APPKEY = "YOUR_OPPUSH_APPKEY";
    public static final String OPPUSH_SECRET = "YOUR_OPPUSH_SECRET";
    public static final String VIVOPUSH_APPID = "YOUR_VIVOPUSH_APPID";
    public static final String VIVOPUSH_APPKEY = "YOUR_VIVOPUSH_APPKEY";
    public static final String VIVOPUSH_SECRET = "YOUR_VIVOPUSH_SECRET";
    public static final String MEIZUPUSH_APPID = "YOUR_MEIZUPUSH_APPID";
    public static final String MEIZUPUSH_APPKEY = "YOUR_MEIZUPUSH_APPKEY";
    public static final String MEIZUPUSH_SECRET = "YOUR_MEIZUPUSH_SECRET";

    public static final int SERVER_NOT_RESPONSE_CREATE_ROOM = 1002;                                 //创建房间 服务器没有反应

    /**
     * 0x101 (257) is also the value of MSG_LOGIN_SUCC.
     */
    public static final int YLBAVIMCMD_Custom_Gift = 0x101;                   //礼物消息
    /**
     * Private, so only this class can read it; among the fields here only IMCMD_PAILN_TEXT is
     * derived from it.
     */
    private static final int IMCMD_BASE = 0x103;
    /**
     * 0x103 + 0x01 = 0x104 (260), the same number as MSG_GOTO_MAIN.
     */
    public static final int IMCMD_PAILN_TEXT = IMCMD_BASE + 0x01;             //普通聊天消息
    /**
     * Written in decimal, so it is 10 and not 0x10.
     */
    public static final int IMCMD_ROOM_ANNOUNCE = 10;//房间公告

    /**
     * 0x10D (269) equals MSG_REFRESH_MAMBER.
     */
    public static final int AVIMCMD_Custom_CloseRoom = 0x10D;                           //推流界面关闭
    /**
     * 0x30D41 is 200001 in decimal.
     */
    public static final int PRIVATE_MESSAGE = 0x30D41; //有人发起私信

    public static final int MSG_REFRESH_ENTENROOM = 0X10E;
    public static final int MSG_ENTENROOM = 0X135;//进入房间
    public static final int MSG_REFRESH_MAMBER = 0X10D;//刷新房间成员列表

    /**
     * NONE is 1 and WIFI is 0, so an int field left at Java's default 0 reads as Wi-Fi, not as no
     * network. The cellular types rise with generation from 2 to 4, but WIFI sorts below all of
     * them in a numeric comparison.
     */
    public static final int NETTYPE_NONE = 1;             // 无网络/未连接（无线/移动网/有线）
    public static final int NETTYPE_WIFI = 0;            // Wifi网络 ，最优质网络
    public static final int NETTYPE_2G = 2;            // 2G 网络，最不优质网络
    public static final int NETTYPE_3G = 3;            // 3G 网络，不优质网络
    public static final int NETTYPE_4G = 4;            // 4G 网络，优质网络

    /**
     * Three states, 0 to 2, running from offline to busy.
     */
    public static final int ONLINE_OFFLINE = 0;             // 主播、观众离线
    public static final int ONLINE_ONLINE = 1;            // 主播、观众在线
    public static final int ONLINE_BUSY = 2;            // 主播、观众忙碌（有私聊、视频直播）

    public static final int MSG_FAMILYLIVER_VIEW = 0X136;

    public static final int MSG_REFRESH_ANIMATION = 0X113;//刷新礼物之王动画
    public static final int MSG_REFRESH_BACKLIST = 0X111;//刷新黑名单列表
    public static final int MSG_REFRESH_BLACKLIST = 0X116;//刷新黑名单列表
    public static final int MSG_REFRESH_CHANGER = 0X112;
    public static final int MSG_REFRESH_CHANGER2 = 0X117;
    public static final int MSG_REFRESH_GIFTVIEW = 0X114;//刷新武器界面
    public static final int MSG_REFRESH_REPORT = 0X110;

    public static final int MSG_REFRESH_NOWORDS = 0X115;//刷新禁言列表


    public static final int MSG_REFRESH_FOLLOW = 0X118;//关注成功刷新按钮
    public static final int MSG_REFRESH_CANCELFOLLOW = 0X119;//取消关注刷新按钮
    public static final int MSG_REFRESH_VIBRATE = 0X11A;
    public static final int MSG_AUTOLOGIN = 0X11B;//自动登录
    public static final int MSG_REFRESH_ERROR = 0X11C;


    public static final int LINKMIC_RESPONSE_RECCUSS = 0x11d;//上麦成功
    public static final int LINKMIC_RESPONSE_FILED = 0x11e;//上麦失败
    public static final int MSG_REFRESH_AVROOM = 0x11f;//刷新房间
    public static final int MSG_PUSHURL = 0x120; //拉流地址
    public static final int MSG_ENDLIVE = 0x121; //结束直播
    public static final int GET_CONFIG_SUCC = 0x122; //config配置获取成功
    public static final int GET_CONFIG_ERROR = 0x123; //config配置获取失败
    public static final int MSG_REFRESH_HOTRANK = 0x124; //刷新热度
    public static final int MSG_REFRESH_COINS = 0X125;//刷新金币数量
    public static final int MSG_OPEN_LOGIN = 0X126;//打开登陆界面
    public static final int MSG_MYCONCERN_DATA = 0X128;//我关注的
    public static final int MSG_SYSTEMMSG_DATA = 0X129;//系统消息

    /**
     * The codes below are offsets from 0x100 (256). For example 0x100 + 0x0E = 0x10E equals
     * MSG_REFRESH_ENTENROOM, 0x100 + 0x16 = 0x116 equals MSG_REFRESH_BLACKLIST, and 0x100 + 0x0F =
     * 0x10F.
     */
    public static final int BASE = 0x100;
    public static final int AVIMCMD_Custom_Manager = BASE + 0x0E;               // 解除管理员消息
    public static final int AVIMCMD_Custom_NOSPEEK = BASE + 0x16;//禁言、解言
    public static final int MSG_PRAISE_FAVOR = BASE + 0x0F;                                  // 点赞消息

    //音频异常提示内容
    public static final int NO_LOGIN_CACHE = BASE + 0x3F1;              // IMCore未登录而尝试调用业务功能
    /**
     * 0x100 + 0x3F1 = 0x4F1 (1265) for the line above, and 0x100 + 0x167D = 0x177D (6013) here.
     */
    public static final int ERROR_QALSDK_NOT_INIT = BASE + 0x167D;      // 音视频核心未初始化

    /**
     * 0x100 + 0x261A = 0x271A, which is 10010, the same number as PEILIAO_LIVER_END. The next line
     * gives 0x271F, which is 10015.
     */
    public static final int ERROR_GROUP_NOT_EXIT = BASE + 0x261A;              // 对应的群组不存在
    public static final int ERROR_JOIN_GROUP_ERROR = BASE + 0x261F;         // 加入该群组失败

    /**
     * 0xFA2 is 4002 in decimal.
     */
    public static final int ACTION_ORDER_MSG = 0xFA2;       // 推送的订单消息标识
    public static final int MSG_CHATLIST_DATA = 0X12B;//消息列表
    public static final int MSG_SERVICE_CONTACT_DATA = 0X12A;
    /**
     * These companion-chat codes are decimal: 10007 to 10012, then 10017, 10020 and 10021, with
     * VIDEO_START_INIT at 10022. The numbers in between are left unused.
     */
    public static final int PEILIAO_REQUEST = 10007;        // 请求陪聊
    public static final int PEILIAO_ACCEPT = 10008;         // 接受邀请
    public static final int PEILIAO_REJECT = 10009;         // 拒绝邀请
    public static final int PEILIAO_LIVER_END = 10010;      // 主播结束
    public static final int PEILIAO_VIEWER_END = 10011;     // 用户结束
    public static final int PEILIAO_CANCEL_REQUEST = 10012; // 取消请求
    public static final int PEILIAO_LIVER_CREATED_IM = 10017; // 主播信息生成完毕状态
    public static final int PEILIAO_ACCOUNTING_START = 10020; // 开始计时

    public static final int VIDEO_START_INIT = 10022; // 视频初始化完成

    public static final int PEILIAO_HEART = 10021; // 陪聊心跳
    public static final int MSG_RED_PACKET = 0X134;//红包消息
    public static final int MSG_FIRST_PUSH = 0X133;//同一个房间首次推送消息
    public static final int MSG_LINKMAC_PUSH_NOTIFY = 0X132;//同一个房间申请上麦推送消息
    public static final int MSG_GROUPMANAGE = 0X131;//群组管理
    public static final int MSG_INTENT_ACTIVITY = 0X12C;//跳转界面类型
    public static final int MSG_DAILY_TASKS= 0X12D;//日常任务提示
    public static final int MSG_REFERSH_BANNER= 0X12E;//刷新轮播图
    /**
     * Two separate codes, 0x12F and 0x130, carry the same comment.
     */
    public static final int MSG_REFERSH_HINT_TIPSTOAST = 0X12F;//游戏中奖提示
    public static final int MSG_REFERSH_HINT_TIPSTOAST_1 = 0X130;//游戏中奖提示

    public static final int MSG_INTENET_CON_INFO = 0X138;//网络连接信息
    public static final int NET_WORK_ERROR = 0X137;//网络异常
    public static final int MSG_REFRESH= 0X13A;//刷新
    public static final int MSG_REFRESH_ONRESUME= 0X13B;//刷新
    public static final int MSG_REFRESH_DATA= 0X140;//保存刷新数据
    public static final int MSG_SAVE_BASE_INFO= 0X141;//保存基本信息
    public static final int MSG_REFRESH_USERLIST= 0X13F;//刷新用户列表
    public static final int MSG_REFRESH_HOSTLIST= 0X13E;//刷新主播列表
    /**
     * Among the MSG_ hex codes, 0x142 is the highest, and 0x127, 0x139 and 0x13C are not taken by
     * any field in this class.
     */
    public static final int MSG_REFRESH_FANSLIST= 0X142;//刷新粉丝列表
    public static final int MSG_REFRESH_GIFT= 0X13D;//刷新礼物列表
}
