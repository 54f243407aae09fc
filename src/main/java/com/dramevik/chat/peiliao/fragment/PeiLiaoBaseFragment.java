/*
 * Base screen for a two-party live chat room that binds its views through ButterKnife, runs a
 * public chat list and a private-chat list, and handles gift buying and animation. A global layout
 * listener measures the soft keyboard and posts SHOW_SOFT_KEYB or HIDE_SOFT_KEYB to the fragment
 * handler, and doHandler then resizes the footer and swaps the input row with the bottom bar. Gift
 * sending runs from the GiftFragment listener to sendGiftSelcect (balance check), then getBuygrab
 * (combo timer plus HTTP request), then jsonformatBuygrab on the UI thread, which updates the
 * combo count and coin balance, plays the animation and broadcasts it to the room. Subclasses must
 * call initData to set the liver and viewer ids and create the chat adapter before gifts or
 * private chat are used.
 */
package com.dramevik.chat.peiliao.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGAImageView;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.activity.mgr.TCChatRoomMgr;
import com.dramevik.chat.activity.mgr.TCPrivateChatMgr;
import com.dramevik.chat.adapter.ChatMsgAdapter;
import com.dramevik.chat.adapter.EmotionAdapter;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.fragment.BaseFragment;
import com.dramevik.chat.fragment.FullScreenChatFragment;
import com.dramevik.chat.fragment.PrivateChatListFragment;
import com.dramevik.chat.funaction.AdapterCallBack;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.ChatLineModel;
import com.dramevik.chat.model.GiftAnimationModel;
import com.dramevik.chat.model.GiftModel2;
import com.dramevik.chat.model.MsgModel;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.model.WebTransportModel;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.model.AnchorInfo;
import com.dramevik.chat.peiliao.presenter.PeiLiaoFragmentBasePresenter;
import com.dramevik.chat.peiliao.viewFeature.PeiLiaoBaseFragmentView;
import com.dramevik.chat.utils.AnimationFactory;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.ScreenUtils;
import com.dramevik.chat.utils.SlidingTab.SlidingTabLayout;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.utils.Utility;
import com.dramevik.chat.utils.giftAnimation.GiftLinearLayout;
import com.dramevik.chat.view.CommDialog;
import com.dramevik.chat.view.MarqueTextView;
import com.dramevik.chat.view.SceneAnimation;
import com.tencent.TIMConversation;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract: subclasses supply the layout through getView, their own setup through
 * onFragmentPrepared, and close-view visibility through isShowCloseView. The implemented listener
 * interfaces let the adapter and the child chat fragments call back into this fragment.
 */
public abstract class PeiLiaoBaseFragment extends BaseFragment implements AdapterCallBack, PeiLiaoBaseFragmentView, PrivateChatListFragment.PrivateChatListListener, FullScreenChatFragment.ChatViewStateListener {


    /**
     * Hidden by showGiftView while the gift panel is open, and made visible again by the
     * listener's onCloseGiftView.
     */
    @BindView(R.id.rl_foot_oot)
    protected RelativeLayout rlFootBarRoot;//底部导航（私聊/公聊/礼物）

    @BindView(R.id.btnSendMsg)
    protected Button btnSendMsg;//发送按钮

    @BindView(R.id.et_send)
    protected EditText etSend;//发送编辑框


    /**
     * Shown while the keyboard is up (SHOW_SOFT_KEYB) and set to GONE when the keyboard hides
     * without the emotion panel.
     */
    @BindView(R.id.onClickOut)
    protected View onClickOut;

    @BindView(R.id.ll_msg_send_root)
    protected LinearLayout llMsgSendRoot;//消息容器

    /**
     * Its height is set to screen height minus keyboard height when the keyboard shows, and reset
     * to MATCH_PARENT by lockContentHeight.
     */
    @BindView(R.id.rl_foot_content)//点击表情按钮后，内容区域的容器
    protected RelativeLayout rlFootContent;

    @BindView(R.id.emotion_layout)//点击表情按钮后，内容区域的容器
    protected RelativeLayout rlEmotionRoot;


    @BindView(R.id.ChatLine)
    protected ListView chatLineView;//公聊列表

    @BindView(R.id.rl_private)//底部导航私聊
    protected RelativeLayout rlPrivate;


    @BindView(R.id.rl_bottom_bar)//底部导航（表情/公聊）
    protected RelativeLayout rlBottomBar;

    @BindView(R.id.ivNewPot)
    protected ImageView ivNewPot;//底部导航私聊小红点

    @BindView(R.id.ll_public_chat)
    protected LinearLayout ll_public_chat;//公聊容器

    @BindView(R.id.rl_liver_root_view)
    protected RelativeLayout rlLiverRoot;//主播设置头像跟id容器

    @BindView(R.id.ivLiverAvatar)
    protected ImageView ivLiverAvatar;//主播头像

    @BindView(R.id.tvHostId)
    protected TextView tvHostId;//主播id


    @BindView(R.id.tvLiverName)
    protected MarqueTextView tvLiverName;//主播名字

    /**
     * Combo countdown row; setCancelGiftTimeCount hides it and resets timeCount to "0".
     */
    @BindView(R.id.layoutTimeCount)
    LinearLayout layoutTimeCount;//谈话时间

    @BindView(R.id.tvCountTime)
    protected TextView tvCountTime;//通话时间

    @BindView(R.id.ivFace)
    protected ImageView ivFace;//表情按钮

    @BindView(R.id.contentFrame)
    protected FrameLayout contentFrame;//礼物框容器

