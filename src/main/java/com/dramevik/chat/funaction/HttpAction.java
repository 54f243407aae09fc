/*
 * Builds and sends the app's server requests: each public method fills a fresh
 * HashMap<String,String> of string parameters, adds the channel ("app") and "tune" values from
 * AppConfig where that endpoint uses them, puts an "_sign" entry from Md5.getMD5Sign over the
 * entries put so far, and hands the map to an inherited HttpFunction sender (httpPost2, httpGet,
 * httpGet2, postRequest, postFile or postFiles) with a URL and the caller's HttpBusinessCallback.
 * Session-bound calls also pass uid and token to the sender as separate arguments, taken from
 * parameters, a LoginInfoDBModel or the shared static App.loginInfo, while login-style calls pass
 * empty strings. Upload methods finish and sign the map on the calling thread and then run the
 * file send inside MainThreadHelper.postAsync. Every method returns void, so any response reaches
 * the caller only through the callback, and one shared instance is obtained through getInstance.
 */
package com.dramevik.chat.funaction;

import android.content.Context;
import android.text.TextUtils;

import com.quararen.json.JsonUtil;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.StrUtil;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.db.model.LoginInfoDBModel;
import com.dramevik.chat.peiliao.model.NewAudioBean;
import com.dramevik.chat.utils.Md5;
import com.dramevik.chat.utils.Utility;
import com.telmevik.web.HttpManager;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.telmevik.web.okhttp3.UIProgressRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no instance fields of its own, so the request methods do not depend on each other or on
 * call order; what they share is the inherited sending code, the static AppConfig values and, for
 * many of them, the static App.loginInfo.
 */
public class HttpAction extends HttpFunction {
    /**
     * Initialization-on-demand holder: the JVM initializes this nested class, and so constructs
     * the instance, only when getInstance first reads the field, and class initialization runs
     * once, so every caller gets the same HttpAction.
     */
    private static class HttpActionHolder {
        private static HttpAction instance = new HttpAction();
    }
    public static HttpAction getInstance() {
        return HttpActionHolder.instance;
    }
    public void getLoginInfo(String url, String account, String password, String imei, HttpBusinessCallback callback) {
        // Account login: the password goes into the map as given, so it is part of the signed
        // data, and device is read from Utility.getPhoneBrand at call time. httpPost2 receives
        // empty strings for uid and token because this method takes no session values.
        Map<String,String> map = new HashMap<>();
        map.put("account", account);
        map.put("password", password);
        map.put("imei", imei);
        map.put("device", Utility.getPhoneBrand());
        map.put("tune", AppConfig.chanic);
        map.put("app", AppConfig.AppChannel+"");
        // The "_sign" entry must be put after all other entries: getMD5Sign receives the map as
        // filled up to this point, so a key added after this line would still be sent but would
        // not be covered by the signature. Every signing method in this class keeps that order.
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(url, map,"","",callback);
    }

