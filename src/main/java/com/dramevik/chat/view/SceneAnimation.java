/*
 * Fills the supplied views from a GiftAnimationModel and shows giftView. One Runnable then hides
 * it: it is posted after NO_SVGA_SHOW_MS when the model has no SVGA, or posted when the shared
 * SVGAPlayUtil reports the end of play.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.chat.model.GiftAnimationModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.SVGAPlayUtil;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * The full-screen gift scene: the sender's avatar, name and gift over the gift's SVGA animation.
 * The scene hides itself when the animation ends, or after a few seconds when the gift has none.
 */
public class SceneAnimation {

    private static final long NO_SVGA_SHOW_MS = 3000;
    /**
     * The handler is bound to the main looper, so hide runs on the UI thread whatever thread the
     * SVGA callback arrives on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void initShowBiggift(Context context, SVGAImageView svgaView, ImageView head, TextView userName,
                                TextView content, GiftAnimationModel model, final RelativeLayout giftView) {
        // Cancels a hide still pending from an earlier gift, so it cannot close this scene early.
        handler.removeCallbacksAndMessages(null);
        giftView.setVisibility(View.VISIBLE);
        GlideHelper.loadCircle(head, model.getUserIconUrl());
        userName.setText(model.getUserName());
        content.setText(model.getName());
        final Runnable hide = new Runnable() {
            @Override
            public void run() {
                giftView.setVisibility(View.GONE);
            }
        };
        // A null or empty SVGA path counts as none, and the scene then stays up for 3 seconds.
        if (TextUtils.isEmpty(model.getSvga())) {
            handler.postDelayed(hide, NO_SVGA_SHOW_MS);
            return;
        }
        // The callback is registered before setPlay starts this animation.
        SVGAPlayUtil.getInstance().setCallback(new SVGAPlayUtil.SSVAGCallback() {
            @Override
            public void onFinished(int parseCompleted, double currentFrame) {
                // 1000 marks the end of play; other values are frame steps.
                if (parseCompleted == 1000) {
                    handler.post(hide);
                }
            }

            @Override
            public void onComplete() {
            }
        });
        SVGAPlayUtil.getInstance().setPlay(context, svgaView, model.getSvga());
    }
}
