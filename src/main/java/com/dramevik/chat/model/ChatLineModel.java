/*
 * Public fields and no methods, so it is read and written directly; msg has to be parsed a second
 * time to reach its payload.
 */
package com.dramevik.chat.model;

/**
 * One line of the room's public chat, as sent in the group custom message. msg holds a JSON
 * string of its own (a MsgModel, or the system payload for action 278).
 */
public class ChatLineModel {
    public int userAction;
    public String userId;
    public String headPic;
    public String nickName;
    public String normal_Msg;
    public String msg;
}
