/*
 * Describes one uploaded photo or video, or one being uploaded. It holds the server id, owner uid,
 * path, pay and purchase flags as strings, processing state, cover and timing, plus a local
 * UploadStatus. The fields are public for direct access, and Parcelable lets an item pass between
 * screens.
 */
package com.dramevik.chat.peiliao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramevik.chat.peiliao.mine.UploadStatus;

public class NewMediaItem implements Parcelable {

    public int id;  //媒体ID
    public int uid;
    /**
     * Starts as None and is not written to the Parcel, so a copy rebuilt from a Parcel is back at
     * None whatever status the sender had.
     */
    private UploadStatus uploadStatus = UploadStatus.None;
    public String path; //图片/视频的路径/视频封面的路径

    public String pay_amount; // "600.00"
    public String is_pay;  //1：是 0：否
    public String process; //1:处理中 2：处理失败，3：处理成功
    public String is_buy; //1:已购买 0:未购买
    public String cover_path; //缩略图 for 视频
    public long init_time;
    public int time; //视频时长

    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * Reads id, uid, path, is_pay, pay_amount, process, is_buy, cover_path, time, init_time. This
     * order, not the declaration order that puts pay_amount first, is what writeToParcel must
     * match.
     */
    protected NewMediaItem(Parcel in) {
        id = in.readInt();
        uid = in.readInt();
        path = in.readString();
        is_pay = in.readString();
        pay_amount = in.readString();
        process = in.readString();
        is_buy = in.readString();
        cover_path = in.readString();
        time = in.readInt();
        init_time = in.readLong();
    }

    public static final Creator<NewMediaItem> CREATOR = new Creator<NewMediaItem>() {
        @Override
        public NewMediaItem createFromParcel(Parcel in) {
            return new NewMediaItem(in);
        }

        @Override
        public NewMediaItem[] newArray(int size) {
            return new NewMediaItem[size];
        }

    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(uid);
        dest.writeString(path);
        dest.writeString(is_pay);
        dest.writeString(pay_amount);
        dest.writeString(process);
        dest.writeString(is_buy);
        dest.writeString(cover_path);
        dest.writeInt(time);
        dest.writeLong(init_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public NewMediaItem() {
    }

    /**
     * Sets only path, leaving ids and time at 0, flag strings null and uploadStatus at None, for
     * an item known only by its local file.
     */
    public NewMediaItem(String pt) {
        path = pt;
    }
}
