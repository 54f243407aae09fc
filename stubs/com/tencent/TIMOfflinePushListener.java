// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): handler the app sets for offline-push notifications.
package com.tencent;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