    //大礼物
    @BindView(R.id.BigGif_content)
    TextView BigGifContent;

    @BindView(R.id.BigGif_head)
    ImageView BigGifHead;

    @BindView(R.id.BigGif_iconVVip)
    ImageView BigGifIconVVip;

    @BindView(R.id.BigGif_iconVip)
    ImageView BigGifIconVip;

    @BindView(R.id.BigGif_userId)
    TextView BigGifUserId;

    /**
     * This SVGA view and the other BigGif views are passed to sceneAnimation.initShowBiggift for
     * gifts whose cid is "2".
     */
    @BindView(R.id.BigGift)
    SVGAImageView BigGif_bg;

    @BindView(R.id.BigGiftView)
    RelativeLayout BigGiftView;

    @BindView(R.id.grandView1)
    RelativeLayout grandView;

    /**
     * The views from here down to ivMulti form the slot passed to animationFactory.initViewB, in
     * the argument order used there.
     */
    @BindView(R.id.ly_gift_view)
    RelativeLayout lyGiftView;

    @BindView(R.id.icon_title2)
    ImageView iconTitle2;

    @BindView(R.id.icon2)
    ImageView icon2;

    @BindView(R.id.icon_bigGift)
    ImageView iconBigGift;

    @BindView(R.id.ll_gift_num)
    GiftLinearLayout llGiftNum;

    @BindView(R.id.txt_gift_name)
    TextView txtGiftName;

    @BindView(R.id.txt_from_user)
    TextView txtFromUser;

    @BindView(R.id.img_gift)
    ImageView imgGift;

    @BindView(R.id.svgaImageView)
    SVGAImageView svgaImageView;

    @BindView(R.id.gift_info)
    RelativeLayout giftInfo;

    /**
     * Each slot has a main win image and two background images, always passed as the last three
     * arguments of its initView call.
     */
    @BindView(R.id.gif_img_win)
    ImageView ivWinImg;
    @BindView(R.id.gif_img_win_bg1)
    ImageView ivWinImg1;
    @BindView(R.id.gif_img_win_bg2)
    ImageView ivWinImg2;
    @BindView(R.id.gif_img_win_c)
    ImageView ivWinImgC;
    @BindView(R.id.gif_img_win_c_bg1)
    ImageView ivWinImgC1;
    @BindView(R.id.gif_img_win_c_bg2)
    ImageView ivWinImgC2;
    @BindView(R.id.gif_img_win_d)
    ImageView ivWinImgD;
    @BindView(R.id.gif_img_win_d_bg1)
    ImageView ivWinImgD1;
    @BindView(R.id.gif_img_win_d_bg2)
    ImageView ivWinImgD2;

    @BindView(R.id.gif_img_win_s)
    ImageView ivWinImgs;
    @BindView(R.id.gif_img_win_s_bg1)
    ImageView ivWinImgs1;
    @BindView(R.id.gif_img_win_s_bg2)
    ImageView ivWinImgs2;


    @BindView(R.id.gif_img_head)
    ImageView gifImgHead;

    @BindView(R.id.ll_beishu)
    LinearLayout llCounts;

    @BindView(R.id.ll_grand_prix_beishu1)
    LinearLayout llMyselfWin;

    @BindView(R.id.iv_hit_bg)
    ImageView ivGiftHit;

    @BindView(R.id.timeCount)
    TextView timeCount;

    @BindView(R.id.bg_img_gift)
    ImageView bgCircle;

    @BindView(R.id.iv_multi)
    ImageView ivMulti;


    ////////////////c//////////////////////////////////

    @BindView(R.id.ly_gift_view_c)
    RelativeLayout lyGiftViewC;


    /**
     * Views of the C slot, passed to animationFactory.initViewC in the same argument order as the
     * other slots.
     */
    @BindView(R.id.icon_title2_c)
    ImageView iconTitle2C;

    @BindView(R.id.icon2_c)
    ImageView icon2C;

    @BindView(R.id.icon_bigGift_c)
    ImageView iconBigGiftC;

    @BindView(R.id.ll_gift_num_c)
    GiftLinearLayout llGiftNumC;

    @BindView(R.id.txt_gift_name_c)
    MarqueTextView txtGiftNameC;

    @BindView(R.id.txt_from_user_c)
    TextView txtFromUserC;

    @BindView(R.id.img_gift_c)
    ImageView imgGiftC;
    @BindView(R.id.gift_info_c)
    RelativeLayout giftInfoC;

    @BindView(R.id.gif_img_head_c)
    ImageView gifImgHeadC;

    @BindView(R.id.ll_beishu_c)
    LinearLayout llCountsC;

    @BindView(R.id.iv_hit_bg_c)
    ImageView ivGiftHitC;

    @BindView(R.id.bg_img_gift_c)
    ImageView bgCircleC;

    @BindView(R.id.iv_multi_c)
    ImageView ivMultiC;

    @BindView(R.id.strJiang)
    TextView strJiang;
    @BindView(R.id.strJiangC)
    TextView strJiangC;


    ////////////////d//////////////////////////////////

    @BindView(R.id.ly_gift_view_d)
    RelativeLayout lyGiftViewD;


    /**
     * Views of the D slot, passed to animationFactory.initViewD.
     */
    @BindView(R.id.icon_title2_d)
    ImageView iconTitle2D;

    @BindView(R.id.icon2_d)
    ImageView icon2D;

    @BindView(R.id.icon_bigGift_d)
    ImageView iconBigGiftD;

