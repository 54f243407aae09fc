/*
 * Holds a nickname, an int cover and a signature, plus an isHeart flag, and can be passed either
 * by Java serialization or through an Android Parcel, whose read and write orders match field for
 * field.
 */
package com.dramevik.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CommunityModel implements Serializable, Parcelable {
    private String nickname;
    private int cover;
    private String signature;
    /**
     * isHeart has no accessor and no constructor parameter, so the public constructor leaves it
     * false and only the Parcel path carries it.
     */
    private  boolean isHeart;

    public CommunityModel(String nickname, int cover, String signature) {
        this.nickname = nickname;
        this.cover = cover;
        this.signature = signature;
    }

    protected CommunityModel(Parcel in) {
        nickname = in.readString();
        cover = in.readInt();
        signature = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isHeart = in.readByte() != 0;
    }

    public static final Creator<CommunityModel> CREATOR = new Creator<CommunityModel>() {
        @Override
        public CommunityModel createFromParcel(Parcel in) {
            return new CommunityModel(in);
        }

        @Override
        public CommunityModel[] newArray(int size) {
            return new CommunityModel[size];
        }
    };

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getCover() {
        return cover;
    }

    public void setCover(int cover) {
        this.cover = cover;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * The text omits isHeart and wraps the int cover in quotes, e.g. cover='3'.
     */
    @Override
    public String toString() {
        return "CommunityModel{" +
                "nickname='" + nickname + '\'' +
                ", cover='" + cover + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(nickname);
        parcel.writeInt(cover);
        parcel.writeString(signature);
        parcel.writeByte((byte) (isHeart ? 1 : 0));
    }
}
