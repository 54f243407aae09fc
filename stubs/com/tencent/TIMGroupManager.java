// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): groups (AVChatRoom) created, joined, left and deleted on the IM relay, which keeps their members.
package com.tencent;

import com.google.gson.JsonObject;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** The manager for the given logged-in account (there is one account per process). */
    public static TIMGroupManager getInstanceById(String identifier) {
        // The identifier is ignored in this stub, and every call gets the one shared manager. The
        // SDK keeps a separate manager for each logged-in account.
        return instance;
    }

    private TIMGroupManager() {
    }

    public class CreateGroupParam {
        String type = "Public";
        String name = "";
        String id = "";

        public void setGroupType(String type) {
            this.type = type;
        }

        public void setGroupName(String name) {
            this.name = name;
        }

        public void setGroupId(String id) {
            this.id = id;
        }
    }

    public void createGroup(CreateGroupParam param, final TIMValueCallBack<String> cb) {
        JsonObject body = body(cb == null ? null : cb::onError);
        if (body == null) return;
        body.addProperty("groupId", param.id == null ? "" : param.id);
        body.addProperty("name", param.name == null ? "" : param.name);
        body.addProperty("groupType", param.type == null ? "" : param.type);
        TIMRelay.call("im/group/create", body, r -> {
            if (cb != null) cb.onSuccess(TIMRelay.str(r, "groupId"));
        }, cb == null ? null : cb::onError);
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        // The reason is dropped in this stub and never reaches the relay. The SDK passes it on
        // with the join request.
        groupCall("im/group/join", groupId, cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        groupCall("im/group/quit", groupId, cb);
    }

    /** Only the owner may delete; the other members get a group-system DELETE notice. */
    public void deleteGroup(final String groupId, final TIMCallBack cb) {
        groupCall("im/group/delete", groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                TIMManager.getInstance().deleteConversation(TIMConversationType.Group, groupId);
                if (cb != null) cb.onSuccess();
            }
        });
    }

    private void groupCall(String path, String groupId, final TIMCallBack cb) {
        JsonObject body = body(cb == null ? null : cb::onError);
        if (body == null) return;
        body.addProperty("groupId", groupId == null ? "" : groupId);
        TIMRelay.call(path, body, r -> {
            if (cb != null) cb.onSuccess();
        }, cb == null ? null : cb::onError);
    }

    private static JsonObject body(TIMRelay.Fail fail) {
        String uid = TIMManager.getInstance().getLoginUser();
        if (uid.isEmpty()) {
            TIMRelay.failLater(fail, TIMRelay.ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        return TIMRelay.obj("uid", uid);
    }
}