    @BindView(R.id.ll_gift_num_d)
    GiftLinearLayout llGiftNumD;

    @BindView(R.id.txt_gift_name_d)
    MarqueTextView txtGiftNameD;

    @BindView(R.id.txt_from_user_d)
    TextView txtFromUserD;

    @BindView(R.id.img_gift_d)
    ImageView imgGiftD;

    @BindView(R.id.gift_info_d)
    RelativeLayout giftInfoD;

    @BindView(R.id.gif_img_head_d)
    ImageView gifImgHeadD;

    @BindView(R.id.ll_beishu_d)
    LinearLayout llCountsD;


    @BindView(R.id.iv_hit_bg_d)
    ImageView ivGiftHitD;

    @BindView(R.id.bg_img_gift_d)
    ImageView bgCircleD;

    @BindView(R.id.iv_multi_d)
    ImageView ivMultiD;

    @BindView(R.id.strJiangD)
    TextView strJiangD;


    ////////////////s//////////////////////////////////

    @BindView(R.id.ly_gift_view_s)
    RelativeLayout lyGiftViewS;

    /**
     * Views of the S slot; note that they go to animationFactory.initViewA, not to a method named
     * after S.
     */
    @BindView(R.id.icon_title2_s)
    ImageView iconTitle2S;

    @BindView(R.id.icon2_s)
    ImageView icon2S;

    @BindView(R.id.icon_bigGift_s)
    ImageView iconBigGiftS;

    @BindView(R.id.ll_gift_num_s)
    GiftLinearLayout llGiftNumS;

    @BindView(R.id.txt_gift_name_s)
    MarqueTextView txtGiftNameS;

    @BindView(R.id.txt_from_user_s)
    TextView txtFromUserS;

    @BindView(R.id.img_gift_s)
    ImageView imgGiftS;

    @BindView(R.id.gift_info_s)
    RelativeLayout giftInfoS;

    @BindView(R.id.gif_img_head_s)
    ImageView gifImgHeadS;

    @BindView(R.id.ll_beishu_s)
    LinearLayout llCountsS;

    @BindView(R.id.iv_hit_bg_s)
    ImageView ivGiftHitS;

    @BindView(R.id.bg_img_gift_s)
    ImageView bgCircleS;

    @BindView(R.id.iv_multi_s)
    ImageView ivMultiS;

    @BindView(R.id.strJiangS)
    TextView strJiangS;

    //当前页面为是否为主播
    boolean isLiver;

    /**
     * 公聊消息适配器
     */
    protected ChatMsgAdapter chatMsgAdapter;


    //公聊消息内容
    protected ArrayList<ChatLineModel> chatLists = new ArrayList<>();


    /**
     * Last measured visible window height; 0 means nothing has been measured yet, and the first
     * layout pass only records it.
     */
    protected int mVisibleHeight;//工具类用于获取键盘高度

    /**
     * Obtained in onCreateView only when getActivity() is non-null, so it can remain null.
     */
    public Vibrator vibrator;//震动

    private SceneAnimation sceneAnimation;//动画


    /**
     * A new instance is created on every private-chat click; onCloseView refreshes it only while
     * it is visible.
     */
    PrivateChatListFragment privateChatListFragment;

    /**
     * Quantity chosen in the gift panel, stored by onSendGift before the purchase starts.
     */
    protected String selectedNum;//当前选择的礼物数量


    //礼物动画
    private AnimationFactory animationFactory;

    ///////////////////////////////

    int times = 0;

    boolean isStartAccount = false;


    ///////////////////////////////


    //礼物框//

    protected GiftFragment giftViewFragment;

    /**
     * Gift last chosen in the gift panel, stored together with selectedNum.
     */
    protected GiftModel2.DataBean.GrabsBean giftModel;

    /**
     * True while the emotion panel is chosen; HIDE_SOFT_KEYB then keeps that panel visible instead
     * of collapsing the input row.
     */
    protected boolean isShowFace = false;

    protected boolean isHintSamllView = false;

