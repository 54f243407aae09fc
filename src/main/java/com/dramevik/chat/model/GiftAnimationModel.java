/*
 * One object carries both the gift message's JSON fields and the local display state.
 * makeGiftAnimationModel fills the sender and gift fields on an existing instance and returns it,
 * so it can be chained on a new GiftAnimationModel(). Fields it does not touch, such as otherName,
 * vipLevel, mAddTime and animatorType, keep whatever they held. Amounts in the message, such as
 * count and silver, are strings, while giftCount, mAddTime and animatorType are numbers.
 */
package com.dramevik.chat.model;

import com.dramevik.chat.db.model.LoginInfoDBModel;

/**
 * A gift being shown: who sent which gift and how many. It is also the JSON payload of the room's
 * gift message (action 257). mAddTime and animatorType are set locally by AnimationFactory.
 */
public class GiftAnimationModel {

    private String uid;
    private String userName;
    private String userIconUrl;
    private String otherName;
    private String vipLevel;
    private String level;
    private String cid;
    private String name;
    private String img;
    private String svga;
    private String silver;
    private String count;
    private int giftCount;
    private long mAddTime;
    private int animatorType;

    /**
     * Fills this model for a gift the logged-in user just sent and returns it.
     *
     * @param data      the purchase reply
     * @param gift      the gift sent
     * @param user      the sender
     * @param count     how many were sent this time
     * @param giftCount the running combo count shown
     * @param level     the sender's level
     * @param silver    the gift's silver price ("0" when paid in gold)
     */
    public GiftAnimationModel makeGiftAnimationModel(DataBean data, GiftModel2.DataBean.GrabsBean gift,
                                                     LoginInfoDBModel user, String count, int giftCount,
                                                     String level, String silver) {
        // Sender fields come from the login record, gift fields from the chosen gift, and the rest
        // from the arguments as given.
        uid = user.uid;
        userName = user.nickname;
        userIconUrl = user.avatar;
        cid = gift.getCid();
        name = gift.getGrab_name();
        img = gift.getImg();
        svga = gift.getSvga();
        this.count = count;
        this.giftCount = giftCount;
        this.level = level;
        this.silver = silver;
        // Returns this, not a copy, so a caller that keeps both the returned model and the
        // original holds one object.
        return this;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Of the message fields, only uid has a setter; the rest change only through
     * makeGiftAnimationModel.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public String getOtherName() {
        return otherName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getLevel() {
        return level;
    }

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getSvga() {
        return svga;
    }

    public String getSilver() {
        return silver;
    }

    public String getCount() {
        return count;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public long getmAddTime() {
        return mAddTime;
    }

    public void setmAddTime(long mAddTime) {
        this.mAddTime = mAddTime;
    }

    public int getAnimatorType() {
        return animatorType;
    }

    public void setAnimatorType(int animatorType) {
        this.animatorType = animatorType;
    }

    /**
     * Reply of the gift purchase: the sender's coins left.
     */
    public static class DataBean {

        /**
         * remainCoins is a string, so callers have to parse it before any arithmetic.
         */
        private String remainCoins;

        public String getRemainCoins() {
            return remainCoins;
        }
    }
}
