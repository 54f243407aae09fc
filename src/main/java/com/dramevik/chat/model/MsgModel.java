/*
 * Wraps a chat line's text; the empty constructor serves JSON reading, and the other builds a line
 * to send.
 */
package com.dramevik.chat.model;

/**
 * Text payload of a public chat line, carried as JSON in ChatLineModel.msg.
 */
public class MsgModel {
    public String normal_Msg;

    public MsgModel() {
    }

    public MsgModel(String normal_Msg) {
        this.normal_Msg = normal_Msg;
    }
}
