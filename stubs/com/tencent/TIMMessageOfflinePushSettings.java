// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): per-message offline-push settings; sent with the message and kept by the relay.
package com.tencent;

import com.google.gson.JsonObject;

/**
 * These settings only go into the JSON sent with a message; notifyMode and badgeEnabled are added
 * only when their settings object was set.
 */
public class TIMMessageOfflinePushSettings {
    public enum NotifyMode {
        Normal, Custom
    }

    public static class AndroidSettings {
        NotifyMode notifyMode = NotifyMode.Normal;

        public void setNotifyMode(NotifyMode notifyMode) {
            this.notifyMode = notifyMode;
        }
    }

    public static class IOSSettings {
        boolean badgeEnabled = true;

        public void setBadgeEnabled(boolean badgeEnabled) {
            this.badgeEnabled = badgeEnabled;
        }
    }

    private boolean enabled = true;
    private String descr = "";
    private byte[] ext;
    private AndroidSettings androidSettings;
    private IOSSettings iosSettings;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public void setAndroidSettings(AndroidSettings androidSettings) {
        this.androidSettings = androidSettings;
    }

    public void setIosSettings(IOSSettings iosSettings) {
        this.iosSettings = iosSettings;
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("enabled", enabled);
        o.addProperty("descr", descr);
        if (ext != null) o.addProperty("ext", TIMRelay.b64(ext));
        if (androidSettings != null) o.addProperty("notifyMode", androidSettings.notifyMode.name());
        if (iosSettings != null) o.addProperty("badgeEnabled", iosSettings.badgeEnabled);
        return o;
    }
}
