/*
 * Serializable holder of per-user values: flags, levels, counts, links, a queue of RedpacketModel
 * objects, an AnchorGuardBean and a list of strings. It has no logic, and each value is read and
 * written through its getter and setter. Java serialization writes the nested list and bean along
 * with the model, so their contents must be serializable too.
 */
package com.dramevik.chat.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntenModel implements Serializable {

    /**
     * A primitive long, so an unset value reads as 0.
     */
    private long expireDoubleLevel; //双倍经验的过期时间
    private boolean followed; //自己是否已经关注
    private boolean ismanager; //自己是否有管理员身份
    private String vipLevel;
    private String adorable;
    private String freeGift; //聊天室漂屏的数量
    private boolean isnowords; //自己是否有全服漂屏的权限
    private String wapurl; //分享链接
    private long giftValue;
    private String gifShellValue; //免费礼物的价值
    /**
     * Declared as ArrayList rather than List; serializing the model with a non-null queue requires
     * every RedpacketModel in it to be serializable, or writing fails with
     * NotSerializableException.
     */
    private ArrayList<RedpacketModel> redpacketqueue; //红包
    private AnchorGuardBean anchorGuard; //守护主播
    private String onimg; //徽章

    /**
     * The getter and setter for uidWatchMin come before the field itself; an unset value is 0.
     */
    public long getUidWatchMin() {
        return uidWatchMin;
    }

    public void setUidWatchMin(long uidWatchMin) {
        this.uidWatchMin = uidWatchMin;
    }

    private long uidWatchMin;

    public String getSixrank() {
        return sixrank;
    }

    public void setSixrank(String sixrank) {
        this.sixrank = sixrank;
    }

    private String sixrank;

    /**
     * Declared as a List, so whether it serializes depends on the list implementation the setter
     * receives.
     */
    private List<String> steamurl;

    /**
     * isIsnowords and getIsnowords below both return the same field, so either name reads the
     * flag.
     */
    public boolean isIsnowords() {
        return isnowords;
    }

    public String getGifShellValue() {
        return gifShellValue;
    }

    public void setGifShellValue(String gifShellValue) {
        this.gifShellValue = gifShellValue;
    }

    public boolean getIsnowords() {
        return isnowords;
    }

    public void setIsnowords(boolean isnowords) {
        this.isnowords = isnowords;
    }

    public String getFreeGift() {
        return freeGift;
    }

    public void setFreeGift(String freeGift) {
        this.freeGift = freeGift;
    }

    public String getAdorable() {
        return adorable;
    }

    public void setAdorable(String adorable) {
        this.adorable = adorable;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    public long getGiftValue() {
        return giftValue;
    }

    public void setGiftValue(long giftValue) {
        this.giftValue = giftValue;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public boolean isIsmanager() {
        return ismanager;
    }

    public void setIsmanager(boolean ismanager) {
        this.ismanager = ismanager;
    }

    public long getExpireDoubleLevel() {
        return expireDoubleLevel;
    }

    public void setExpireDoubleLevel(long expireDoubleLevel) {
        this.expireDoubleLevel = expireDoubleLevel;
    }

    public String getOnimg() {
        return onimg;
    }

    public void setOnimg(String onimg) {
        this.onimg = onimg;
    }

    public AnchorGuardBean getAnchorGuard() {
        return anchorGuard;
    }

    public void setAnchorGuard(AnchorGuardBean anchorGuard) {
        this.anchorGuard = anchorGuard;
    }


    public ArrayList<RedpacketModel> getRedpacketqueue() {
        return redpacketqueue;
    }

    public void setRedpacketqueue(ArrayList<RedpacketModel> redpacketqueue) {
        this.redpacketqueue = redpacketqueue;
    }


    public List<String> getSteamurl() {
        return steamurl;
    }

    public void setSteamurl(List<String> steamurl) {
        this.steamurl = steamurl;
    }

    /**
     * Nested guard details; it implements Serializable because a non-null anchorGuard is written
     * along with its outer model, and every field here is a String.
     */
    public static class AnchorGuardBean implements Serializable {
        private String anchor; //该守护主播的id
        private String guardETS; //守护的到期时间
        private String guardPage;
        private String tag; //贵族名

        public String getAnchor() {
            return anchor;
        }

        public void setAnchor(String anchor) {
            this.anchor = anchor;
        }

        public String getGuardETS() {
            return guardETS;
        }

        public void setGuardETS(String guardETS) {
            this.guardETS = guardETS;
        }

        public String getGuardPage() {
            return guardPage;
        }

        public void setGuardPage(String guardPage) {
            this.guardPage = guardPage;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }


}
