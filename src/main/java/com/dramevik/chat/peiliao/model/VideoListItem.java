/*
 * Mutable video record in public fields that can travel in a Bundle or Intent as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same seven strings in the same order,
 * because a Parcel stores no field names. A field added to only one of them shifts every later
 * value.
 */
package com.dramevik.chat.peiliao.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the video viewer. is_pay and is_buy are "1" or "0": a paid, unbought video shows
 * the unlock button. anchorId owns the video and is charged through buyAnchorResource.
 */
public class VideoListItem implements Parcelable {
    public String id;
    public String cover;
    public String url;
    public String is_buy;
    public String is_pay;
    public String pay_amount;
    public String anchorId;

    /**
     * Empty constructor for callers or parsers that fill the public fields directly.
     */
    public VideoListItem() {
    }

    protected VideoListItem(Parcel in) {
        id = in.readString();
        cover = in.readString();
        url = in.readString();
        is_buy = in.readString();
        is_pay = in.readString();
        pay_amount = in.readString();
        anchorId = in.readString();
    }

    /**
     * The static CREATOR field is what the platform looks up to rebuild items from a Parcel;
     * newArray makes typed arrays.
     */
    public static final Creator<VideoListItem> CREATOR = new Creator<VideoListItem>() {
        @Override
        public VideoListItem createFromParcel(Parcel in) {
            return new VideoListItem(in);
        }

        @Override
        public VideoListItem[] newArray(int size) {
            return new VideoListItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cover);
        dest.writeString(url);
        dest.writeString(is_buy);
        dest.writeString(is_pay);
        dest.writeString(pay_amount);
        dest.writeString(anchorId);
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
