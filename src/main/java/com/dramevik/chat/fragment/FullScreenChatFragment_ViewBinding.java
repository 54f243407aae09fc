/*
 * Connects FullScreenChatFragment's view fields to the views in its layout and releases them
 * again. The constructor looks up each view by id under the given source view and stores it in the
 * matching field, checking its type. ButterKnife's findRequired helpers throw when an id is
 * missing or the type does not fit, so a layout change must keep these ids and view classes.
 * unbind() nulls every field and marks the binding spent, so it can run only once.
 */
package com.dramevik.chat.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;
import com.dramevik.chat.fragment.privateChat.ChatInput;
import com.dramevik.chat.fragment.privateChat.VoiceSendingView;

public class FullScreenChatFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind() sets it to null, which turns a second unbind into an error.
     */
    private FullScreenChatFragment target;

    @UiThread
    public FullScreenChatFragment_ViewBinding(FullScreenChatFragment target, View source) {
        this.target = target;
        target.tvHomeTitle = Utils.findRequiredViewAsType(source, R.id.tv_full_chat_title, "field 'tvHomeTitle'", TextView.class);
        target.tvRoomtitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvRoomtitle'", TextView.class);
        // This id comes from a different package's R class than the other lookups, so the view
        // must exist under that id in the layout.
        target.ivHomeBack = Utils.findRequiredViewAsType(source, com.sobot.chat.R.id.iv_back, "field 'ivHomeBack'", ImageView.class);
        target.ivRoomBack = Utils.findRequiredViewAsType(source, R.id.iv_room_back, "field 'ivRoomBack'", ImageView.class);
        target.tvHomeMore = Utils.findRequiredViewAsType(source, R.id.tv_full_chat_more, "field 'tvHomeMore'", TextView.class);
        // Bound as an ImageView, so the view with this id must be an ImageView or a subclass of
        // it.
        target.tvRoomClose = Utils.findRequiredViewAsType(source, R.id.iv_room_close, "field 'tvRoomClose'", ImageView.class);
        target.listViewChat = Utils.findRequiredViewAsType(source, R.id.lv_full_chat, "field 'listViewChat'", ListView.class);
        // The custom input and voice views are checked against their own classes, so the layout
        // must use ChatInput and VoiceSendingView for these ids.
        target.input = Utils.findRequiredViewAsType(source, R.id.input_panel, "field 'input'", ChatInput.class);
        target.voiceSendingView = Utils.findRequiredViewAsType(source, R.id.voice_sending, "field 'voiceSendingView'", VoiceSendingView.class);
        target.rlHeadHome = Utils.findRequiredViewAsType(source, R.id.rl_head_root, "field 'rlHeadHome'", RelativeLayout.class);
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
        // Bound as a plain View with no type check, so any view class works here.
        target.vHeadLiveRoom = Utils.findRequiredView(source, R.id.head_live_room, "field 'vHeadLiveRoom'");
        // Checked as a RelativeLayout, so changing this container's type in the layout breaks
        // binding.
        target.llChatRootView = Utils.findRequiredViewAsType(source, R.id.ll_chat_root_view, "field 'llChatRootView'", RelativeLayout.class);
        target.ivGift = Utils.findRequiredViewAsType(source, R.id.iv_private_chat_gift, "field 'ivGift'", ImageView.class);
        target.ivPeiliao = Utils.findRequiredViewAsType(source, R.id.iv_private_chat_peiliao, "field 'ivPeiliao'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FullScreenChatFragment target = this.target;
        // A second unbind fails loudly instead of silently nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding is marked spent before the fields are cleared, so the fragment no longer
        // holds its views.
        this.target = null;

        target.tvHomeTitle = null;
        target.tvRoomtitle = null;
        target.ivHomeBack = null;
        target.ivRoomBack = null;
        target.tvHomeMore = null;
        target.tvRoomClose = null;
        target.listViewChat = null;
        target.input = null;
        target.voiceSendingView = null;
        target.rlHeadHome = null;
        target.llRoot = null;
        target.vHeadLiveRoom = null;
        target.llChatRootView = null;
        target.ivGift = null;
        target.ivPeiliao = null;
    }
}
