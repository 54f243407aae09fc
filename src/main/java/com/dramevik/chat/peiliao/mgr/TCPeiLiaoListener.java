package com.dramevik.chat.peiliao.mgr;

/**
 * Callbacks for PeiLiao signalling events. Each returns a boolean, and SimplePeilIml returns false
 * from all of them.
 */
public interface TCPeiLiaoListener {

    /**
     * 配聊请求
     *
     * @param requestId
     *        请求者id
     * @param requestName
     *        请求者名字
     * @param requestHeadImg
     *        请求者头像
     */
    public boolean onPeiLiaoRequest( String requestId,String requestName, String requestHeadImg, boolean hasTime);

    /**
     * 邀请者取消邀请
     * @param uid 邀请者id
     */
    public boolean onCancelPeiLiaoRequest(String uid);

    /**
     * 拒绝配聊
     *
     * @param id 拒绝配聊者id
     * @param name 拒绝配聊者姓名
     */
    public boolean onRejectPeiLiao(String id,String name);

    /**
     * 接受配聊
     *
     * @param id 同意者id
     * @param name 同意者姓名
     * @param headImg 同意者头像
     */
    public boolean onAcceptPeiLiao(String id,String name, String headImg);

    /**
     * 建群成功
     *
     * @param groupId groupId
     */
    public boolean onRoomGroupCreated(String groupId);

    /**
     * 观众结束配聊
     *
     * @param from 离开方id
     */
    public boolean onViewerEndChat(String from, String strParam);

    /**
     * 主播结束配聊
     *
     * @param from 离开方id
     */
    public boolean onLiverEndChat(String from, String strParam);

    /**
     * 收到视频初始化信息
     */
    public boolean onReceivedVideoInit();

    /**
     * 开始计费
     */
    public boolean onStartAccounting();

    /**
     * 收到心跳
     */
    public boolean onReceivedHeart();




}
