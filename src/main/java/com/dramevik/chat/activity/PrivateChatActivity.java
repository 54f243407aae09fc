/*
 * Opens a one-to-one chat by packing the chat list model, chat type, gift flag and a publicity id
 * into intent extras. setViewData then shows a FullScreenChatFragment built from those extras. The
 * fragment is looked up by tag first, so a recreated activity reuses the restored one instead of
 * adding a second.
 */
package com.dramevik.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.dramevik.chat.R;
import com.dramevik.chat.fragment.BaseFragment;
import com.dramevik.chat.fragment.FullScreenChatFragment;
import com.dramevik.chat.model.PrivateChatListModel;

public class PrivateChatActivity extends BaseToolbarActivity {
    FullScreenChatFragment fragment;

    public static void startTo(Context context, PrivateChatListModel model, int chatType, boolean isShowGift) {
        // This overload defaults the publicity id to "0".
        startTo(context, model, chatType, isShowGift, "0");
    }

    public static void startTo(Context context, PrivateChatListModel model, int chatType, boolean isShowGift, String publicityId) {

        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.putExtra("chatListModel", model);
        intent.putExtra("type", chatType);
        intent.putExtra("isShowGift", isShowGift);
        intent.putExtra("pubId", publicityId);
        context.startActivity(intent);
    }

    /**
     * Starting through the fragment delivers onActivityResult to that fragment with requestCode.
     * No "pubId" extra is set here, so getStringExtra returns null for it.
     */
    public static void startForResult(BaseFragment baseFragment, PrivateChatListModel model, int chatType, boolean isShowGift, int requestCode) {
        Intent intent = new Intent(baseFragment.getActivity(), PrivateChatActivity.class);
        intent.putExtra("chatListModel", model);
        intent.putExtra("type", chatType);
        intent.putExtra("isShowGift", isShowGift);
        baseFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setViewData() {
        setContentView(R.layout.activity_private_chat);
        Intent intent = getIntent();
        fragment = (FullScreenChatFragment) getSupportFragmentManager().findFragmentByTag("FullScreenChatFragment");
        if (fragment == null) {
            // Missing extras fall back to type 0 and isShowGift false.
            fragment = FullScreenChatFragment.newInstance((PrivateChatListModel) intent.getSerializableExtra("chatListModel"), intent.getIntExtra("type", 0), intent.getBooleanExtra("isShowGift", false), intent.getStringExtra("pubId"));
            // The fragment is shown under the same tag the lookup above searches for.
            fragment.show(getSupportFragmentManager(), "FullScreenChatFragment");
        }

    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_private_chat;
    }
}
