// Stand-in for Xiaomi MiPush SDK (com.xiaomi.mipush.sdk): a pushed message (none arrive in this stand-in).
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
