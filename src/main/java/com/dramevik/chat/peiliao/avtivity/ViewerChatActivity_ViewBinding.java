/*
 * Binds ViewerChatActivity's five video, beauty and cover view fields by id, after the parent
 * binding has bound the inherited views, and clears them again in unbind.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.faceunity.view.AgoraBeautyLayout;
import com.dramevik.chat.R;

import io.agora.rtc.mediaio.AgoraTextureView;

public class ViewerChatActivity_ViewBinding extends PeiLiaoBaseActivity_ViewBinding {
    private ViewerChatActivity target;

    @UiThread
    public ViewerChatActivity_ViewBinding(ViewerChatActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ViewerChatActivity_ViewBinding(ViewerChatActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if a view is missing or has the wrong type, so the layout
        // must contain all five ids.
        target.rl_remote_view = Utils.findRequiredViewAsType(source, R.id.rl_remote_view, "field 'rl_remote_view'", FrameLayout.class);
        target.rl_local_view = Utils.findRequiredViewAsType(source, R.id.rl_local_view, "field 'rl_local_view'", AgoraTextureView.class);
        target.viewHideBeauty = Utils.findRequiredView(source, R.id.view_hide_beauty, "field 'viewHideBeauty'");
        target.agora_beauty_layout = Utils.findRequiredViewAsType(source, R.id.agora_beauty_layout, "field 'agora_beauty_layout'", AgoraBeautyLayout.class);
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    }

    @Override
    public void unbind() {
        ViewerChatActivity target = this.target;
        // unbind can run only once. A second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_remote_view = null;
        target.rl_local_view = null;
        target.viewHideBeauty = null;
        target.agora_beauty_layout = null;
        target.ivCover = null;

        // This class's own fields are cleared before the parent binding clears its fields.
        super.unbind();
    }
}
