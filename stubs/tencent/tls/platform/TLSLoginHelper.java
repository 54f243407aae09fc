// Stand-in for Tencent TLS login SDK (tencent.tls.platform): keeps its settings and the accounts a TLS login stored; this app logs in through TIMManager only, so the list stays empty.
package tencent.tls.platform;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TLSLoginHelper {
    private static final TLSLoginHelper instance = new TLSLoginHelper();
    private final List<TLSUserInfo> users = new ArrayList<>();
    private long sdkAppId;
    private int accountType;
    private String appVersion;
    private int timeOut;
    private int localId;
    private String testHost;

    public static TLSLoginHelper getInstance() {
        return instance;
    }

    public TLSLoginHelper init(Context context, long sdkAppId, int accountType, String appVersion) {
        this.sdkAppId = sdkAppId;
        this.accountType = accountType;
        this.appVersion = appVersion;
        return this;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setTestHost(String host, boolean enable) {
        this.testHost = enable ? host : null;
    }

    public synchronized List<TLSUserInfo> getAllUserInfo() {
        return new ArrayList<>(users);
    }

    public synchronized TLSUserInfo getLastUserInfo() {
        return users.isEmpty() ? null : users.get(users.size() - 1);
    }

    public synchronized void clearUserInfo(String identifier) {
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).identifier.equals(identifier)) users.remove(i);
        }
    }
}
