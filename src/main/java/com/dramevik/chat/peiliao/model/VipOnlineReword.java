/*
 * Carries one VIP reward between Android components as a Parcelable. writeToParcel flattens the
 * five public fields, and CREATOR rebuilds them through the Parcel constructor.
 */
package com.dramevik.chat.peiliao.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Daily VIP reward shown on login: the member, their level (1 gold, else platinum), the coins
 * given and when the membership ends (seconds).
 */
public class VipOnlineReword implements Parcelable {
    public String avatar;
    public String nickname;
    public int member_level;
    public String coin;
    public long expire_time;

    public VipOnlineReword() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (string, string, int,
     * string, long). Reordering either side shifts every later value.
     */
    protected VipOnlineReword(Parcel in) {
        avatar = in.readString();
        nickname = in.readString();
        member_level = in.readInt();
        coin = in.readString();
        expire_time = in.readLong();
    }

    public static final Creator<VipOnlineReword> CREATOR = new Creator<VipOnlineReword>() {
        @Override
        public VipOnlineReword createFromParcel(Parcel in) {
            return new VipOnlineReword(in);
        }

        @Override
        public VipOnlineReword[] newArray(int size) {
            return new VipOnlineReword[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeInt(member_level);
        dest.writeString(coin);
        dest.writeLong(expire_time);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }
}
