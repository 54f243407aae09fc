/*
 * Gives AgoraRender.init the beauty licence as bytes, a new array each call.
 */
package com.dramevik.chat.application;

/**
 * The beauty SDK's licence, passed to AgoraRender.init. This build carries no licence key, so the
 * SDK refuses it and beauty rendering stays off.
 */
public class authpack {

    public static byte[] A() {
        return new byte[0];
    }
}
