// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): receives each batch of new messages; returning true stops the batch reaching later listeners.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
