// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): result of an operation without a value.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