    /**
     * Bridge from the child GiftFragment: it toggles the close view and foot bar as the panel
     * opens and closes, and forwards send requests into the purchase flow.
     */
    private GiftFragment.setGiftListener setGiftListener = new GiftFragment.setGiftListener() {//礼物框监听

        @Override
        public void onShowGiftView() {
            isShowCloseView(false);
        }

        @Override
        public void onCloseGiftView() {
            // The flag is cleared and the foot bar restored here because showGiftView hid it.
            isShowGiftView = false;
            isShowCloseView(true);
            rlFootBarRoot.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSendGift(String selectedNum, GiftModel2.DataBean.GrabsBean giftModel) {
            PeiLiaoBaseFragment.this.selectedNum = selectedNum;
            PeiLiaoBaseFragment.this.giftModel = giftModel;
            // When the current user is the liver, the gift goes to the viewer, otherwise to the
            // liver; liverId is also passed so the recharge dialog can carry it.
            sendGiftSelcect(giftModel, selectedNum, isLiver ? viewerId : liverId, liverId);

        }
    };

    //连赠倒计时
    private boolean isMultiClick = false;//是否在连赠内
    /**
     * Combo window in milliseconds; GiftTimeCount ticks every 100 ms over it, so each purchase of
     * a non-"2" gift reopens a 3-second window.
     */
    private int TimeCount2 = 3000;//可连赠时间
    private GiftTimeCount giftTimeCount = new GiftTimeCount(TimeCount2, 100L);//礼物连赠计时器

    /**
     * Running quantity of the current combo; jsonformatBuygrab adds to it, and onFinish plus
     * setCancelGiftTimeCount reset it.
     */
    private volatile int giftCount = 1;//点击
    /**
     * True until the first successful purchase in a combo, so that purchase sets giftCount instead
     * of adding to it.
     */
    private boolean isFristMulti = true;//是否第一次点击

    /**
     * Message codes for doHandler, posted by globalLayoutListener.
     */
    protected final int SHOW_SOFT_KEYB = 14;//显示软键盘
    protected final int HIDE_SOFT_KEYB = 12;//隐藏软键盘

    String liverId;//直播间主播的用户Id
    String viewerId;//观众id

    /**
     * Passed as the last argument of FullScreenChatFragment.newInstance when a conversation is
     * opened.
     */
    protected String pubId = "0";//对方id
    /**
     * Source of the nickname and cover for the private-chat header; when it is null, null is
     * passed for both.
     */
    AnchorInfo girlInfoModel;


    /**
     * Injects the presenter; nothing in this class creates one.
     */
    public void setPeiLiaoFragmentBasePresenter(PeiLiaoFragmentBasePresenter peiLiaoFragmentBasePresenter) {
        this.peiLiaoFragmentBasePresenter = peiLiaoFragmentBasePresenter;
    }

    PeiLiaoFragmentBasePresenter peiLiaoFragmentBasePresenter;//Presenter


    public abstract View getView(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup container);//onCreateView填充view


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getView(inflater, container);
        // Binding must happen before any field view is used; the unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);


        // Called right after binding, so subclasses can use the bound views, but before the
        // animation factory, emotion pager and keyboard listener are set up.
        onFragmentPrepared();

        if (getActivity() != null) {
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }
        sceneAnimation = new SceneAnimation();
        animationFactory = new AnimationFactory(getContext());

        // Registers the four gift-animation slots; each call takes the slot's container, title and
        // icon views, text views, count layout, hit and win images.
        animationFactory.initViewA(lyGiftViewS, iconTitle2S, icon2S,
                txtFromUserS, txtGiftNameS, iconBigGiftS,
                ivMultiS, llGiftNumS, strJiangS, imgGiftS, gifImgHeadS, bgCircleS,
                giftInfoS, llCountsS, ivGiftHitS, ivWinImgs, ivWinImgs1, ivWinImgs2);
        animationFactory.initViewB(lyGiftView, iconTitle2, icon2,
                txtFromUser, txtGiftName, iconBigGift, ivMulti,
                llGiftNum, strJiang, imgGift, gifImgHead, bgCircle, giftInfo, llCounts,
                ivGiftHit,
                ivWinImg, ivWinImg1, ivWinImg2
        );
        animationFactory.initViewC(lyGiftViewC, iconTitle2C, icon2C,
                txtFromUserC, txtGiftNameC, iconBigGiftC, ivMultiC,
                llGiftNumC, strJiangC, imgGiftC, gifImgHeadC, bgCircleC,
                giftInfoC, llCountsC, ivGiftHitC,
                ivWinImgC, ivWinImgC1, ivWinImgC2
        );

        animationFactory.initViewD(lyGiftViewD, iconTitle2D, icon2D,
                txtFromUserD, txtGiftNameD, iconBigGiftD, ivMultiD,
                llGiftNumD, strJiangD, imgGiftD, gifImgHeadD, bgCircleD, giftInfoD, llCountsD, ivGiftHitD, ivWinImgD, ivWinImgD1, ivWinImgD2);

        // The Rect must exist before the listener is registered, because onGlobalLayout writes the
        // visible frame into it.
        rect = new Rect();
        // Keyboard detection depends on this listener; it is removed in onDestroyView.
        rlLiverRoot.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        setUpEmotionViewPager(view);


        return view;
    }


    public abstract void onFragmentPrepared();//绑定结束完毕后调用，子类做一些初始化操作

