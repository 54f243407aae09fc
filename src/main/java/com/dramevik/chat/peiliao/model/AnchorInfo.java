/*
 * Holds an anchor's page data as plain getters and setters. It covers video, photo and friend
 * lists, a profile, base details, flags about the viewer's relation to the anchor, and tags.
 * Nested static classes model each part. Only VideosBean and PhotosBean implement Parcelable, so
 * single items can travel in an Intent or Bundle; each writes and reads its fields in one fixed
 * order. Nothing is validated or defaulted, so objects and lists stay null and flags stay false
 * until set.
 */
package com.dramevik.chat.peiliao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AnchorInfo {

    /**
     * Lists are stored and returned as the same reference, so a caller changing a returned list
     * changes this object's data.
     */
    private List<VideosBean> videos;
    private List<PhotosBean> photos;
    private List<FriendBean> friend; // 动态列表

    private ProfileBean profile;
    /**
     * Capitalised unlike the other fields; setBase can assign it without this because the
     * parameter name differs only in case.
     */
    private BaseBean Base;
    private boolean is_follow;  // 是否关注了主播
    private String shareQrCode;

    /**
     * Like every boolean here, these read false until a setter or whatever fills the object sets
     * them.
     */
    private boolean video_is_more;
    private boolean photo_is_more;
    private boolean is_pull; // 是否拉黑了主播

    private boolean is_buy_experience; // 是否购买了体验卡
    private boolean is_used_experience; // 体验卡是否还有剩余次数
    private boolean is_raffle; // 用户是否抽奖

    /**
     * Capitalised like Base, so setTags assigns it without this as well.
     */
    private List<String> Tags; // 标签

    public List<FriendBean> getFriend() {
        return friend;
    }

    public void setFriend(List<FriendBean> friend) {
        this.friend = friend;
    }

    public ProfileBean getProfile() {
        return profile;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    /**
     * Boolean getters keep the field name after is, which gives names such as isIs_follow.
     */
    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public BaseBean getBase() {
        return Base;
    }

    public void setBase(BaseBean base) {
        Base = base;
    }

    public String getShareQrCode() {
        return shareQrCode;
    }

    public void setShareQrCode(String shareQrCode) {
        this.shareQrCode = shareQrCode;
    }

    public boolean isVideo_is_more() {
        return video_is_more;
    }

    public void setVideo_is_more(boolean video_is_more) {
        this.video_is_more = video_is_more;
    }

    public boolean isPhoto_is_more() {
        return photo_is_more;
    }

    public void setPhoto_is_more(boolean photo_is_more) {
        this.photo_is_more = photo_is_more;
    }

    public boolean isIs_pull() {
        return is_pull;
    }

    public void setIs_pull(boolean is_pull) {
        this.is_pull = is_pull;
    }

    public boolean isIs_buy_experience() {
        return is_buy_experience;
    }

    public void setIs_buy_experience(boolean is_buy_experience) {
        this.is_buy_experience = is_buy_experience;
    }

    public boolean isIs_used_experience() {
        return is_used_experience;
    }

    public void setIs_used_experience(boolean is_used_experience) {
        this.is_used_experience = is_used_experience;
    }

    public boolean isIs_raffle() {
        return is_raffle;
    }

    public void setIs_raffle(boolean is_raffle) {
        this.is_raffle = is_raffle;
    }

    public List<PhotosBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosBean> photos) {
        this.photos = photos;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VideosBean> videos) {
        this.videos = videos;
    }

    public List<String> getTags() {
        return Tags;
    }

    public void setTags(List<String> tags) {
        Tags = tags;
    }

    /**
     * One entry of the friend list. Its is_buy is a boolean, while VideosBean and PhotosBean hold
     * is_buy as an int 1 or 0, so the two kinds are tested differently.
     */
    public static class FriendBean {
        private String res_id;
        private String path;
        private String type;
        private boolean is_lock;
        private boolean is_buy;

        public String getRes_id() {
            return res_id;
        }

        public void setRes_id(String res_id) {
            this.res_id = res_id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isIs_lock() {
            return is_lock;
        }

        public void setIs_lock(boolean is_lock) {
            this.is_lock = is_lock;
        }

        public boolean isIs_buy() {
            return is_buy;
        }

        public void setIs_buy(boolean is_buy) {
            this.is_buy = is_buy;
        }
    }

    /**
     * The int counts read 0 until set. price is an int here, while the per-item pay_amount fields
     * are strings.
     */
    public static class ProfileBean {
        private String cover; //动态封面图片接口返回

        private AudioBean audio;
        private String avatar;
        private String line_status;
        private String nickname;
        private String uid;
        private int concern; // 关注数量
        private int fans;// 粉丝数量
        private int greatnum;
        private String sign;
        private int price;
        private boolean is_anchor;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public AudioBean getAudio() {
            return audio;
        }

        public void setAudio(AudioBean audio) {
            this.audio = audio;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getLine_status() {
            return line_status;
        }

        public void setLine_status(String line_status) {
            this.line_status = line_status;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getConcern() {
            return concern;
        }

        public void setConcern(int concern) {
            this.concern = concern;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public int getGreatnum() {
            return greatnum;
        }

        public void setGreatnum(int greatnum) {
            this.greatnum = greatnum;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public boolean isIs_anchor() {
            return is_anchor;
        }

        public void setIs_anchor(boolean is_anchor) {
            this.is_anchor = is_anchor;
        }

        /**
         * Keeps an audio path together with an int time; neither value is checked.
         */
        public static class AudioBean {
            private String path;
            private int time;

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }
        }
    }

    /**
     * age is held as a string, not a number, and vip_level is an int that reads 0 when never set.
     */
    public static class BaseBean {
        private String city;
        private String age;
        private String constellation;
        private String gender;
        private int vip_level;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getConstellation() {
            return constellation;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public int getVip_level() {
            return vip_level;
        }

        public void setVip_level(int vip_level) {
            this.vip_level = vip_level;
        }
    }

    /**
     * Parcelable so one video entry can be passed between screens. The public no-argument
     * constructor serves ordinary building, and the protected Parcel constructor serves CREATOR.
     */
    public static class VideosBean implements Parcelable {
        private String cover_path;
        private String time;
        private String anchorId;
        private String id;
        private int is_pay;     // 1:需要付费 0:免费
        private String pay_amount; // 付费金额
        private int is_buy;     // 1:已购买 0:未购买
        private String path;

        /**
         * Leaves every field null or 0; callers fill it through the setters.
         */
        public VideosBean() {
        }

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        /**
         * Reads in exactly the order writeToParcel writes: anchorId, id, path, cover_path, time,
         * is_pay, pay_amount, is_buy. A field added to only one side, or at a different position,
         * shifts every later value.
         */
        protected VideosBean(Parcel in) {
            anchorId = in.readString();
            id = in.readString();
            path = in.readString();
            cover_path = in.readString();
            time = in.readString();
            is_pay = in.readInt();
            pay_amount = in.readString();
            is_buy = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(anchorId);
            dest.writeString(id);
            dest.writeString(path);
            dest.writeString(cover_path);
            dest.writeString(time);
            dest.writeInt(is_pay);
            dest.writeString(pay_amount);
            dest.writeInt(is_buy);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android's Parcel machinery looks for a public static final field named CREATOR to
         * rebuild instances, so the name and modifiers must stay.
         */
        public static final Creator<VideosBean> CREATOR = new Creator<VideosBean>() {
            @Override
            public VideosBean createFromParcel(Parcel in) {
                return new VideosBean(in);
            }

            @Override
            public VideosBean[] newArray(int size) {
                // Returns an array of the given length filled with nulls.
                return new VideosBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getCover_path() {
            return cover_path;
        }

        public void setCover_path(String cover_path) {
            this.cover_path = cover_path;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public void setIs_pay(int is_pay) {
            this.is_pay = is_pay;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public int getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }
    }

    /**
     * Mirrors VideosBean for photos, but has no time or cover_path and adds is_cover as a string.
     */
    public static class PhotosBean implements Parcelable {
        private String path;
        private String is_cover;
        private String anchorId;
        private int is_pay;     // 1:需要付费 0:免费
        private String pay_amount; // 付费金额
        private int is_buy;     // 1:已购买 0:未购买
        private String id;

        public PhotosBean() {
        }

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        /**
         * The order is anchorId, id, path, is_cover, is_pay, pay_amount, is_buy, and it must match
         * writeToParcel field for field.
         */
        protected PhotosBean(Parcel in) {
            anchorId = in.readString();
            id = in.readString();
            path = in.readString();
            is_cover = in.readString();
            is_pay = in.readInt();
            pay_amount = in.readString();
            is_buy = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(anchorId);
            dest.writeString(id);
            dest.writeString(path);
            dest.writeString(is_cover);
            dest.writeInt(is_pay);
            dest.writeString(pay_amount);
            dest.writeInt(is_buy);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Plays the same role as VideosBean.CREATOR and must keep its name and modifiers.
         */
        public static final Creator<PhotosBean> CREATOR = new Creator<PhotosBean>() {
            @Override
            public PhotosBean createFromParcel(Parcel in) {
                return new PhotosBean(in);
            }

            @Override
            public PhotosBean[] newArray(int size) {
                return new PhotosBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getIs_cover() {
            return is_cover;
        }

        public void setIs_cover(String is_cover) {
            this.is_cover = is_cover;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public void setIs_pay(int is_pay) {
            this.is_pay = is_pay;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public int getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }
    }
}
