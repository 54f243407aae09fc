/*
 * Declares one callback, getGrioInfo, that delivers a raw response string to its implementer.
 */
package com.dramevik.chat.funaction;

public interface GetGropInfoCallback {

    void getGrioInfo(String response);
}