    /**
     * 针对Activity的初始化
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must be a BaseActivity, or this cast throws ClassCastException;
        // later code uses it for dialogs, analytics and UI-thread posting.
        activity = (BaseActivity) context;
    }

    BaseActivity activity;


    /**
     * EmotionAdapter is given etSend so that picked emotions go into the message input; the
     * sliding tabs are spread evenly and linked to the pager.
     */
    private void setUpEmotionViewPager(View view) {
        EmotionAdapter adapter = new EmotionAdapter(getChildFragmentManager());

        adapter.setEditView(etSend);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_face_pager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        SlidingTabLayout tabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        tabs.setCustomTabView(R.layout.widget_tab_indicator, R.id.text);
        tabs.setSelectedIndicatorColors(ContextCompat.getColor(mContext, R.color.color_d8d8d8));
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(viewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the gift-animation slots before the views are unbound.
        animationFactory.onDestroy();

        // The listener is removed before unbinding, because it reads rlLiverRoot and rect.
        rlLiverRoot.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        unbinder.unbind();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);

        // Messages can arrive after the fragment is detached; returning here avoids touching views
        // that no longer exist.
        if (!isAdded()) return;


        switch (msg.what) {
            case HIDE_SOFT_KEYB://隐藏键盘
                openkeyboard = false;
                // With the emotion panel chosen, the space left by the keyboard is handed to the
                // panel; otherwise the input row collapses back to the bottom bar and the height
                // lock is reset.
                if (isShowFace) {
                    rlEmotionRoot.setVisibility(View.VISIBLE);
                    isShowCloseView(false);
                } else {
                    if (llMsgSendRoot.getVisibility() == View.VISIBLE) {
                        llMsgSendRoot.setVisibility(View.GONE);
                        rlBottomBar.setVisibility(View.VISIBLE);
                    }
                    onClickOut.setVisibility(View.GONE);
                    lockContentHeight();
                }
                etSend.clearFocus();
                break;
            case SHOW_SOFT_KEYB://显示键盘
                // msg.obj is the keyboard height as an Integer, sent by globalLayoutListener.
                openkeyboard = true;

                int mNavigationBarHeight = ScreenUtils.getVirtualBarHeigh(mContext);
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Example: with heightPixels 2000, keyboard 800 and nav bar 120, the height is
                // 2000-800+120 = 1320 on API 21 and later, and 1200 below API 21 or on the one
                // device model checked by name.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (Build.MODEL.equals("vivo X21i A")) {
                        params.height = App.screenDpx.heightPixels - (int) msg.obj;
                    } else {
                        params.height = App.screenDpx.heightPixels - (int) msg.obj + mNavigationBarHeight;
                    }
                } else {
                    params.height = App.screenDpx.heightPixels - (int) msg.obj;
                }
                rlFootContent.setLayoutParams(params);
                if (llMsgSendRoot.getVisibility() == View.GONE) {
                    llMsgSendRoot.setVisibility(View.VISIBLE);
                    rlBottomBar.setVisibility(View.GONE);
                }
                onClickOut.setVisibility(View.VISIBLE);
                etSend.setFocusable(true);
                etSend.setFocusableInTouchMode(true);
                etSend.requestFocus();

