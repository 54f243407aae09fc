/*
 * Binds a PeiLiaoBaseFragment to its inflated layout through ButterKnife. The constructor looks up
 * each view by resource id under the source view, casts it to the declared widget type and stores
 * it straight into the fragment's fields. It then attaches two debounced click listeners that call
 * the fragment's onClickPublicChat and onClickPrivateChat. unbind reverses this by nulling every
 * fragment field the constructor set and detaching both listeners. Calls must come in order:
 * construct once after the layout exists, then unbind once, because a second unbind throws.
 */
package com.dramevik.chat.peiliao.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.dramevik.chat.R;
import com.dramevik.chat.utils.giftAnimation.GiftLinearLayout;
import com.dramevik.chat.view.MarqueTextView;

/**
 * Implements Unbinder, so a caller holding only that interface can release every binding made here
 * with one call.
 */
public class PeiLiaoBaseFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; unbind uses the null state to detect a
     * repeated call.
     */
    private PeiLiaoBaseFragment target;

    /**
     * Kept only so unbind can remove the click listener from the ll_public_chat view; the
     * fragment's own field for that view is cleared separately.
     */
    private View llPublicChatView;
    /**
     * The iv_private view has no fragment field, so this is the only reference the binding keeps
     * to it, and unbind needs it to detach the listener.
     */
    private View ivPrivateView;

    /**
     * Must run on the main thread, since it reads views and attaches listeners. source is the root
     * searched for every id. If an id is missing or a view has the wrong type, the lookup throws
     * IllegalStateException with the quoted field description, and fields assigned by earlier
     * lines stay set on the fragment.
     */
    @UiThread
    public PeiLiaoBaseFragment_ViewBinding(final PeiLiaoBaseFragment target, View source) {
        this.target = target;

        // Reused for the two views that also get click listeners, since those need the plain View
        // after the lookup.
        View view;
        // Field names and ids differ (bgCircleS is filled from bg_img_gift_s), so the id is the
        // lookup key and the string only feeds the error message. Renaming a fragment field means
        // changing its assignment here and its clearing in unbind.
        target.bgCircleS = Utils.findRequiredViewAsType(source, R.id.bg_img_gift_s, "field 'bgCircleS'", ImageView.class);
        target.gifImgHeadS = Utils.findRequiredViewAsType(source, R.id.gif_img_head_s, "field 'gifImgHeadS'", ImageView.class);
        target.iconTitle2S = Utils.findRequiredViewAsType(source, R.id.icon_title2_s, "field 'iconTitle2S'", ImageView.class);
        target.txtFromUserS = Utils.findRequiredViewAsType(source, R.id.txt_from_user_s, "field 'txtFromUserS'", TextView.class);
        target.icon2S = Utils.findRequiredViewAsType(source, R.id.icon2_s, "field 'icon2S'", ImageView.class);
        target.txtGiftNameS = Utils.findRequiredViewAsType(source, R.id.txt_gift_name_s, "field 'txtGiftNameS'", MarqueTextView.class);
        target.giftInfoS = Utils.findRequiredViewAsType(source, R.id.gift_info_s, "field 'giftInfoS'", RelativeLayout.class);
        target.ivWinImgs = Utils.findRequiredViewAsType(source, R.id.gif_img_win_s, "field 'ivWinImgs'", ImageView.class);
        target.ivWinImgs1 = Utils.findRequiredViewAsType(source, R.id.gif_img_win_s_bg1, "field 'ivWinImgs1'", ImageView.class);
        target.ivWinImgs2 = Utils.findRequiredViewAsType(source, R.id.gif_img_win_s_bg2, "field 'ivWinImgs2'", ImageView.class);
        target.llCountsS = Utils.findRequiredViewAsType(source, R.id.ll_beishu_s, "field 'llCountsS'", LinearLayout.class);
        target.imgGiftS = Utils.findRequiredViewAsType(source, R.id.img_gift_s, "field 'imgGiftS'", ImageView.class);
        target.ivGiftHitS = Utils.findRequiredViewAsType(source, R.id.iv_hit_bg_s, "field 'ivGiftHitS'", ImageView.class);
        target.ivMultiS = Utils.findRequiredViewAsType(source, R.id.iv_multi_s, "field 'ivMultiS'", ImageView.class);
        target.llGiftNumS = Utils.findRequiredViewAsType(source, R.id.ll_gift_num_s, "field 'llGiftNumS'", GiftLinearLayout.class);
        target.iconBigGiftS = Utils.findRequiredViewAsType(source, R.id.icon_bigGift_s, "field 'iconBigGiftS'", ImageView.class);
        target.strJiangS = Utils.findRequiredViewAsType(source, R.id.strJiangS, "field 'strJiangS'", TextView.class);
        target.lyGiftViewS = Utils.findRequiredViewAsType(source, R.id.ly_gift_view_s, "field 'lyGiftViewS'", RelativeLayout.class);
        // Second of four parallel gift-display groups of eighteen views each, distinguished by an
        // id and field suffix (_s/S, none, _c/C, _d/D). In this group txtGiftName is cast to
        // TextView, while the S, C and D groups cast their gift-name view to MarqueTextView.
        target.bgCircle = Utils.findRequiredViewAsType(source, R.id.bg_img_gift, "field 'bgCircle'", ImageView.class);
        target.gifImgHead = Utils.findRequiredViewAsType(source, R.id.gif_img_head, "field 'gifImgHead'", ImageView.class);
        target.iconTitle2 = Utils.findRequiredViewAsType(source, R.id.icon_title2, "field 'iconTitle2'", ImageView.class);
        target.txtFromUser = Utils.findRequiredViewAsType(source, R.id.txt_from_user, "field 'txtFromUser'", TextView.class);
        target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", ImageView.class);
        target.txtGiftName = Utils.findRequiredViewAsType(source, R.id.txt_gift_name, "field 'txtGiftName'", TextView.class);
        target.giftInfo = Utils.findRequiredViewAsType(source, R.id.gift_info, "field 'giftInfo'", RelativeLayout.class);
        target.ivWinImg = Utils.findRequiredViewAsType(source, R.id.gif_img_win, "field 'ivWinImg'", ImageView.class);
        target.ivWinImg1 = Utils.findRequiredViewAsType(source, R.id.gif_img_win_bg1, "field 'ivWinImg1'", ImageView.class);
        target.ivWinImg2 = Utils.findRequiredViewAsType(source, R.id.gif_img_win_bg2, "field 'ivWinImg2'", ImageView.class);
        target.llCounts = Utils.findRequiredViewAsType(source, R.id.ll_beishu, "field 'llCounts'", LinearLayout.class);
        target.imgGift = Utils.findRequiredViewAsType(source, R.id.img_gift, "field 'imgGift'", ImageView.class);
        target.ivGiftHit = Utils.findRequiredViewAsType(source, R.id.iv_hit_bg, "field 'ivGiftHit'", ImageView.class);
        target.ivMulti = Utils.findRequiredViewAsType(source, R.id.iv_multi, "field 'ivMulti'", ImageView.class);
        target.llGiftNum = Utils.findRequiredViewAsType(source, R.id.ll_gift_num, "field 'llGiftNum'", GiftLinearLayout.class);
        target.iconBigGift = Utils.findRequiredViewAsType(source, R.id.icon_bigGift, "field 'iconBigGift'", ImageView.class);
        target.strJiang = Utils.findRequiredViewAsType(source, R.id.strJiang, "field 'strJiang'", TextView.class);
        target.lyGiftView = Utils.findRequiredViewAsType(source, R.id.ly_gift_view, "field 'lyGiftView'", RelativeLayout.class);
        // Third group. Its ids end in _c, except strJiangC, whose id equals its field name, as
        // with strJiangS and strJiangD.
        target.bgCircleC = Utils.findRequiredViewAsType(source, R.id.bg_img_gift_c, "field 'bgCircleC'", ImageView.class);
        target.gifImgHeadC = Utils.findRequiredViewAsType(source, R.id.gif_img_head_c, "field 'gifImgHeadC'", ImageView.class);
        target.iconTitle2C = Utils.findRequiredViewAsType(source, R.id.icon_title2_c, "field 'iconTitle2C'", ImageView.class);
        target.txtFromUserC = Utils.findRequiredViewAsType(source, R.id.txt_from_user_c, "field 'txtFromUserC'", TextView.class);
        target.icon2C = Utils.findRequiredViewAsType(source, R.id.icon2_c, "field 'icon2C'", ImageView.class);
        target.txtGiftNameC = Utils.findRequiredViewAsType(source, R.id.txt_gift_name_c, "field 'txtGiftNameC'", MarqueTextView.class);
        target.giftInfoC = Utils.findRequiredViewAsType(source, R.id.gift_info_c, "field 'giftInfoC'", RelativeLayout.class);
        target.ivWinImgC = Utils.findRequiredViewAsType(source, R.id.gif_img_win_c, "field 'ivWinImgC'", ImageView.class);
        target.ivWinImgC1 = Utils.findRequiredViewAsType(source, R.id.gif_img_win_c_bg1, "field 'ivWinImgC1'", ImageView.class);
        target.ivWinImgC2 = Utils.findRequiredViewAsType(source, R.id.gif_img_win_c_bg2, "field 'ivWinImgC2'", ImageView.class);
        target.llCountsC = Utils.findRequiredViewAsType(source, R.id.ll_beishu_c, "field 'llCountsC'", LinearLayout.class);
        target.imgGiftC = Utils.findRequiredViewAsType(source, R.id.img_gift_c, "field 'imgGiftC'", ImageView.class);
        target.ivGiftHitC = Utils.findRequiredViewAsType(source, R.id.iv_hit_bg_c, "field 'ivGiftHitC'", ImageView.class);
        target.ivMultiC = Utils.findRequiredViewAsType(source, R.id.iv_multi_c, "field 'ivMultiC'", ImageView.class);
        target.llGiftNumC = Utils.findRequiredViewAsType(source, R.id.ll_gift_num_c, "field 'llGiftNumC'", GiftLinearLayout.class);
        target.iconBigGiftC = Utils.findRequiredViewAsType(source, R.id.icon_bigGift_c, "field 'iconBigGiftC'", ImageView.class);
        target.strJiangC = Utils.findRequiredViewAsType(source, R.id.strJiangC, "field 'strJiangC'", TextView.class);
        target.lyGiftViewC = Utils.findRequiredViewAsType(source, R.id.ly_gift_view_c, "field 'lyGiftViewC'", RelativeLayout.class);
        // Fourth group, same shape as the C group with _d ids. Its gift-name view is again cast to
        // MarqueTextView.
        target.bgCircleD = Utils.findRequiredViewAsType(source, R.id.bg_img_gift_d, "field 'bgCircleD'", ImageView.class);
        target.gifImgHeadD = Utils.findRequiredViewAsType(source, R.id.gif_img_head_d, "field 'gifImgHeadD'", ImageView.class);
        target.iconTitle2D = Utils.findRequiredViewAsType(source, R.id.icon_title2_d, "field 'iconTitle2D'", ImageView.class);
        target.txtFromUserD = Utils.findRequiredViewAsType(source, R.id.txt_from_user_d, "field 'txtFromUserD'", TextView.class);
        target.icon2D = Utils.findRequiredViewAsType(source, R.id.icon2_d, "field 'icon2D'", ImageView.class);
        target.txtGiftNameD = Utils.findRequiredViewAsType(source, R.id.txt_gift_name_d, "field 'txtGiftNameD'", MarqueTextView.class);
        target.giftInfoD = Utils.findRequiredViewAsType(source, R.id.gift_info_d, "field 'giftInfoD'", RelativeLayout.class);
        target.ivWinImgD = Utils.findRequiredViewAsType(source, R.id.gif_img_win_d, "field 'ivWinImgD'", ImageView.class);
        target.ivWinImgD1 = Utils.findRequiredViewAsType(source, R.id.gif_img_win_d_bg1, "field 'ivWinImgD1'", ImageView.class);
        target.ivWinImgD2 = Utils.findRequiredViewAsType(source, R.id.gif_img_win_d_bg2, "field 'ivWinImgD2'", ImageView.class);
        target.llCountsD = Utils.findRequiredViewAsType(source, R.id.ll_beishu_d, "field 'llCountsD'", LinearLayout.class);
        target.imgGiftD = Utils.findRequiredViewAsType(source, R.id.img_gift_d, "field 'imgGiftD'", ImageView.class);
        target.ivGiftHitD = Utils.findRequiredViewAsType(source, R.id.iv_hit_bg_d, "field 'ivGiftHitD'", ImageView.class);
        target.ivMultiD = Utils.findRequiredViewAsType(source, R.id.iv_multi_d, "field 'ivMultiD'", ImageView.class);
        target.llGiftNumD = Utils.findRequiredViewAsType(source, R.id.ll_gift_num_d, "field 'llGiftNumD'", GiftLinearLayout.class);
        target.iconBigGiftD = Utils.findRequiredViewAsType(source, R.id.icon_bigGift_d, "field 'iconBigGiftD'", ImageView.class);
        target.strJiangD = Utils.findRequiredViewAsType(source, R.id.strJiangD, "field 'strJiangD'", TextView.class);
        target.lyGiftViewD = Utils.findRequiredViewAsType(source, R.id.ly_gift_view_d, "field 'lyGiftViewD'", RelativeLayout.class);
        // Views for a single large-gift display that is not repeated per group. BigGif_bg (id
        // BigGift) and svgaImageView are cast to SVGAImageView, so the layout must declare that
        // player type at those ids or the cast throws.
        target.BigGifHead = Utils.findRequiredViewAsType(source, R.id.BigGif_head, "field 'BigGifHead'", ImageView.class);
        target.BigGifIconVip = Utils.findRequiredViewAsType(source, R.id.BigGif_iconVip, "field 'BigGifIconVip'", ImageView.class);
        target.BigGifIconVVip = Utils.findRequiredViewAsType(source, R.id.BigGif_iconVVip, "field 'BigGifIconVVip'", ImageView.class);
        target.BigGif_bg = Utils.findRequiredViewAsType(source, R.id.BigGift, "field 'BigGif_bg'", SVGAImageView.class);
        target.BigGifUserId = Utils.findRequiredViewAsType(source, R.id.BigGif_userId, "field 'BigGifUserId'", TextView.class);
        target.BigGifContent = Utils.findRequiredViewAsType(source, R.id.BigGif_content, "field 'BigGifContent'", TextView.class);
        target.BigGiftView = Utils.findRequiredViewAsType(source, R.id.BigGiftView, "field 'BigGiftView'", RelativeLayout.class);
        target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.svgaImageView, "field 'svgaImageView'", SVGAImageView.class);
        // Id and field name diverge here too: ll_grand_prix_beishu1 fills llMyselfWin and
        // grandView1 fills grandView.
        target.llMyselfWin = Utils.findRequiredViewAsType(source, R.id.ll_grand_prix_beishu1, "field 'llMyselfWin'", LinearLayout.class);
        target.grandView = Utils.findRequiredViewAsType(source, R.id.grandView1, "field 'grandView'", RelativeLayout.class);
        // findRequiredView with no type leaves onClickOut a plain View, and this binding attaches
        // no listener to it.
        target.onClickOut = Utils.findRequiredView(source, R.id.onClickOut, "field 'onClickOut'");
        target.tvHostId = Utils.findRequiredViewAsType(source, R.id.tvHostId, "field 'tvHostId'", TextView.class);
        target.chatLineView = Utils.findRequiredViewAsType(source, R.id.ChatLine, "field 'chatLineView'", ListView.class);
        target.rlLiverRoot = Utils.findRequiredViewAsType(source, R.id.rl_liver_root_view, "field 'rlLiverRoot'", RelativeLayout.class);
        // The id is referenced as rl_foot_oot and must match the layout's id character for
        // character; changing it here alone makes this lookup throw.
        target.rlFootBarRoot = Utils.findRequiredViewAsType(source, R.id.rl_foot_oot, "field 'rlFootBarRoot'", RelativeLayout.class);
        target.rlFootContent = Utils.findRequiredViewAsType(source, R.id.rl_foot_content, "field 'rlFootContent'", RelativeLayout.class);
        target.llMsgSendRoot = Utils.findRequiredViewAsType(source, R.id.ll_msg_send_root, "field 'llMsgSendRoot'", LinearLayout.class);
        // The input field, face icon and send button are bound only as fields. No listener is
        // attached here, so any handling of their clicks lives in the fragment.
        target.etSend = Utils.findRequiredViewAsType(source, R.id.et_send, "field 'etSend'", EditText.class);
        target.ivFace = Utils.findRequiredViewAsType(source, R.id.ivFace, "field 'ivFace'", ImageView.class);
        target.btnSendMsg = Utils.findRequiredViewAsType(source, R.id.btnSendMsg, "field 'btnSendMsg'", Button.class);
        target.rlBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'rlBottomBar'", RelativeLayout.class);
        // This view serves both as a field and as a click source. It is fetched once as a plain
        // View, and the description names both the field and the method, so a missing id reports
        // both uses.
        view = Utils.findRequiredView(source, R.id.ll_public_chat, "field 'll_public_chat' and method 'onClickPublicChat'");
        // castView checks the type separately: anything other than a LinearLayout at
        // ll_public_chat throws IllegalStateException.
        target.ll_public_chat = Utils.castView(view, R.id.ll_public_chat, "field 'll_public_chat'", LinearLayout.class);
        // Saved before the listener is set, so unbind can detach the listener even after the
        // fragment field has been nulled.
        llPublicChatView = view;
        // DebouncingOnClickListener ignores further clicks until its re-enable runnable runs on a
        // later main-thread pass, so a quick double tap calls onClickPublicChat once. Its enabled
        // flag is shared by all such listeners, so a tap here also blocks a near-simultaneous tap
        // on iv_private.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls through the captured constructor parameter, not this.target, so it would
                // still reach the fragment after unbind nulls this.target. Removing the listener
                // in unbind is what stops it.
                target.onClickPublicChat();
            }
        });

        // rlPrivate is only a field; the private-chat click is wired to iv_private below, not to
        // this layout.
        target.rlPrivate = Utils.findRequiredViewAsType(source, R.id.rl_private, "field 'rlPrivate'", RelativeLayout.class);
        target.ivNewPot = Utils.findRequiredViewAsType(source, R.id.ivNewPot, "field 'ivNewPot'", ImageView.class);
        target.rlEmotionRoot = Utils.findRequiredViewAsType(source, R.id.emotion_layout, "field 'rlEmotionRoot'", RelativeLayout.class);
        target.contentFrame = Utils.findRequiredViewAsType(source, R.id.contentFrame, "field 'contentFrame'", FrameLayout.class);
        target.ivLiverAvatar = Utils.findRequiredViewAsType(source, R.id.ivLiverAvatar, "field 'ivLiverAvatar'", ImageView.class);
        target.tvLiverName = Utils.findRequiredViewAsType(source, R.id.tvLiverName, "field 'tvLiverName'", MarqueTextView.class);
        target.tvCountTime = Utils.findRequiredViewAsType(source, R.id.tvCountTime, "field 'tvCountTime'", TextView.class);
        target.layoutTimeCount = Utils.findRequiredViewAsType(source, R.id.layoutTimeCount, "field 'layoutTimeCount'", LinearLayout.class);
        target.timeCount = Utils.findRequiredViewAsType(source, R.id.timeCount, "field 'timeCount'", TextView.class);
        // Bound for its click only: no fragment field receives it, and the description mentions
        // only the method.
        view = Utils.findRequiredView(source, R.id.iv_private, "method 'onClickPrivateChat'");
        ivPrivateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onClickPrivateChat takes no arguments, so the clicked view v is not passed on.
                target.onClickPrivateChat();
            }
        });
    }

    /**
     * A subclass binding that overrides unbind must call super, or these fields and listeners stay
     * attached.
     */
    @CallSuper
    @Override
    public void unbind() {
        // Copies target to a local before nulling the field. The rest of the method can clear
        // fragment fields while the binding already reads as released.
        PeiLiaoBaseFragment target = this.target;
        // A second call finds target null and throws before any field is touched, instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears in the same order the constructor assigned, one line per bound field. A field
        // added to the constructor needs a matching line here, or the fragment keeps that view
        // referenced after unbind.
        target.bgCircleS = null;
        target.gifImgHeadS = null;
        target.iconTitle2S = null;
        target.txtFromUserS = null;
        target.icon2S = null;
        target.txtGiftNameS = null;
        target.giftInfoS = null;
        target.ivWinImgs = null;
        target.ivWinImgs1 = null;
        target.ivWinImgs2 = null;
        target.llCountsS = null;
        target.imgGiftS = null;
        target.ivGiftHitS = null;
        target.ivMultiS = null;
        target.llGiftNumS = null;
        target.iconBigGiftS = null;
        target.strJiangS = null;
        target.lyGiftViewS = null;
        target.bgCircle = null;
        target.gifImgHead = null;
        target.iconTitle2 = null;
        target.txtFromUser = null;
        target.icon2 = null;
        target.txtGiftName = null;
        target.giftInfo = null;
        target.ivWinImg = null;
        target.ivWinImg1 = null;
        target.ivWinImg2 = null;
        target.llCounts = null;
        target.imgGift = null;
        target.ivGiftHit = null;
        target.ivMulti = null;
        target.llGiftNum = null;
        target.iconBigGift = null;
        target.strJiang = null;
        target.lyGiftView = null;
        target.bgCircleC = null;
        target.gifImgHeadC = null;
        target.iconTitle2C = null;
        target.txtFromUserC = null;
        target.icon2C = null;
        target.txtGiftNameC = null;
        target.giftInfoC = null;
        target.ivWinImgC = null;
        target.ivWinImgC1 = null;
        target.ivWinImgC2 = null;
        target.llCountsC = null;
        target.imgGiftC = null;
        target.ivGiftHitC = null;
        target.ivMultiC = null;
        target.llGiftNumC = null;
        target.iconBigGiftC = null;
        target.strJiangC = null;
        target.lyGiftViewC = null;
        target.bgCircleD = null;
        target.gifImgHeadD = null;
        target.iconTitle2D = null;
        target.txtFromUserD = null;
        target.icon2D = null;
        target.txtGiftNameD = null;
        target.giftInfoD = null;
        target.ivWinImgD = null;
        target.ivWinImgD1 = null;
        target.ivWinImgD2 = null;
        target.llCountsD = null;
        target.imgGiftD = null;
        target.ivGiftHitD = null;
        target.ivMultiD = null;
        target.llGiftNumD = null;
        target.iconBigGiftD = null;
        target.strJiangD = null;
        target.lyGiftViewD = null;
        target.BigGifHead = null;
        target.BigGifIconVip = null;
        target.BigGifIconVVip = null;
        target.BigGif_bg = null;
        target.BigGifUserId = null;
        target.BigGifContent = null;
        target.BigGiftView = null;
        target.svgaImageView = null;
        target.llMyselfWin = null;
        target.grandView = null;
        target.onClickOut = null;
        target.tvHostId = null;
        target.chatLineView = null;
        target.rlLiverRoot = null;
        target.rlFootBarRoot = null;
        target.rlFootContent = null;
        target.llMsgSendRoot = null;
        target.etSend = null;
        target.ivFace = null;
        target.btnSendMsg = null;
        target.rlBottomBar = null;
        // Only the fragment field is cleared here. The listener on that same view is removed below
        // through llPublicChatView.
        target.ll_public_chat = null;
        target.rlPrivate = null;
        target.ivNewPot = null;
        target.rlEmotionRoot = null;
        target.contentFrame = null;
        target.ivLiverAvatar = null;
        target.tvLiverName = null;
        target.tvCountTime = null;
        target.layoutTimeCount = null;
        target.timeCount = null;

        // Detaches both listeners last, because otherwise the views would keep anonymous listeners
        // that call into the fragment. The holder fields are then nulled, leaving the binding with
        // no view references.
        llPublicChatView.setOnClickListener(null);
        llPublicChatView = null;
        // ivPrivateView cannot be null here: a constructor that returned normally has assigned it,
        // and unbind reaches this line only once because of the check above.
        ivPrivateView.setOnClickListener(null);
        ivPrivateView = null;
    }
}
