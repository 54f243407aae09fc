/*
 * A call ends either in onSuccess with a filled ULoginBean or in onError with a code and a
 * message.
 */
package com.quararen.share;

/**
 * Result of a sign-in, user-info or unbind call.
 */
public interface UAuthListener {
    void onSuccess(ULoginBean uLoginBean);

    void onError(int errorCode, String msg);
}