    /**
     * 获取主机配置
     */
    public void getHostConfig(String url, HttpBusinessCallback callback){
        // Unsigned GET: only tune and app are sent, no "_sign" entry is added, and httpGet takes
        // no uid or token, so this call reads no session data at all.
        Map<String,String> map = new HashMap<>();
        map.put("tune", AppConfig.chanic);
        map.put("app", AppConfig.AppChannel+"");
        httpGet(url,map, callback);
    }
    /**
     * 验证登录
     */
    public void getAutologin(String url, String uid, String token, HttpBusinessCallback callback){
        // Only uid is placed in the map; the token is not a map entry here, so it is not part of
        // the signature and is handed to httpPost2 only as its separate token argument.
        Map<String,String> map= new HashMap<>();
        map.put("uid",uid);
        map.put("tune", AppConfig.chanic);
        map.put("app", AppConfig.AppChannel+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(url, map,uid,token,callback);
    }
    /**
     * 获取启动图
     */
    public void getBootimg(String uri, String img, HttpBusinessCallback callback){
        // The caller's img value becomes the "app" parameter, and the map holds only that entry
        // plus "_sign"; unlike getHostConfig this GET is signed.
        Map<String,String> map = new HashMap<>();
        map.put("app", img);
        map.put("_sign", Md5.getMD5Sign(map));
        httpGet(uri,map, callback);
    }
    /**
     * 新版本
     */
    public void getVersion(String uri, String extension, HttpBusinessCallback callback){
        Map<String, String> map = new HashMap<>();
        // The platform is fixed to "android" and n to "new"; the signed map is posted with empty
        // uid and token, so version checks need no login.
        map.put("app", extension);
        map.put("os", "android");
        map.put("n", "new");
        map.put("app", AppConfig.AppChannel+"");
        map.put("tune", AppConfig.chanic);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(uri, map, "", "", callback);
    }
    /**
     * 轮播图banner
     */
    public void getBanner(String url, String uid, String token, int appid, HttpBusinessCallback callback){
        // appid is an int turned into a string by concatenation, for example 7 becomes "7". The
        // request goes through httpGet2, the GET variant that also receives uid and token, unlike
        // getHostConfig's httpGet.
        Map<String,String> map = new HashMap<>();
        map.put("uid",uid);
        map.put("token",token);
        map.put("app", appid+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpGet2(url,map, uid, token, callback);
    }
    /**
     * 关注取消关注
     */
    public void follow(String fromuid, String touid, String token, HttpBusinessCallback callback){
        // fromuid doubles as the uid handed to httpPost2, so the sending session is the
        // follower's. The map has the same five entries as unFollow; only the endpoint differs.
        Map<String,String> map = new HashMap<>();
        map.put("fromuid",fromuid);
        map.put("touid",touid);
        map.put("token",token);
        map.put("app", AppConfig.AppChannel+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.follow, map, fromuid, token, callback);
    }
    public void unFollow(String fromuid, String touid, String token, HttpBusinessCallback callback){
        // Mirror of follow posting to AppConfig.unFollow; followUser further down covers both
        // directions with a boolean and a smaller map without token or app.
        Map<String,String> map = new HashMap<>();
        map.put("fromuid",fromuid);
        map.put("touid",touid);
        map.put("token",token);
        map.put("app", AppConfig.AppChannel+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.unFollow, map, fromuid, token, callback);
    }
    /**
     * 添加进黑名单
     */
    public void addBlacklist(String url,String uid,String token,String black_id, HttpBusinessCallback callback){
        // The uid argument is stored twice, under uid and under fromuid, and both copies enter the
        // signature, so changing one key without the other changes the signed data.
        Map<String,String> map  = new HashMap<>();
        map.put("uid",uid);
        map.put("fromuid",uid);
        map.put("black_id",black_id);
        map.put("token",token);
        map.put("app", AppConfig.AppChannel+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(url,map,uid,token,callback);
    }
    /**
     * 获取黑名单
     */
    public void getBlacklist(String url, String uid, String token, HttpBusinessCallback callback){
        // Lists the blacklist of uid; token is both a signed map entry and the httpPost2 token
        // argument.
        Map<String,String> map = new HashMap<>();
        map.put("uid",uid);
        map.put("token",token);
        map.put("app", AppConfig.AppChannel+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(url, map, uid, token, callback);
    }
    /**
     * 获取礼物列表
     */
    public void getGiftList(String url, String token, String uid, HttpBusinessCallback callback){
        // The parameter order here is token then uid, the reverse of neighbouring methods such as
        // getBlacklist; callers passing the two strings positionally must follow this order or the
        // values are sent under the wrong keys.
        Map<String,String> map = new HashMap<>();
        map.put("uid",uid);
        map.put("token",token);
        map.put("app", AppConfig.AppChannel+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(url, map, uid, token, callback);
    }
    /**
     * 获取人物信息
     */
    public void getLiverinfo(String url, String uid, String old_uid, String token, HttpBusinessCallback callback){
        // old_uid is sent under anchor_uid while uid stays the caller's own id, which is also
        // passed to httpPost2.
        Map<String,String> map = new HashMap<>();
        map.put("uid",uid);
        map.put("anchor_uid",old_uid);
        map.put("token",token);
        map.put("app", AppConfig.AppChannel+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(url, map, uid, token, callback);
    }
    /**
     * 获取聊天背景色
     */
    public void chattingBackdrop(String auid, HttpBusinessCallback callback){
        // Mixes sources: the auid argument is sent under uid, while the token and the httpPost2
        // uid and token come from the static App.loginInfo, which must be set before this call or
        // the field reads throw NullPointerException.
        Map<String,String> map = new HashMap<>();
        map.put("uid",auid);
        map.put("token",App.loginInfo.token);
        map.put("app", AppConfig.AppChannel+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.chattingBackdrop, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }
    /**
     * 抢单
     */
    public void getBuygrab(String auid, String grabid, HttpBusinessCallback callback){
        // Identity comes entirely from App.loginInfo; auid and grabid are the only values the
        // caller supplies, and the URL is fixed to AppConfig.getBuygrab.
        Map<String,String> map = new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("auid", auid);
        map.put("grabid", grabid);
        map.put("app", AppConfig.AppChannel + "");
        map.put("token", App.loginInfo.token);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.getBuygrab, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }
    /**
     * 运营开关
     */
    public void taskSwitchs(String uri, String posi,String uid,String token,String V,HttpBusinessCallback callback){
        // Same parameter set as switchs near the end of the class, except that here the caller
        // supplies both v and the URL, whereas switchs fixes v at "142" and posts to
        // AppConfig.switchs.
        Map<String,String> map = new HashMap<>();
        map.put("posi",posi );
        map.put("uid",uid);
        map.put("token",token);
        map.put("v",V);
        map.put("tune", AppConfig.chanic);
        map.put("app", AppConfig.AppChannel+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(uri,map,uid,token,callback);
    }
    /**
     * 获取房间号
     */
    public void getAvroom(String url,String uid,String token,HttpBusinessCallback callback){
        // The only method here that sends through postRequest instead of httpPost2; the map is
        // built and signed the same way as its neighbours.
        Map<String,String> map= new HashMap<>();
        map.put("uid",uid);
        map.put("token",token);
        map.put("app", AppConfig.AppChannel+"");
        map.put("_sign", Md5.getMD5Sign(map));
        postRequest(url,map,uid,token,callback);
    }
    /**
     * 获取金币余额
     */
    public void mycoinremain(String url,LoginInfoDBModel dbModel,HttpBusinessCallback callback) {
        // uid and token are read from the passed LoginInfoDBModel rather than App.loginInfo; a
        // null dbModel throws NullPointerException at the first field read, before any request is
        // made.
        Map<String,String> map = new HashMap<>();
        map.put("uid",dbModel.uid);
        map.put("token", dbModel.token);
        map.put("app", AppConfig.AppChannel+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(url, map,dbModel.uid, dbModel.token, callback);
    }
    /**
     * 获取消息
     */
    public void getSystemmsg(String url, String uid, String token, String cpi, HttpBusinessCallback callback){
        // cpi is passed through unchanged as a signed entry alongside uid, token and app.
        Map<String,String> map =new HashMap<>();
        map.put("uid",uid);
        map.put("token",token);
        map.put("cpi",cpi);
        map.put("app", AppConfig.AppChannel+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(url, map, uid, token, callback);
    }
    public void setDevice(String device_info, LoginInfoDBModel dbModel,HttpBusinessCallback callback) {
        // The device_info string is sent under the key info to the fixed AppConfig.device
        // endpoint, signed together with the session uid and token from dbModel.
        Map<String, String> map =new HashMap<>();
        map.put("uid", dbModel.uid);
        map.put("token", dbModel.token);
        map.put("info", device_info);
        map.put("app", AppConfig.AppChannel+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.device,map, dbModel.uid, dbModel.token, callback);
    }
    /**
     * 退出添加大厅
     */
    public void destroyGroup(LoginInfoDBModel dbModel,HttpBusinessCallback callback) {
        // Sends only the session uid, token and app, signed, to AppConfig.destroyGroup.
        Map<String, String> map =new HashMap<>();
        map.put("uid", dbModel.uid);
        map.put("token", dbModel.token);
        map.put("app", AppConfig.AppChannel+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.destroyGroup,map, dbModel.uid, dbModel.token, callback);
    }
    /**
     * 加入大厅
     */
    public void chattingListType(LoginInfoDBModel dbModel,HttpBusinessCallback callback){
        // The token is not in this map, only in the httpPost2 arguments, so unlike the uid it is
        // not signed. chattingOnlineUserList, editChattingListType and chattingCoverDetail below
        // build this same app/uid/tune map and differ only by endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("app", AppConfig.AppChannel + "");
        map.put("uid", dbModel.uid);
        map.put("tune", AppConfig.chanic);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.chattingListType, map, dbModel.uid, dbModel.token, callback);
    }
    /**
     * 在线主播
     */
    public void chattingOnlineUserList(LoginInfoDBModel dbModel,HttpBusinessCallback callback){
        // Same map as chattingListType, posted to AppConfig.chattingOnlineUserList.
        Map<String, String> map = new HashMap<>();
        map.put("app", AppConfig.AppChannel + "");
        map.put("uid", dbModel.uid);
        map.put("tune", AppConfig.chanic);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.chattingOnlineUserList, map, dbModel.uid, dbModel.token, callback);
    }
    /**
     * 拉聊
     */
    public void listPullUser(LoginInfoDBModel dbModel,String pull_uid,int page,HttpBusinessCallback callback){
        // pull_uid is sent as anchorId and page as its decimal string, for example page 2 becomes
        // "2"; both enter the signature.
        Map<String, String> map = new HashMap<>();
        map.put("app", AppConfig.AppChannel + "");
        map.put("uid", dbModel.uid);
        map.put("anchorId",pull_uid);
        map.put("page",page+"" );
        map.put("tune", AppConfig.chanic);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.listPullUser, map, dbModel.uid, dbModel.token, callback);
    }
    /**
     * 移除大厅
     */
    public void editChattingListType(LoginInfoDBModel dbModel,HttpBusinessCallback callback){
        // Same map as chattingListType, posted to AppConfig.editChattingListType.
        Map<String, String> map = new HashMap<>();
        map.put("app", AppConfig.AppChannel + "");
        map.put("uid", dbModel.uid);
        map.put("tune", AppConfig.chanic);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.editChattingListType, map, dbModel.uid, dbModel.token, callback);
    }
    /**
     * 获取签名
     */
    public void chattingCoverDetail(LoginInfoDBModel dbModel,HttpBusinessCallback callback){
        // Same map as chattingListType, posted to AppConfig.chattingCoverDetail.
        Map<String, String> map = new HashMap<>();
        map.put("app", AppConfig.AppChannel + "");
        map.put("uid", dbModel.uid);
        map.put("tune", AppConfig.chanic);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.chattingCoverDetail, map, dbModel.uid, dbModel.token, callback);
    }
    /**
     * 修改签名
     */
    public void chattingCoverEdit(LoginInfoDBModel dbModel, String signature, String pic,HttpBusinessCallback callback){
        // Adds the new signature text and pic to the app/uid/tune map; both are signed as given,
        // including when they are null.
        Map<String, String> map = new HashMap<>();
        map.put("app", AppConfig.AppChannel + "");
        map.put("uid", dbModel.uid);
        map.put("signature", signature);
        map.put("pic", pic);
        map.put("tune", AppConfig.chanic);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.chattingCoverEdit, map, dbModel.uid, dbModel.token, callback);
    }
    /**
     * 首页上线接口
     */
    public void postChattingOnline(LoginInfoDBModel dbModel,HttpBusinessCallback callback){
        // Minimal signed map of app and uid only, without tune, posted with dbModel's uid and
        // token.
        Map<String,String> map = new HashMap<>();
        map.put("app", AppConfig.AppChannel + "");
        map.put("uid", dbModel.uid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.chattingOnline, map, dbModel.uid, dbModel.token, callback);
    }
    /**
     * 首页异常接口
     */
    public void chattingyichang(LoginInfoDBModel dbModel,HttpBusinessCallback callback){
        // Same two-entry map as postChattingOnline but sent as a GET through httpGet2 to
        // AppConfig.chattingyichang.
        Map<String,String> map = new HashMap<>();
        map.put("app", AppConfig.AppChannel + "");
        map.put("uid", dbModel.uid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpGet2(AppConfig.chattingyichang, map, dbModel.uid, dbModel.token, callback);
    }
    /**
     * 修改个人信息接口
     */
    public void postChattingEditUserInfo(String cover, String nickname, String province, String city, String age, String sign,
                                         NewAudioBean audio, List<Integer> tabList, HttpBusinessCallback callback){
        // App.loginInfo.uid + "" yields a string, and a null uid would become "null" through
        // concatenation. audio is serialized with JsonUtil.toJson and tabList joined with "," as
        // separator, so both nested values travel as single string parameters and are signed in
        // that string form.
        Map<String,String> map = new HashMap<>();
        map.put("uid", App.loginInfo.uid + "");
        map.put("cover", cover);
        map.put("nickname", nickname);
        map.put("province", province);
        map.put("city", city);
        map.put("age", age);
        map.put("sign", sign);
        map.put("audio", JsonUtil.toJson(audio));
        map.put("tab", StrUtil.join(tabList, ","));
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.chattingEditUserInfo, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }
    /**
     * 主播标签接口
     */
    public void getchattingTab(HttpBusinessCallback callback){
        Map<String,String> map = new HashMap<>();
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        httpGet(AppConfig.chattingTab, map, callback);
    }
    /**
     * 检测互聊接口
     */
    public void chattingFlow(String uid, String auid, boolean isAgent, boolean isFromLiver, String pubId, HttpBusinessCallback callback){
        // Booleans are encoded as "1" for true and "0" for false, for example isAgent true gives
        // "1". No app or token is in the map; the session uid and token from App.loginInfo go to
        // httpPost2 instead and may differ from the uid argument.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("auid", auid);
        map.put("isFromLiver", isFromLiver?"1":"0");
        map.put("pub_id", pubId);
        map.put("isAgent", isAgent?"1":"0");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.chattingFlow, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }
    /**
     * 提交点击评价接口
     */
    public void chattingUserReqStatic(LoginInfoDBModel dbModel, String chat_type, HttpBusinessCallback callback){
        // The chat_type argument is stored under the key auid; uid, token, tune and app complete
        // the signed map.
        Map<String,String> map = new HashMap<>();
        map.put("uid", dbModel.uid);
        map.put("token", dbModel.token);
        map.put("auid", chat_type);
        map.put("tune", AppConfig.chanic);
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.chattingUserReqStatic,map, dbModel.uid, dbModel.token, callback);
    }
    /**
     * 匹聊互聊接口
     */
    public void peiliaoCheck(LoginInfoDBModel dbModel, String auid, String chat_type, boolean isLiver, HttpBusinessCallback callback){
        // The auid argument fills the map's uid and chat_type fills its auid, while httpPost2
        // still receives dbModel.uid; callers must pass arguments in this order. isLiver becomes
        // "1" or "0" under isFromLiver.
        Map<String,String> map = new HashMap<>();
        map.put("uid", auid);
        map.put("token", dbModel.token);
        map.put("auid", chat_type);
        map.put("isFromLiver", isLiver?"1":"0");
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.isConnect, map, dbModel.uid, dbModel.token, callback);
    }
    /**
     * 文字扣费接口
     */
    public void chattingDeduction(String uid, String auid, String flag, boolean chatExperience, HttpBusinessCallback callback){
        // chatExperience is sent as isUseExperince with "1" for true and "0" for false; the key
        // spelling is what the map carries, so renaming it changes both the request and the signed
        // data.
        Map<String,String> map = new HashMap<>();
        map.put("uid",uid);
        map.put("auid", auid);
        map.put("flag", flag);
        map.put("isUseExperince", chatExperience?"1":"0");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.chattingDeduction, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }
    /**
     * 新聊天记录接口
     */
    public void newChattingRecord(String uid, String auid, String flag, HttpBusinessCallback callback){
        // Same uid/auid/flag map as chattingDeduction without the experience flag, posted to
        // AppConfig.newChattingRecord.
        Map<String,String> map = new HashMap<>();
        map.put("uid",uid);
        map.put("auid", auid);
        map.put("flag", flag);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.newChattingRecord, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }
    /**
     * 添聊好友接口
     */
    public void chattingHistory(LoginInfoDBModel dbModel,HttpBusinessCallback callback){
        // Signed uid, token, tune and app from dbModel, posted to AppConfig.chattingHistory.
        Map<String,String> map = new HashMap<>();
        map.put("uid", dbModel.uid);
        map.put("token", dbModel.token);
        map.put("tune", AppConfig.chanic);
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.chattingHistory, map, dbModel.uid, dbModel.token, callback);
    }
    /**
     * 上传文件接口
     */
    public void uploadFile(LoginInfoDBModel dbModel,String file_name,String file_path,UIProgressRequestListener ui,HttpBusinessCallback callback){
        // The map, including "_sign", is complete before the lambda captures it; only the file
        // name is signed, not the file contents or path. postFile then runs inside
        // MainThreadHelper.postAsync with the path and the progress listener.
        Map<String,String> map = new HashMap<>();
        map.put("uid", dbModel.uid);
        map.put("token", dbModel.token);
        map.put("name", file_name);
        map.put("tune", AppConfig.chanic);
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        MainThreadHelper.postAsync(() -> postFile(AppConfig.uploadFile,
                file_name,file_path, map, dbModel.uid, dbModel.token,ui,callback));
    }
    /**
     * 上传头像
     */
    public void uploadFileImg(String file_name,String file_path,UIProgressRequestListener ui,HttpBusinessCallback callback){
        // Signs a map whose uid and token are empty strings and passes empty uid and token to
        // postFile as well, so the upload reads no session data; otherwise it matches uploadFile
        // and posts to the same AppConfig.uploadFile endpoint.
        Map<String,String> map = new HashMap<>();
        map.put("uid", "");
        map.put("token", "");
        map.put("name", file_name);
        map.put("tune", AppConfig.chanic);
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        MainThreadHelper.postAsync(() -> postFile(AppConfig.uploadFile,
                file_name,file_path, map, "", "",ui,callback));
    }
    /**
     * 主播列表
     */
    public void getAnchorList(LoginInfoDBModel dbModel,String sort_type, HttpBusinessCallback callback){
        // sort_type is forwarded unchanged as a signed entry next to dbModel's uid and token.
        Map<String,String> map = new HashMap<>();
        map.put("uid", dbModel.uid);
        map.put("token", dbModel.token);
        map.put("app", AppConfig.AppChannel + "");
        map.put("sort_type", sort_type);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.getAnchorList, map, dbModel.uid, dbModel.token,callback);
    }
    /**
     * 贡献榜
     */
    public void fanContributionList(String uid, String auid, String page, HttpBusinessCallback callback){
        // The page argument is stored under the key type, not page; the map has no app entry.
        Map<String,String> map = new HashMap<>();
        map.put("uid",uid);
        map.put("auid", auid);
        map.put("type", page);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.fanContributionList, map,App.loginInfo.uid, App.loginInfo.token, callback);
    }
    /**
     * 获取主播个人资料接口
     */
    public void getProfileHomePage(String uid, HttpBusinessCallback callback) {
        // uid is always the session user from App.loginInfo and target_uid is the profile
        // requested; the overload below adds is_new.
        Map<String,String> map = new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("target_uid", uid);
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.profileHomePage, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }
    /**
     * 获取主播个人资料接口 是否需要新版接口
     */
    public void getProfileHomePage(String auid, Boolean isNew, HttpBusinessCallback callback) {
        // isNew.toString() yields "true" or "false", so this flag is sent as words, unlike the
        // "1"/"0" encoding elsewhere; a null Boolean throws NullPointerException here.
        Map<String,String> map = new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("target_uid", auid);
        map.put("is_new", isNew.toString());
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.profileHomePage, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }
    /**
     * 关注用户接口
     */
    public void followUser(String uid, String auid, boolean isFollow, HttpBusinessCallback callback) {
        // The same two-entry signed map goes to AppConfig.followUser when isFollow is true and to
        // AppConfig.unFollowUser otherwise; neither app nor token is in the map.
        Map<String,String> map = new HashMap<>();
        map.put("fromuid", uid);
        map.put("touid", auid);
        map.put("_sign", Md5.getMD5Sign(map));
        if (isFollow) {
            httpPost2(AppConfig.followUser, map, App.loginInfo.uid, App.loginInfo.token, callback);
        } else {
            httpPost2(AppConfig.unFollowUser, map, App.loginInfo.uid, App.loginInfo.token, callback);
        }
    }
    /**
     * 主播身份认证
     */
    public void anchorIdentityAuth(String photo_url1, String photo_url2, String old_uid, String cardid, String cardname, String cellphone, String weixin,HttpBusinessCallback callback) {
        // The two photo URLs are joined into one comma-separated value, for example "a.jpg" and
        // "b.jpg" give "a.jpg,b.jpg", and a null URL is concatenated as "null". old_uid is the
        // map's uid while httpPost2 gets the session uid.
        Map<String,String> map = new HashMap<>();
        map.put("uid",old_uid);
        map.put("cardid",cardid);
        map.put("cardname",cardname);
        map.put("cellphone",cellphone);
        map.put("weixin",weixin);
        map.put("photo",photo_url1 + "," + photo_url2);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.identity, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }
    /**
     * 拉黑用户接口
     */
    public void addUserToBlacklist(String fromuid, String touid, HttpBusinessCallback callback) {
        // Unlike addBlacklist, this map holds only fromuid and touid and the URL is fixed to
        // AppConfig.addUserToBlacklist.
        Map<String,String> map = new HashMap<>();
        map.put("fromuid", fromuid);
        map.put("touid", touid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.addUserToBlacklist, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }
    /**
     * 获取个人中心信息
     */
    public void getUserCenter(HttpBusinessCallback callback) {
        // Only the session uid is signed and sent; the token goes to httpPost2 alone.
        Map<String,String> map = new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.getUserCenter, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }
    /**
     * 获取照片列表
     */
    public void getPhotoList(int page, String target_uid, HttpBusinessCallback callback) {
        // anchorId is set to the session user's own uid and targetUid to the caller's argument;
        // getVideoLit below builds the same map with type "video".
        Map<String,String> map = new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("targetUid", target_uid);
        map.put("type", "photo");
        map.put("anchorId", App.loginInfo.uid);
        map.put("page", page+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.listUserVideoPhoto, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }
    /**
     * 获取视频列表
     */
    public void getVideoLit(int page, String target_uid, HttpBusinessCallback callback) {
        // Same map as getPhotoList with type "video", posted to the same
        // AppConfig.listUserVideoPhoto endpoint.
        Map<String,String> map = new HashMap<>();
        map.put("uid",App.loginInfo.uid);
        map.put("targetUid", target_uid);
        map.put("type","video");
        map.put("anchorId", App.loginInfo.uid);
        map.put("page", page+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.listUserVideoPhoto, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }
    /**
     * 点击付费图片，走购买接口
     */
    public void buyAnchorResource(String anchorId, String resourceId, String resourceType,HttpBusinessCallback callback) {
        // anchorId, resourceId and resourceType are forwarded as given; the session uid is both
        // signed and passed to httpPost2.
        Map<String,String> map = new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("anchorId",anchorId);
        map.put("resourceType",resourceType);
        map.put("resourceId", resourceId);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.buyAnchorResource, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }
    /**
     * 上传照片
     */
    public void addUserPhotos(String name, boolean isPay, String amount, String path, HttpBusinessCallback callback) {
        // The name argument fills the first postFile position, the one uploadFile uses for its
        // URL, while the map's own name entry is fixed to "photo" and the file field is also
        // "photo". isPay becomes "1" or "0", and no progress listener is passed.
        Map<String,String> map = new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("token", App.loginInfo.token);
        map.put("isPay", isPay ? "1" : "0");
        map.put("name", "photo");
        map.put("payAmount", amount);
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        MainThreadHelper.postAsync(() -> postFile(name, "photo", path, map,
                App.loginInfo.uid, App.loginInfo.token, callback));
    }
    /**
     * 上传视频
     */
    public void addUserVideos(String name, boolean isPay, String amount, int duration, String paths, String paths1, UIProgressRequestListener ui, HttpBusinessCallback callback) {
        // duration is an int sent as its decimal string under time, for example 15 becomes "15";
        // the map's name is fixed to "video" and isPay becomes "1" or "0".
        Map<String,String> map = new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("token", App.loginInfo.token);
        map.put("time", duration+"");
        map.put("name", "video");
        map.put("isPay", isPay ? "1" : "0");
        map.put("payAmount", amount);
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        // The file list is built inside the posted task, after the signed map is complete, and
        // holds at most two entries.
        MainThreadHelper.postAsync(() -> {
            List<HttpManager.InputFile> inputFiles = new ArrayList<>(2);
            // TextUtils.isEmpty is true for null as well as "", so a missing path is skipped
            // instead of added. Both files use the field name "video", but the first is typed
            // MEDIA_TYPE_VIDEO and the second takes its media type from getImgMediaType; with both
            // paths empty, postFiles gets an empty list.
            if (!TextUtils.isEmpty(paths)) {
                inputFiles.add(new HttpManager.InputFile("video", paths, HttpManager.MEDIA_TYPE_VIDEO));
            }
            if (!TextUtils.isEmpty(paths1)) {
                inputFiles.add(new HttpManager.InputFile("video", paths1, HttpManager.getImgMediaType(paths1)));
            }
            // name again takes the URL position of postFiles, as in addUserPhotos, and the
            // progress listener is forwarded for this multi-file send.
            postFiles(name, inputFiles, map, App.loginInfo.uid, App.loginInfo.token,ui,callback);
        });
    }
    public void openChatclientlogin(String uri, String imageUrl, String wxToken, String username, String avatar, String sex, String open_id, int app_id, HttpBusinessCallback callback) {
        // Third-party sign-in: open_id is sent under imei, wxToken under wxtoken, and app comes
        // from the app_id argument rather than AppConfig.AppChannel. httpPost2 receives empty
        // strings for uid and token.
        Map<String,String> map = new HashMap<>();
        map.put("referer", imageUrl);
        map.put("nickname", username);
        map.put("headimgurl", avatar);
        map.put("sex", sex);
        map.put("referer", imageUrl);
        map.put("device", Utility.getPhoneBrand());
        map.put("tune", AppConfig.chanic);
        map.put("app", app_id+"");
        map.put("imei", open_id);
        map.put("wxtoken", wxToken);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(uri, map, "", "", callback);
    }
    public void openClientlogin(String uri, String imageUrl, String wxToken, String username, String open_id, int app_id, HttpBusinessCallback callback) {
        // Same request as openChatclientlogin without the headimgurl and sex entries.
        Map<String,String> map = new HashMap<>();
        map.put("referer", imageUrl);
        map.put("nickname", username);
        map.put("device", Utility.getPhoneBrand());
        map.put("tune", AppConfig.chanic);
        map.put("app", app_id+"");
        map.put("imei", open_id);
        map.put("wxtoken", wxToken);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(uri, map, "", "", callback);
    }
    public void saveBaseInfo(String uri, String imageUrl, String avatar, String nickName, String sex, String province, String city, String age, String token, HttpBusinessCallback callback) {
        // province, city, referer and age are put only when non-empty, so an omitted value is
        // absent from both the request and the signature. avatar, nickname, sex and the token
        // argument, sent as wxtoken, are always put, even when null.
        Map<String,String> map = new HashMap<>();
        map.put("avatar", avatar);
        map.put("nickname", nickName);
        map.put("sex", sex);
        if (!TextUtils.isEmpty(province)) {
            map.put("province", province);
        }
        if (!TextUtils.isEmpty(city)) {
            map.put("city", city);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            map.put("referer", imageUrl);
        }
        if (!TextUtils.isEmpty(age)) {
            map.put("age", age);
        }
        map.put("wxtoken", token);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(uri, map, "", "", callback);
    }
    /**
     * 搜索昵称
     */
    public void searchNickname(String uri, String uid, String nickname, String token, HttpBusinessCallback callback){
        // The nickname argument is sent under the key search; uid and token are both signed
        // entries and httpPost2 arguments.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("search", nickname);
        map.put("token", token);
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(uri, map, uid, token, callback);
    }
    public void getInterested(String url, String uid, String token, HttpBusinessCallback callback){
        // Signed uid, token and app sent to the caller's URL with the same uid and token as
        // session arguments.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(url, map, uid, token, callback);
    }
    /**
     * 贡献榜老接口
     */
    public void getFansRanking(String uri, int liverId, HttpBusinessCallback callback) {
        // liverId is an int converted to its decimal string under auid, for example 1024 becomes
        // "1024"; the caller supplies the URL.
        Map<String,String> map =new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("auid", liverId+"");
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(uri, map,App.loginInfo.uid ,App.loginInfo.token,callback);
    }

    /**
     * 用户举报
     */
    public void getReportReasons(HttpBusinessCallback callback) {
        // The map stays empty and gets no "_sign" entry, so the only request data given are the
        // session uid and token passed to httpGet2.
        Map<String,String> map = new HashMap<>();
        httpGet2(AppConfig.reportReasons, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void reportUser(String uid, String auid, String reasonId, String reportContent,String photo, HttpBusinessCallback callback) {
        // report_content and photo are put only when non-empty, so the signature covers exactly
        // the entries that are sent; fromuid, touid and reasonid are always present.
        Map<String,String> map = new HashMap<>();
        map.put("fromuid", uid);
        map.put("touid", auid);
        map.put("reasonid", reasonId);
        if (!TextUtils.isEmpty(reportContent)) {
            map.put("report_content", reportContent);
        }
        if (!TextUtils.isEmpty(photo)) {
            map.put("photo", photo);
        }
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.reportUser, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    /**
     * app添加获取用户是否关注
     */
    public void getUserIsFollow(String uid, HttpBusinessCallback callback){
        // Both sides of the check come from here: fromuid and the token from App.loginInfo, touid
        // from the argument.
        Map<String,String> map = new HashMap<>();
        map.put("fromuid", App.loginInfo.uid);
        map.put("touid", uid);
        map.put("token", App.loginInfo.token);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.getUserIsFollow, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void satisfaction(String auid, String flag, boolean isEnjoy, HttpBusinessCallback callback){
        // isEnjoy becomes "1" or "0" under is_like; uid and token come from App.loginInfo and are
        // signed.
        Map<String,String> map = new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("auid", auid);
        map.put("flag", flag);
        map.put("is_like", isEnjoy?"1":"0");
        map.put("token", App.loginInfo.token);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.satisfaction, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void listUserVideoPhoto(String uid, String anchorId, int page, String type, HttpBusinessCallback callback){
        // General form of getPhotoList and getVideoLit: the caller chooses uid and type, and no
        // anchorId entry is sent.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("type", type);
        map.put("targetUid",anchorId);
        map.put("page", page+"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.listUserVideoPhoto, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void ql_wx(HttpBusinessCallback callback){
        // Sends only the session uid, signed, to AppConfig.ql_wx.
        Map<String,String> map = new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.ql_wx, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void getFollowOrFansList(String uid, String dec, HttpBusinessCallback callback) {
        // The dec argument is sent under posi next to the caller's uid and the app channel.
        Map<String,String> map = new HashMap<>();
        map.put("uid",uid);
        map.put("posi",dec);
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.followOrFansList, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void getPopulerFreeAnchor(String anchorId, HttpBusinessCallback callback) {
        // Same map shape as pullAnchor below, differing only in the endpoint
        // AppConfig.getPopulerFreeAnchor.
        Map<String,String> map = new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("anchorId", anchorId);
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.getPopulerFreeAnchor, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void pullAnchor(String anchorId, HttpBusinessCallback callback) {
        // Session uid plus the caller's anchorId and app, signed and posted to
        // AppConfig.pullAnchor.
        Map<String,String> map = new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("anchorId", anchorId);
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.pullAnchor,map,App.loginInfo.uid, App.loginInfo.token,callback);
    }

    public void delUserVideoPhoto(String uid, String type, String ids, HttpBusinessCallback callback){
        // ids is forwarded as one string, so its format is whatever the caller builds; type
        // selects nothing here and is simply signed and sent.
        Map<String,String> map =new HashMap<>();
        map.put("uid", uid );
        map.put("type", type);
        map.put("ids", ids);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.delUserVideoPhoto, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void getShareQrcode(HttpBusinessCallback callback){
        // Signed session uid only, posted to AppConfig.getShareQrcode.
        Map<String,String> map =new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.getShareQrcode, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void getDetailUserinfo(int uid, HttpBusinessCallback callback){
        // The int uid becomes its decimal string and is the map's uid, while httpPost2 still gets
        // the session uid from App.loginInfo.
        Map<String,String> map =new HashMap<>();
        map.put("uid", uid+"");
        map.put("app",AppConfig.AppChannel +"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.getDetailUserinfo,map,App.loginInfo.uid,App.loginInfo.token,callback);
    }
    /**
     * 检测私聊接口 peerId目标Id
     */
    public void isPrivateChat(String peerId, HttpBusinessCallback callback) {
        // peerId is sent with the session uid and app channel, signed, to AppConfig.isPrivateChat.
        Map<String,String> map =new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("peerId",peerId);
        map.put("app",AppConfig.AppChannel +"");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.isPrivateChat,map,App.loginInfo.uid,App.loginInfo.token,callback);
    }
    /**
     * 获取IM配置接口
     */
    public void getImConfig(HttpBusinessCallback callback) {
        // The only entry is "_sign", computed from the still-empty map, and httpPost2 receives
        // empty uid and token, so this call reads no session data.
        Map<String,String> map = new HashMap<>();
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.getImConfig,map,"","",callback);
    }
    public void getGooglePlayPuducts(HttpBusinessCallback callback){
        // Same empty signed map as getImConfig but sent as a GET through httpGet2 with empty uid
        // and token.
        Map<String,String> map = new HashMap<>();
        map.put("_sign", Md5.getMD5Sign(map));
        httpGet2(AppConfig.googlePlayChargelist, map, "", "", callback);
    }

    public void saveGoogleOrder(String orderId, String productId, String inappSignature, HttpBusinessCallback callback){
        // orderId is sent under receipt and productId under google_id, with inappSignature passed
        // through unchanged; uid and token from App.loginInfo complete the signed map.
        Map<String,String> map = new HashMap<>();
        map.put("receipt", orderId);
        map.put("google_id", productId);
        map.put("inappSignature", inappSignature);
        map.put("uid", App.loginInfo.uid);
        map.put("token", App.loginInfo.token);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.googlepaytransaction, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }
    public void privateChatDeduction(String fromUid, String toUid, HttpBusinessCallback callback){
        // These keys are camel-case fromUid and toUid, unlike the fromuid and touid used
        // elsewhere; map keys are case-sensitive, so the spelling must match this endpoint.
        Map<String,String> map = new HashMap<>();
        map.put("fromUid", fromUid);
        map.put("toUid", toUid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.privateChatDeduction, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void getPrivateChatPrice(String auid, HttpBusinessCallback callback){
        // The auid argument fills uid; getCurrGlodCoin and getCurrBalance below build the same
        // one-entry map for different endpoints.
        Map<String,String> map = new HashMap<>();
        map.put("uid", auid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.anchorPrivateChatPrice, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void getCurrGlodCoin(String auid, HttpBusinessCallback callback){
        // Same map as getPrivateChatPrice, posted to AppConfig.currGlodCoin.
        Map<String,String> map = new HashMap<>();
        map.put("uid", auid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.currGlodCoin, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void getCurrBalance(String auid, HttpBusinessCallback callback){
        // Same map as getPrivateChatPrice, posted to AppConfig.currBanlance.
        Map<String,String> map = new HashMap<>();
        map.put("uid", auid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.currBanlance, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void exchangeDiamond(String uid, String coins, HttpBusinessCallback callback){
        // coins is passed as a string unchanged, so any number formatting is the caller's.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("coins", coins);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.exchangeGlodDimond, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void submitViewer5Call(String toUid, String uid, HttpBusinessCallback callback){
        // The parameter order is toUid then uid; toUid goes to anchor_id and uid to uid.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("anchor_id", toUid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.viewerCallSubmit, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void isShowSign(String uid, HttpBusinessCallback callback){
        // Signed uid posted to AppConfig.isShowSign; signin below sends the same map to
        // AppConfig.signin.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.isShowSign, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void signin(String uid, HttpBusinessCallback callback){
        // Same map as isShowSign, posted to AppConfig.signin.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.signin, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void pubFriendTimeLine(List<String> images, final String type, final String content,
                                  final String amount, final String times, final String widthHeight,UIProgressRequestListener ui, HttpBusinessCallback callback) {
        // Parameters are assembled and signed on the calling thread; the file list and the send
        // run later inside the posted task.
        Map<String,String> map = new HashMap<>();
        map.put("uid", App.loginInfo.uid);
        map.put("token", App.loginInfo.token);
        map.put("content", content);
        map.put("type", type);
        // type must be non-null since equals is called on it; "2" and "4" mark a video post and
        // every other value a photo post, which sets the name entry.
        if (type.equals("2") || type.equals("4")) {
            map.put("name", "video");
        }else {
            map.put("name", "photo");
        }
        // payAmount is put only when amount is non-empty, so a free post carries no payAmount
        // entry.
        if (!TextUtils.isEmpty(amount)) {
            map.put("payAmount", amount);
        }
        // A times value of "0" is omitted, so only a non-zero time is sent; a null times throws
        // NullPointerException here.
        if (!times.equals("0")) {
            map.put("time", times);
        }
        // widthHeight and app are always put, even when widthHeight is null.
        map.put("widthHeight", widthHeight);
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));

        // The task reads images at the moment it runs, so the list should not be changed by the
        // caller after this call.
        MainThreadHelper.postAsync(() -> {
            List<HttpManager.InputFile> inputFiles = new ArrayList<>();
            // Video branch: images.get(0) is the video and images.get(1) is sent with the media
            // type from getImgMediaType; a list with fewer than two entries throws
            // IndexOutOfBoundsException inside the task.
            if (type.equals("4") || type.equals("2")) {
                inputFiles.add(new HttpManager.InputFile("video", images.get(0), HttpManager.MEDIA_TYPE_VIDEO));
                images.size();
                inputFiles.add(new HttpManager.InputFile("video", images.get(1), HttpManager.getImgMediaType(images.get(1))));
                // The send is posted again through MainThreadHelper.postAsync, with the same
                // progress listener and callback.
                MainThreadHelper.postAsync(() -> postFiles(AppConfig.pubFriendTimeLine,
                        inputFiles, map, App.loginInfo.uid, App.loginInfo.token,ui,callback));
            } else {
                // Each image path becomes a "photo" part typed by getImgMediaType, for example
                // three paths give three parts.
                for (String path : images) {
                    inputFiles.add(new HttpManager.InputFile("photo", path, HttpManager.getImgMediaType(path)));
                }
                // For type "3" only images.get(0) is sent, through the postFile variant without a
                // progress listener, so the list built above is not used; an empty images list
                // throws IndexOutOfBoundsException here.
                if (type.equals("3")) {
                    MainThreadHelper.postAsync(() -> postFile(
                            AppConfig.pubFriendTimeLine, "photo", images.get(0), map, App.loginInfo.uid, App.loginInfo.token,callback));

                }else {
                    // Other photo types send every collected part with the progress listener; an
                    // empty images list gives an empty part list.
                    MainThreadHelper.postAsync(() -> postFiles(
                            AppConfig.pubFriendTimeLine, inputFiles, map, App.loginInfo.uid, App.loginInfo.token,ui,callback));
                }
            }
        });
    }

    public void getFriendCircle(String uid, String needUid, String page, HttpBusinessCallback callback) {
        // targetUid is put only when needUid is non-empty, so an empty value sends no targetUid
        // entry at all.
        Map<String,String> map =new HashMap<>();
        map.put("uid", uid);
        map.put("page",page);
        if (!TextUtils.isEmpty(needUid)) {
            map.put("targetUid", needUid);
        }
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.getFriendCircle, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void createOrder(String uid,String receiverId, HttpBusinessCallback callback){
        // The receiverId argument is stored under the key type.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("type", receiverId);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.createOrder, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void grabOrder(String receiveId, String orderId, HttpBusinessCallback callback) {
        // receiveId is sent as auid and orderId as pubId.
        Map<String,String> map = new HashMap<>();
        map.put("auid", receiveId);
        map.put("pubId", orderId);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.anchorGrabOrder, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void viewOrderList(String uid, String page, HttpBusinessCallback callback){
        // Pages the viewer's orders: uid and page are sent as given.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("page", page);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.viewerOrderList, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void liverOrderList(String auid, String page, HttpBusinessCallback callback){
        // Same as viewOrderList keyed by auid, posted to AppConfig.liverOrderList.
        Map<String,String> map = new HashMap<>();
        map.put("auid", auid);
        map.put("page", page);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.liverOrderList, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void canDateOrder(String uid, String auid, HttpBusinessCallback callback){
        // Sends the uid and auid pair, signed, to AppConfig.canDateOrder.
        Map<String,String> map = new HashMap<>();
        map.put("uid",uid);
        map.put("auid", auid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.canDateOrder, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void orderMsgList(String uid, String page, HttpBusinessCallback callback){
        // The page argument is stored under type, the same shape as orderEntryInfo below.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("type", page);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.orderMsgList, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void orderEntryInfo(String uid, String page, HttpBusinessCallback callback){
        // Same map as orderMsgList, posted to AppConfig.getOrderEntryInfo.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("type", page);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.getOrderEntryInfo, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void getUsrsVipInfo(String uids, HttpBusinessCallback callback){
        // uids is one string, so how several ids are separated is set by the caller.
        Map<String,String> map = new HashMap<>();
        map.put("uids", uids);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.getUsersVipInfo, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void videoCallTimeOut(String uid, String auid, String pub_id,boolean isLiver, HttpBusinessCallback callback){
        // The pub_id argument is sent under the key isAgent, and isLiver becomes "1" or "0" under
        // isFromLiver.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("auid", auid);
        map.put("isAgent", pub_id);
        map.put("isFromLiver", isLiver ? "1" : "0");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.videoCallTimeOut, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void pullFriendCircle(String uid, String userId,String circleId, HttpBusinessCallback callback){
        // userId is sent as targetUid and circleId as timeLineid.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("targetUid", userId);
        map.put("timeLineid", circleId);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.pullFriendCircle, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void deleteFriendCircle(String uid, String circleId, HttpBusinessCallback callback){
        // Same as pullFriendCircle without targetUid, posted to AppConfig.delFriendCircle.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("timeLineid", circleId);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.delFriendCircle, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void getSystemConfig(String type, HttpBusinessCallback callback){
        // Sends only the caller's type, signed, to AppConfig.getSystemConfig.
        Map<String,String> map = new HashMap<>();
        map.put("type", type);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.getSystemConfig, map, App.loginInfo.uid, App.loginInfo.token, callback);
    }

    public void switchs(String page, String auid, String token, Context context, HttpBusinessCallback callback){
        // page fills posi and v is fixed to "142" through String.valueOf; auid and token are both
        // signed entries and httpPost2 arguments.
        Map<String,String> map = new HashMap<>();
        map.put("posi",page );
        map.put("uid",auid);
        map.put("token",token);
        map.put("v",String.valueOf(142));
        map.put("tune",AppConfig.chanic);
        map.put("app", AppConfig.AppChannel + "");
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.switchs,map, auid, token, callback);
    }

    public void checkLucklyTicket(String uid, HttpBusinessCallback callback){
        // The uid argument is also the uid given to httpPost2, while the token comes from
        // App.loginInfo; receiveLucklyTicket below uses the same map for another endpoint.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.checkIsShowLuckly, map, uid, App.loginInfo.token, callback);
    }

    public void receiveLucklyTicket(String uid, HttpBusinessCallback callback){
        // Same map and session arguments as checkLucklyTicket, posted to
        // AppConfig.receiveLuckyTicket.
        Map<String,String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("_sign", Md5.getMD5Sign(map));
        httpPost2(AppConfig.receiveLuckyTicket, map, uid, App.loginInfo.token, callback);
    }
}
