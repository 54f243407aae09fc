// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): connection state of the IM session.
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
