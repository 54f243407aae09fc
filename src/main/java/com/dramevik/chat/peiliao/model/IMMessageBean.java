/*
 * Mutable envelope that senders fill through setters and receivers read back. param is a nested
 * JSON string. A receiver parses the envelope first, switches on userAction, then parses param
 * into that action's own type, such as PrivateChatBean.
 */
package com.dramevik.chat.peiliao.model;

/**
 * Envelope of every C2C IM text: the action (e.g. 200001 private chat, 10012 call signals),
 * the sender and the action's own JSON in param.
 */
public class IMMessageBean {

    /**
     * 0 when the envelope carried no action.
     */
    private int userAction;
    private String userId;
    private String nickName;
    private String param;

    public int getUserAction() {
        return userAction;
    }

    public void setUserAction(int userAction) {
        this.userAction = userAction;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