                // The keyboard takes the emotion panel's place, so the panel is closed and the
                // face icon reset.
                closeFaceLayout();
                break;
        }
    }


    /**
     * 获取礼物动画并启动动画
     *
     * @param giftAnimationModel
     */
    @Override
    public void addGifAnimation(GiftAnimationModel giftAnimationModel) {
        // Delegates to addGiftAnimation, so presenter callbacks and local purchases take the same
        // path.
        addGiftAnimation(giftAnimationModel);

    }

    /**
     * Null models are ignored. Gifts with cid "2" close the gift panel and play the full-screen
     * SVGA animation; any other cid goes to the four-slot animation factory.
     */
    public void addGiftAnimation(GiftAnimationModel giftAnimationModel) {
        if (giftAnimationModel == null) {
            return;
        }

        if (giftAnimationModel.getCid().equals("2")) {
            closeGiftView();
            sceneAnimation.initShowBiggift(mContext, BigGif_bg, BigGifHead, BigGifUserId, BigGifContent, giftAnimationModel, BigGiftView);
        } else {
            setGiftModel(giftAnimationModel);

        }

    }

    //关闭礼物框
    public void closeGiftView() {
        // Nothing to close if the gift panel was never created.
        if (giftViewFragment == null) {
            return;
        }
        giftViewFragment.goBack();
    }


    /**
     * 获取购买礼物
     *
     * @param model 礼物Model
     * @param count 点击次数
     */
    @Override
    public void getBuygrab(GiftModel2.DataBean.GrabsBean model, String count, String targetId) {
        // For non-"2" gifts the 3-second combo timer restarts and isMultiClick is set before the
        // request, so a response arriving within the window counts as part of the combo.
        if (!model.getCid().equals("2")) {
            giftTimeCount.cancel();
            giftTimeCount.start();
            isMultiClick = true;
        }
        // The overload takes the same arguments in a different order: target id first.
        getBuygrab(targetId, model, count);
    }

    /**
     * 获取购买礼物
     *
     * @param userId id
     * @param model  礼物Model
     * @param count  点击次数
     */
    public void getBuygrab(String userId, GiftModel2.DataBean.GrabsBean model, String count) {
        // Sends the purchase for userId and the gift id; only success is handled here, and nothing
        // happens if the activity is gone or finishing.
        HttpAction.getInstance().getBuygrab(userId, model.getId(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String content) {

                super.onSuccess(content);
                if (activity == null || activity.isFinishing())
                    return;
                // Parsing and view updates run on the UI thread through runOnUiThread.
                activity.runOnUiThread(() -> jsonformatBuygrab(content, count, model));

            }
        });
    }

    /**
     * 解析购买礼物接口返回数据
     *
     * @param result model
     */
    @Override
    synchronized public void jsonformatBuygrab(String result, String newCount, GiftModel2.DataBean.GrabsBean model) {

        CommonParseModel<GiftAnimationModel.DataBean> dataModel = JsonUtil.getInstance().fromJson(result,
                new TypeToken<CommonParseModel<GiftAnimationModel.DataBean>>() {
                }.getType());

        // A body that does not parse is dropped silently.
        if (null == dataModel) {
            return;
        }
        // The fragment may have been detached while the request was in flight.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (HttpFunction.isSuc(dataModel.code)) {
            GiftAnimationModel giftAnimationModel = new GiftAnimationModel();
            if (isMultiClick) {
                if (!isFristMulti) {//非第一次点击
                    // Integer.parseInt throws on a non-numeric count.
                    giftCount += Integer.parseInt(newCount);//相加
                } else {//第一次点击
                    isFristMulti = false;
                    giftCount = Integer.parseInt(newCount);//第一次点击则为本次数量
                }
            } else {
                isFristMulti = true;
                giftCount = 1;
            }


            // newCount is the quantity of this purchase and giftCount the running combo total
            // shown by the animation.
            giftAnimationModel = giftAnimationModel.makeGiftAnimationModel(dataModel.data, model,
                    App.loginInfo, newCount, giftCount, String.valueOf(1), model.getSilver());

            // The server's remaining balance replaces the local coin value and is saved, so later
            // balance checks in sendGiftSelcect use it.
            App.newUserInfo.coin = Double.parseDouble(dataModel.data.getRemainCoins());
            App.saveUserCenterInfo(App.newUserInfo);

            // The animation is played locally first, then the panel's coin display is refreshed,
            // then the same model is sent to the room as a custom message of type 257.
            addGiftAnimation(giftAnimationModel);
            if (null != giftViewFragment) {
                giftViewFragment.setCoins(model);
            }
            //并且将对象转化成Json，发送透传消息
            TCChatRoomMgr.getInstance().sendCustomMessage(257, JsonUtil.getInstance().toJson(giftAnimationModel));
        } else {

            // On a failure code the server's message is shown as a toast.
            if (isAdded() && getActivity() != null) {
                getActivity().runOnUiThread(() -> ToastUtils.showToast(getActivity(), dataModel.message));
            }


        }
    }

    /**
     * 显示礼物框
     *
     * @param girlInfo
     * @param liverId
     */
    protected void showGiftView(String girlInfo, String liverId) {
        // Without a fragment manager the fragment is not attached, so no panel is shown.
        if (getFragmentManager() == null) return;
        isShowGiftView = true;
        // The foot bar is hidden while the panel is open; onCloseGiftView restores it.
        rlFootBarRoot.setVisibility(View.GONE);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENTNAME", girlInfo);
        bundle.putString("adminUid", liverId);
        // The panel is created once under the tag "GiftAminViewFragment"; on later opens it gets
        // new arguments and a direct onResume call to refresh, and is shown again.
        if (giftViewFragment == null) {
            giftViewFragment = new GiftFragment();
            giftViewFragment.setArguments(bundle);
            ft.add(R.id.contentFrame, giftViewFragment, "GiftAminViewFragment").show(giftViewFragment);
        } else {
            giftViewFragment.setArguments(bundle);
            giftViewFragment.onResume();
            ft.show(giftViewFragment);
        }

        //礼物选择监听
        giftViewFragment.setGiftListener(setGiftListener);
        // State loss is allowed so that opening the panel late in the lifecycle does not throw.
        ft.commitAllowingStateLoss();
    }

    /**
     * Ends a combo completely: stops the timer, hides the countdown row and resets all three combo
     * values to their start state.
     */
    public void setCancelGiftTimeCount() {
        if (null != giftTimeCount) {
            giftTimeCount.cancel();
        }
        if (layoutTimeCount != null) {
            timeCount.setText(0 + "");
            layoutTimeCount.setVisibility(View.GONE);
        }
        isMultiClick = false;
        isFristMulti = true;
        giftCount = 1;
    }


    /**
     * 发送礼物
     *
     * @param targetId 用户id
     * @param model
     * @param liverId
     */

    public void sendGiftSelcect(GiftModel2.DataBean.GrabsBean model, String newCount, String targetId, String liverId) {

        double coins = App.newUserInfo.coin;

        // A null count or an empty price means nothing is sent.
        if (newCount == null || model.getGrab_price().isEmpty()) {
            return;
        }

        if (Integer.parseInt(newCount) * Double.parseDouble(model.getGrab_price()) > coins && model.getSilver().equals("0")) {
            if (isLiver) {
                ToastUtils.showToast(getActivity(), getString(R.string.tip_coin_not_enough));
            } else {
                onCoins(getActivity().getString(R.string.dialog_coins_insufficient_recharge), liverId);
            }

        } else {
            // An analytics event is logged before every purchase request.
            MobclickAgent.onEvent(activity, "interact_anchor");
            getBuygrab(model, newCount, targetId);
        }
    }


    /**
     * 余额不足弹窗
     */
    protected void onCoins(final String content, String uid) {

        // onOK opens the recharge web page only when content equals the recharge string; uid is
        // carried as auid. Cancel does nothing.
        new CommDialog().CommDialog(activity, activity.getString(R.string.dialog_title_coins_insufficient),
                activity.getString(R.string.dialog_coins_insufficient_recharge),
                false, R.color.color_ff9600,
                activity.getString(R.string.dialog_confirm_gorecharge), activity.getString(R.string.dialog_btn_cancel)
                , new CommDialog.Callback() {
                    @Override
                    public void onOK() {
                        if (content.equals(activity.getString(R.string.dialog_coins_insufficient_recharge))) {
                            WebTransportModel transportModel = new WebTransportModel();
                            transportModel.url = AppConfig.payPal;
                            transportModel.title = activity.getString(R.string.title_recharge);
                            transportModel.auid = uid;
                            WebActivity.startWebActivity(activity, transportModel);

                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });


    }

    /**
     * Image clicks from the chat adapter are ignored here.
     */
    @Override
    public void onClickImage(String url) {

    }

    /**
     * 开始礼物计时
     */
    private class GiftTimeCount extends CountDownTimer {

        /**
         * @param millisInFuture    总计时长
         * @param countDownInterval 间隔时间  （每隔多少毫秒回调一次）
         */
        private GiftTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isMultiClick = true;
        }

        @Override
        public void onFinish() {
            isMultiClick = false;
            giftCount = 0;
        }

    }


    public void setGiftModel(GiftAnimationModel giftAnimationModel) {
        // Returns when the factory is not yet created, that is before onCreateView.
        if (animationFactory == null) return;
        animationFactory.setDataFactory(giftAnimationModel);
    }


    /**
     * 主播公聊需要发的消息
     *
     * @param msg
     */
    public void sendChatMessage(String msg) {
        if (getActivity() == null) return;
        buildMsgModle(260, msg, 0);
        TCChatRoomMgr.getInstance().sendMessage(260, App.loginInfo, msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                if (i == 10017 && isAdded()) {
                    ToastUtils.showToast(getActivity(), getString(R.string.tips_chat_message_nospeek));
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {

            }
        });
    }


    //自己的公聊消息//
    @Override
    public void buildMsgModle(int userAction, String msg, int mGroup) {
        // Builds the chat line from the logged-in uid and the saved profile; the text is stored
        // both raw and wrapped in a JSON MsgModel.
        ChatLineModel msgContent = new ChatLineModel();
        msgContent.userAction = userAction;
        msgContent.userId = App.loginInfo.uid;
        msgContent.headPic = App.newUserInfo.avatar;
        msgContent.nickName = App.newUserInfo.nickname;
        msgContent.normal_Msg = msg;
        MsgModel msgModel = new MsgModel(msg);
        msgContent.msg = JsonUtil.getInstance().toJson(msgModel);


        addPublicMsg(msgContent);
    }


    /**
     * 添加消息到公聊列表里
     *
     * @param msgContent
     */
    @Override
    public void addPublicMsg(ChatLineModel msgContent) {
        // The list is updated only while attached. Before initData creates the adapter, entries
        // are kept without a refresh and show once the adapter is set.
        if (!isAdded()) return;
        chatLists.add(msgContent);
        if (chatMsgAdapter != null) {
            chatMsgAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 点击消息框
     */
    @OnClick(R.id.ll_public_chat)
    public void onClickPublicChat() {

        // The bottom bar is swapped for the input row, and the text is cleared only when the row
        // was hidden. The footer resize happens later, when the keyboard listener reports the
        // keyboard.
        if (rlBottomBar.getVisibility() == View.VISIBLE)
            rlBottomBar.setVisibility(View.GONE);

        if (llMsgSendRoot.getVisibility() == View.GONE) {
            llMsgSendRoot.setVisibility(View.VISIBLE);
            etSend.setHint(R.string.xml_hint_message);
            etSend.setFocusable(true);
            etSend.setText("");
        }
        Utility.openKeybord(etSend, mContext);

    }

    /**
     * 点击私聊按钮
     */
    @OnClick(R.id.rl_private)
    public void onClickPrivateChat() {
        if (getFragmentManager() == null) return;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The header row is the conversation with the other side of the call, not oneself.
        String peer = isLiver ? viewerId : liverId;
        // A new dialog fragment is built on every click; the header uses the partner's nickname
        // and cover when girlInfoModel is set.
        privateChatListFragment = PrivateChatListFragment.newInstance(peer,
                girlInfoModel != null ? girlInfoModel.getProfile().getNickname() : null,
                girlInfoModel != null ? girlInfoModel.getProfile().getCover() : null);
        privateChatListFragment.show(ft, "PrivateChatListFragment");
        // Registers this fragment so that closing the list (goKillView) and choosing a row
        // (onClickChatItem) come back here.
        privateChatListFragment.setClosePrivateChatList(this);
    }

    @Override
    public void goKillView() {
        // When the list closes, the red dot is recomputed from the conversation list.
        ShowUnReadNum();
    }

    /**
     * 点击会话列表item
     */
    @Override
    public void onClickChatItem(PrivateChatListModel chatListModel) {
        // The chat opens full screen as a child dialog; this fragment listens so it can refresh
        // the list when the chat closes.
        FullScreenChatFragment fullScreenChatFragment = FullScreenChatFragment.newInstance(chatListModel, 1, false, pubId);
        fullScreenChatFragment.show(getChildFragmentManager(), "FullScreenChatFragment");
        fullScreenChatFragment.setChatViewStateListener(this);
    }

    /**
     * 聊天界面退出时调用，用于刷新会话列表
     */
    @Override
    public void onCloseView() {
        if (privateChatListFragment != null && privateChatListFragment.isVisible()) {
            // The list data and header are reloaded 500 ms later, and only if the list is still
            // visible.
            fragmentHandler.postDelayed(() -> {
                privateChatListFragment.initData();
                privateChatListFragment.initHead();
            }, 500);
        }
    }


    /**
     * 判断会话列表所有会话是否有未读消息
     */
    private void ShowUnReadNum() {
        // Only C2C conversations are checked, using the text of their last message. The first one
        // with unread messages and non-empty text shows the dot and stops the scan; each other
        // message checked hides it. With no C2C messages, the dot stays unchanged.
        List<TIMConversation> timConversations = TCPrivateChatMgr.getInstance().getConversionList();
        for (TIMConversation timConversation : timConversations) {
            if (timConversation.getType().name().equals("C2C")) {
                List<TIMMessage> timMessageList = timConversation.getLastMsgs(1);
                for (TIMMessage timMessage : timMessageList) {
                    String contentMsg = new String(timMessage.msg.getElem(0).getText().getContent());

                    if (timConversation.getUnreadMessageNum() > 0 && (!contentMsg.isEmpty() && (Utility.isChinese(contentMsg)
                            ||  !Utility.isChinese(contentMsg)))) {
                        isHintMessageNum(true);
                        return;
                    } else {
                        isHintMessageNum(false);
                    }

                }
            }
        }
    }

    /**
     * 显示/隐藏消息提示小红点
     *
     * @param isHint
     */
    public void isHintMessageNum(boolean isHint) {
        // The view may already be unbound when this is called from callbacks.
        if (this.ivNewPot != null) {
            ivNewPot.setVisibility(isHint ? View.VISIBLE : View.GONE);
        }
    }

    public void setOfficeMsg(String msg) {
        // Forwards to the list created in onClickPrivateChat.
        privateChatListFragment.setOfficeMsg(msg);
    }


    /**
     * 关闭表情面板
     */
    protected void closeFaceLayout() {
        // Also restores the close view and resets the face button icon.
        isShowFace = false;
        rlEmotionRoot.setVisibility(View.GONE);
        isShowCloseView(true);
        ivFace.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_face));
    }

    /**
     * 处理表情按钮是否可见
     *
     * @param isShow
     */
    abstract void isShowCloseView(boolean isShow);

    //输入法是否是显示的状态
    protected boolean openkeyboard = false;

    /**
     * Keyboard detection. Example: root height 2000 and visible height 1200 give a keyboard height
     * of 800, which is above 2000/5 = 400, so SHOW_SOFT_KEYB is posted with 800. Going back to a
     * visible height of 1900 gives 100, which posts HIDE_SOFT_KEYB.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            rlLiverRoot.getWindowVisibleDisplayFrame(rect);
            // 计算出可见屏幕的高度
            int displayHight = rect.height();
            // 获得屏幕整体的高度
            int hight = rlLiverRoot.getRootView().getHeight();
            // 获得键盘高度
            int keyboardHeight = hight - displayHight;
            // Layout passes that leave the visible height unchanged are ignored, so each message
            // is posted only on a change.
            if (mVisibleHeight == displayHight) {
                return;
            }
            //first init.
            if (mVisibleHeight == 0) {
                mVisibleHeight = displayHight;
                return;
            }
            //the keyboard visible state is the whether changed
            mVisibleHeight = displayHight;
            boolean visible = keyboardHeight > hight / 5;//键盘超过了5分之一则显示（键盘高度通常都会超过5分之一）
            if (visible) {
                //keyboard visible.
                getFragmentHandler().obtainMessage(SHOW_SOFT_KEYB, keyboardHeight).sendToTarget();
            } else {
                //keyboard hide.
                if (openkeyboard) {
                    // A hide is posted only after a show, so small height changes while the
                    // keyboard is closed do not collapse the footer.
                    getFragmentHandler().obtainMessage(HIDE_SOFT_KEYB).sendToTarget();
                }
            }
        }
    };

    //表情跟键盘布局由于是公用一个布局，这里使用一个逻辑将其隔离
    protected void lockContentHeight() {
        // 隐藏输入法后，底部的表情栏也诗句隐藏
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // With both the keyboard and the emotion panel hidden, the footer content goes back to
        // full size.
        rlFootContent.setLayoutParams(params);//键盘跟表情都隐藏时，使用match_Parent
        closeFaceLayout();
    }

    /**
     * 发送公聊消息
     */
    protected void sendMessage() {
        final String videoMsg = etSend.getText().toString().trim();
        // Blank input shows a toast and leaves the input row and keyboard as they are.
        if (TextUtils.isEmpty(videoMsg)) {
            ToastUtils.showToast(getActivity(), getString(R.string.tip_input_empty));
            return;
        }
        // The input is cleared and the bottom bar restored before sending; the trimmed text was
        // already captured.
        etSend.setText("");
        if (rlBottomBar.getVisibility() == View.GONE) {
            rlBottomBar.setVisibility(View.VISIBLE);
        }

        if (llMsgSendRoot.getVisibility() == View.VISIBLE) {
            llMsgSendRoot.setVisibility(View.GONE);
            etSend.setFocusable(false);
        }
        //隐藏软键盘
        lockContentHeight();
        // The keyboard is closed directly; the listener then sees the height change and posts
        // HIDE_SOFT_KEYB.
        Utility.closeKeybord(etSend, mContext);

        sendChatMessage(videoMsg);
    }


    /**
     * 可见窗口区域，用于计算键盘高度
     */
    protected Rect rect;

    /**
     * 给头像获取进行填充与填充个人信息
     *
     * @param pubHeadPic
     * @param girlNumber
     * @param liverId
     */
    protected void initData(String pubHeadPic, String liverId, String girlNumber, boolean isLiver, String viewId) {

        // The liver and viewer ids set here decide the gift target and the private-chat peer, so
        // this must run before either is used.
        this.isLiver = isLiver;
        this.liverId = liverId;
        this.viewerId = viewId;

        //不同用户头像加载
        GlideHelper.loadCircle(ivLiverAvatar, pubHeadPic);
        tvHostId.setText(String.format("%s%s", getString(R.string.app_userId), liverId));

        tvLiverName.setText(girlNumber);

        // The adapter wraps the shared chatLists, so messages added before this call appear once
        // it is set.
        chatMsgAdapter = new ChatMsgAdapter(mContext, R.layout.item_chat_line, chatLists, this);
        chatLineView.setAdapter(chatMsgAdapter);
        chatMsgAdapter.notifyDataSetChanged();


    }


    //====Gift=Gift=Gift=Gift=Gift=Gift=Gift=Gift=Gift=Gift=Gift=Gift=Gift=Gift=Gift=Gift=//

    protected boolean isShowGiftView = false;
}
