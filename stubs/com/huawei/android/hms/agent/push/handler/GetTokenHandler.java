// Stand-in for Huawei HMS push (com.huawei.android.hms.agent / com.huawei.hms): result code of a token request (0 = success).
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
