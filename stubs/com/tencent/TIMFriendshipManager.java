// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): profiles (the backend's users, as the IM relay reports them) and friends (kept on the relay).
package com.tencent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Every call goes to the relay through TIMRelay.call, so results arrive on the main thread.
 * Profile changes, the friend list and adding friends need a logged-in user; without one, the
 * callback gets ERR_NOT_LOGGED_IN, also posted to the main thread.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    private TIMFriendshipManager() {
    }

    public void setNickName(String nickName, TIMCallBack cb) {
        setProfile("nickName", nickName, cb);
    }

    public void setFaceUrl(String url, TIMCallBack cb) {
        setProfile("faceUrl", url, cb);
    }

    public void setGender(TIMFriendGenderType gender, TIMCallBack cb) {
        setProfile("gender", gender == null ? TIMFriendGenderType.Unknow.name() : gender.name(), cb);
    }

    private void setProfile(String key, String value, final TIMCallBack cb) {
        String uid = TIMManager.getInstance().getLoginUser();
        if (uid.isEmpty()) {
            TIMRelay.failLater(cb == null ? null : cb::onError, TIMRelay.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        TIMRelay.call("im/profile/set", TIMRelay.obj("uid", uid, key, value == null ? "" : value), r -> {
            if (cb != null) cb.onSuccess();
        }, cb == null ? null : cb::onError);
    }

    public void getUsersProfile(List<String> users, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        StringBuilder ids = new StringBuilder();
        for (String u : users) {
            if (ids.length() > 0) ids.append(',');
            ids.append(u);
        }
        TIMRelay.call("im/profiles?ids=" + TIMRelay.enc(ids.toString()), null, r -> cb.onSuccess(profiles(r)), cb::onError);
    }

    /** Profiles of those of the given users who are friends of the logged-in user. */
    public void getFriendsProfile(final List<String> users, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        // The whole friend list is fetched and then filtered here, so given users who are not
        // friends are silently left out.
        getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> friends) {
                List<TIMUserProfile> out = new ArrayList<>();
                for (TIMUserProfile p : friends) {
                    if (users.contains(p.getIdentifier())) out.add(p);
                }
                cb.onSuccess(out);
            }
        });
    }

    public void getFriendList(final TIMValueCallBack<List<TIMUserProfile>> cb) {
        String uid = TIMManager.getInstance().getLoginUser();
        if (uid.isEmpty()) {
            TIMRelay.failLater(cb::onError, TIMRelay.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        TIMRelay.call("im/friends?uid=" + TIMRelay.enc(uid), null, r -> cb.onSuccess(profiles(r)), cb::onError);
    }

    public void addFriend(List<TIMAddFriendRequest> requests, final TIMValueCallBack<List<TIMFriendResult>> cb) {
        String uid = TIMManager.getInstance().getLoginUser();
        if (uid.isEmpty()) {
            TIMRelay.failLater(cb::onError, TIMRelay.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        JsonArray list = new JsonArray();
        for (TIMAddFriendRequest q : requests) list.add(TIMRelay.obj("identifier", q.identifier, "group", q.friendGroup));
        JsonObject body = TIMRelay.obj("uid", uid);
        body.add("friends", list);
        TIMRelay.call("im/friends/add", body, r -> {
            List<TIMFriendResult> out = new ArrayList<>();
            for (JsonElement e : r.getAsJsonArray("results")) {
                JsonObject o = e.getAsJsonObject();
                out.add(new TIMFriendResult(TIMRelay.str(o, "identifier"), (int) TIMRelay.num(o, "status")));
            }
            cb.onSuccess(out);
        }, cb::onError);
    }

    private static List<TIMUserProfile> profiles(JsonObject r) {
        List<TIMUserProfile> out = new ArrayList<>();
        if (r.has("profiles")) {
            for (JsonElement e : r.getAsJsonArray("profiles")) out.add(TIMUserProfile.fromJson(e.getAsJsonObject()));
        }
        return out;
    }
}
