/*
 * Runs the home tab: a looping banner, a pager of HomePageFragment lists under two tab strips, and
 * an order-entry card that differs for anchors and viewers. onCreateView builds the page fragments
 * and shared navigator adapter, and onViewCreated wires the order-entry clicks and loads user info
 * from UserInfoMannager or the network. Each onResume calls setonRefresh, which fetches banners,
 * anchor status and order counts and reloads the pages. getAnchorStatc sets the static
 * isAnchorOpen, stores it in SharedPreferences and calls setSwitchIdentity, which swaps
 * fragmentList between a two-page and a four-page set. Network callbacks reach the UI through
 * runOnUiThread, fragmentHandler.post or a GET_ORDER_INFO message handled in doHandler.
 */
package com.dramevik.chat.peiliao.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.hejunlin.superindicatorlibray.CircleIndicator;
import com.hejunlin.superindicatorlibray.LoopViewPager;
import com.quararen.ut.helper.RequestCodeCreator;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.adapter.MyFragmentPagerAdapter;
import com.dramevik.chat.adapter.PicAdapter;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.fragment.BaseLazyFragment;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.BannerModel;
import com.dramevik.chat.model.WebTransportModel;
import com.dramevik.chat.model.base.CommonListResult;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.avtivity.ChatServiceSearchActivity;
import com.dramevik.chat.peiliao.avtivity.IdentityAuthActivity;
import com.dramevik.chat.peiliao.mgr.UserInfoMannager;
import com.dramevik.chat.peiliao.model.OrderEntryModel;
import com.dramevik.chat.peiliao.model.UserInfo;
import com.dramevik.chat.peiliao.order.CreateOrderActivity;
import com.dramevik.chat.peiliao.order.LiverGrabOrderActivity;
import com.dramevik.chat.peiliao.order.ViewerOrderListActivity;
import com.dramevik.chat.peiliao.profile.ProfileEditActivity;
import com.dramevik.chat.peiliao.view.PersonalInfoDialog;
import com.dramevik.chat.peiliao.view.ScaleTransitionPagerTitleView;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.telmevik.web.handle.HttpBusinessCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Acts as its own app bar offset listener. It is added in onCreateView and again on every
 * setonRefresh, and removed in onPause, so collapsing the header only fades the backgrounds while
 * resumed.
 */
public class HomePeiliaoFragment extends BaseLazyFragment implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Pager whose pages come from fragmentList; both MagicIndicator strips are bound to it in
     * initMagicIndicator.
     */
    @BindView(R.id.mAbSlidingTabView)
    ViewPager mAbSlidingTabView;
    /**
     * Banner pager; looping is switched on with setLooperPic(true) in setonRefresh and initBanner
     * and off in onPause.
     */
    @BindView(R.id.viewpager)
    LoopViewPager mLooperViewPager;

    @BindView(R.id.iv_home_search)
    ImageView ivHomeSearch;

    @BindView(R.id.startPL)
    Button startPL;

    @BindView(R.id.indicator)
    CircleIndicator indicator;

    /**
     * Both tab strips use the same commonNavigatorAdapter, so one notifyDataSetChanged refreshes
     * the titles in each.
     */
    @BindView(R.id.tab_pages)
    MagicIndicator tabPages;
    @BindView(R.id.tab_pages2)
    MagicIndicator tabPages2;

    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    /**
     * Its alpha falls toward 0 as the bar collapses past half its range (see onOffsetChanged).
     */
    @BindView(R.id.bg_toolbar_close)
    View bgToolbarClose;
    /**
     * Its alpha grows with the collapse offset, from transparent to opaque white.
     */
    @BindView(R.id.bg_content)
    View bgContent;

    @BindView(R.id.app_bar)
    AppBarLayout appBar;


    /**
     * Only one of the two entry views is visible at a time; setOrderInfo picks it from
     * UserInfoMannager.isAnchor().
     */
    @BindView(R.id.v_order_entry_viewer)
    View vOrderViewer;
    @BindView(R.id.v_order_entry_liver)
    View vOrderLiver;
    /**
     * Shows the viewer's free-anchor count from OrderEntryModel; hidden when the count is 0 or
     * less.
     */
    @BindView(R.id.tv_can_date_count)
    TextView tvFreeAnchorCount;
    /**
     * Anchor badge showing totalCount; hidden when totalCount is 0 or less.
     */
    @BindView(R.id.tv_can_grab_count)
    TextView tvGrabCount;

    /**
     * Its height is set in onCreateView to one third of the screen width.
     */
    @BindView(R.id.rl_banner_layout)
    RelativeLayout rlBannerLayout;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;

    /**
     * Set by casting the host context in onAttach, so the host must be a TabMenuActivity or attach
     * throws ClassCastException; used to start or unbind the video service.
     */
    private TabMenuActivity parentActivity;
    /**
     * Generated once per class load by RequestCodeCreator and passed as the request code to
     * ProfileEditActivity.open.
     */
    private static final int resultCode = RequestCodeCreator.generate();
    private View toolbarClose;
    /**
     * Created once in onCreateView and reused across identity swaps: tabFragment3 and tabFragment4
     * form the two-page set, and the other four form the four-page set.
     */
    HomePageFragment tabFragment,tabFragment1,tabFragment2,tabFragment3,tabFragment4,tabFragment5;
    private MyFragmentPagerAdapter adapter;

    /**
     * Message what-value that routes order-entry responses from getOrderInfo to doHandler.
     */
    private static final int GET_ORDER_INFO = 1120;
    private final String ANCHORTYPE = "anchor";
    private final String VIEWTYPE = "user";
    /**
     * Holds ANCHORTYPE or VIEWTYPE once setOrderInfo has run; while empty, setonRefresh skips the
     * order request.
     */
    private String currType = "";
    /**
     * currCount counts grab orders added locally since the last reset; totalCount is the number
     * shown on the badge. setAnchorOrderInfo resets both from the server.
     */
    private int currCount = 0;
    private int totalCount = 0;
    private OrderEntryModel orderEntryModel;

    /**
     * Filled only by setSwitchIdentity and handed to MyFragmentPagerAdapter, so the pager's pages
     * follow whatever this list holds.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * Becomes true once banners load, after which setonRefresh stops fetching them.
     */
    boolean isShowBanner = false;
    /**
     * While true, the next anchor-status response always applies the layout; later responses
     * rebuild it only when the open state changes.
     */
    boolean isFirstRefresh = true;
    /**
     * Static, so it is shared by every instance; true when the server's list_type is anything
     * other than "anchor".
     */
    public static boolean isAnchorOpen = false;
    /**
     * Banner data that getBanner appends to and onClickBanner indexes by the looper's current
     * item.
     */
    ArrayList<BannerModel> bannerList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home_peiliao, container, false);
        // Gives the navigator adapter a non-null title array before setSwitchIdentity replaces it;
        // getCount reads its length.
        pagesTittle = new String[]{getString(R.string.recommend), getString(R.string.active), getString(R.string.popularity)};
        // Views must be bound here, before rlBannerLayout and appBar are touched below.
        unbinder = ButterKnife.bind(this, view);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBannerLayout.getLayoutParams();
        // For example, a 1080 px wide screen gives a 360 px tall banner.
        params.height = App.screenDpx.widthPixels / 3;
        rlBannerLayout.setLayoutParams(params);

        toolbarClose = view.findViewById(R.id.include_toolbar_close);
        appBar.addOnOffsetChangedListener(this);

        tabFragment = HomePageFragment.newInstance(1);
        tabFragment1 = HomePageFragment.newInstance(2);
        tabFragment2 = HomePageFragment.newInstance(3);
        tabFragment3 = HomePageFragment.newInstance(-1);
        tabFragment4 = HomePageFragment.newInstance(5);
        tabFragment5 = HomePageFragment.newInstance(4);
        // fragmentList is still empty at this point; pages appear once setSwitchIdentity fills it
        // and notifies the adapter.
        adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        mAbSlidingTabView.setAdapter(adapter);
        // With up to four pages in a set, a limit of 4 keeps every page of the current set alive.
        mAbSlidingTabView.setOffscreenPageLimit(4);
        // Runs after the pager has its adapter, because the strips are bound to the pager inside.
        initMagicIndicator();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOrderListener();
    }

    /**
     * Click handlers are set here rather than with ButterKnife. The order info is then loaded
     * straight away if the user info is cached, otherwise after fetchUserinfo returns.
     */
    private void setOrderListener() {
        vOrderViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no order model yet, or no running public order, the viewer is sent to
                // create an order; otherwise to the order list.
                if (orderEntryModel == null || !orderEntryModel.isRuningPubOrder()) {
                    CreateOrderActivity.start(mContext);
                } else {
                    ViewerOrderListActivity.start(mContext);
                }
            }
        });
        vOrderLiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the grab list clears the local increment counter, but setOrderCount
                // still shows totalCount.
                currCount = 0;
                setOrderCount();
                LiverGrabOrderActivity.start(mContext);
            }
        });

        if (UserInfoMannager.INSTANCE.getMUserInfo() != null) {
            setOrderInfo();
        } else {
            fetchUserinfo();
        }
    }

    private void fetchUserinfo() {
        HttpAction.getInstance().getUserCenter(new HttpBusinessCallback() {
            @Override
            public void onSuccess(String callback) {
                super.onSuccess(callback);
                final CommonParseModel<UserInfo> result = (CommonParseModel<UserInfo>) JsonUtil.getInstance()
                        .fromJson(callback, new TypeToken<CommonParseModel<UserInfo>>() {
                        }.getType());

                // Unsuccessful or unparsable responses are ignored; the state updates are posted
                // to fragmentHandler, which processes them in order on the handler's thread.
                if (result != null && HttpFunction.isSuc(result.code)) {
                    fragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            App.saveUserCenterInfo(result.data);
                            UserInfoMannager.INSTANCE.updateUserInfo(result.data);
                            setOrderInfo();
                            // Still true only if no anchor-status response has been applied yet,
                            // so the status is requested again now that user info is stored.
                            if (isFirstRefresh) {
                                getAnchorStatc();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Public entry used to bump the badge when a new grab order arrives; ignored for viewers. For
     * example, totalCount 3 becomes 4 and the badge shows the formatted 4.
     */
    public void increaseCanGrabCount() {
        if (ANCHORTYPE.equals(currType)) {
            currCount++;
            totalCount++;
            tvGrabCount.setText(String.format(getString(R.string.can_grab_count), totalCount));
            tvGrabCount.setVisibility(View.VISIBLE);
        }
    }

    private void setOrderCount() {
        if (totalCount > 0) {
            tvGrabCount.setText(String.format(getString(R.string.can_grab_count), totalCount));
            tvGrabCount.setVisibility(View.VISIBLE);
        } else {
            tvGrabCount.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the entry card and the order type from anchor status, then requests counts for that
     * type.
     */
    private void setOrderInfo() {
        if (UserInfoMannager.INSTANCE.isAnchor()) {
            vOrderLiver.setVisibility(View.VISIBLE);
            vOrderViewer.setVisibility(View.GONE);
            currType = ANCHORTYPE;
        } else {
            vOrderLiver.setVisibility(View.GONE);
            vOrderViewer.setVisibility(View.VISIBLE);
            currType = VIEWTYPE;
        }
        getOrderInfo(currType);
    }

    /**
     * Reads the stored "listModel" flag under the user's uid into isswitchBigPic, then applies the
     * layout through setSwitchIdentity.
     */
    final void setDataView(boolean isOpen) {
        isswitchBigPic = Boolean.valueOf(SharedPreferencesTool.getBooleanValue(mContext, App.loginInfo.uid, "listModel"));
        setSwitchIdentity(isOpen);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parentActivity = (TabMenuActivity) context;
    }

    /**
     * Filled from the "isSetting" field of the anchor-status response; while false, the start
     * button opens profile editing instead of going live.
     */
    boolean isSetting;

    /**
     * Persists isOpen and sets the button drawable from it. The page set itself follows
     * App.newUserInfo.anchorCertifyStatus: status 0 gives two pages and starts the video service,
     * while any other status gives four pages and unbinds it.
     */
    final void setSwitchIdentity(boolean isOpen) {
        SharedPreferencesTool.putValue(mContext, App.loginInfo.uid, "isAnchorOpen", isOpen);
        boolean switchIdentity = App.newUserInfo.anchorCertifyStatus == 0 ? true : false;
        if (isOpen) {
            startPL.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_click_peiliao_close_live));
        } else {
            startPL.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_click_peiliao_start_live));
        }
        if (switchIdentity) {
            // Moves to page 0 before the list is cut to two entries.
            mAbSlidingTabView.setCurrentItem(0);
            pagesTittle = new String[]{getString(R.string.online_user), getString(R.string.my_fans)};
            isswitchBigPic = false;
            fragmentList.clear();
            fragmentList.add(tabFragment3);
            fragmentList.add(tabFragment4);
            tabFragment3.initSwichModel();
            tabFragment4.initSwichModel();
            parentActivity.startVideoService();
            // Keeps the screen on while the two-page set is shown.
            App.getInstance().setScreenOn();
        } else {
            isswitchBigPic = true;
            pagesTittle = new String[]{getString(R.string.recommend), getString(R.string.active), getString(R.string.popularity), getString(R.string.nearby)};
            fragmentList.clear();
            fragmentList.add(tabFragment);
            fragmentList.add(tabFragment1);
            fragmentList.add(tabFragment2);
            fragmentList.add(tabFragment5);
            tabFragment.initSwichModel();
            tabFragment1.initSwichModel();
            tabFragment2.initSwichModel();
            parentActivity.unBindVideoService();
        }

        // Both notifications are needed: the pager must pick up the new fragmentList, and the tab
        // strips the new pagesTittle.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (commonNavigatorAdapter != null) {
            commonNavigatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks in order: no cached user info does nothing; a non-zero certification status opens
     * identity auth; isSetting false opens profile editing; otherwise the online state is toggled.
     */
    @OnClick(R.id.startPL)
    public void onClickOpenPLStatic() {
        if (UserInfoMannager.INSTANCE.getMUserInfo() == null) {
            return;
        }
        if (UserInfoMannager.INSTANCE.getMUserInfo().anchorCertifyStatus != 0) {
            IdentityAuthActivity.Companion.start(mContext,App.newUserInfo.anchorCertifyStatus);
        } else if (!isSetting && getActivity() != null) {
            ProfileEditActivity.Companion.open(getActivity(), resultCode);
        } else if (SharedPreferencesTool.getBooleanValue(getContext(), String.valueOf(App.newUserInfo.uid),"permission", true)) {
            onOpenState();
        } else {
            onOpenState();
        }
    }

    /**
     * When open, it closes through closeChatting and resets the button at once. Otherwise it shows
     * PersonalInfoDialog, and only that dialog's update callback marks the user open and rebuilds
     * the layout.
     */
    public void onOpenState() {
        if (isAnchorOpen) {
            closeChatting();
            startPL.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_click_peiliao_start_live));
        } else {
            PersonalInfoDialog dialog = new PersonalInfoDialog();
            final HomePeiliaoFragment fragment = this;
            dialog.setUpDataListener(() -> {
                isAnchorOpen = true;
                fragment.setSwitchIdentity(isAnchorOpen);
                fragment.startPL.setBackground(ContextCompat.getDrawable(fragment.mContext, R.drawable.btn_click_peiliao_close_live));
            });
            dialog.show(getChildFragmentManager(), "dialog");
        }
    }

    /**
     * The search icon and the search row both open the same search screen.
     */
    @OnClick({R.id.iv_home_search, R.id.rl_search})
    public void onSearch() {
        startActivity(new Intent(getActivity(), ChatServiceSearchActivity.class));
    }

    /**
     * Does nothing when there is no uid. The "data" field is read with optString and parsed again,
     * so it works whether the server sends it as an object or as a JSON string.
     */
    private void getAnchorStatc() {
        if (null != App.loginInfo.uid) {
            HttpAction.getInstance().chattingListType(App.loginInfo, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String callback) {
                    super.onSuccess(callback);
                    if (null != getActivity()) {
                        getActivity().runOnUiThread(() -> {
                            try {
                                JSONObject jsonObj = new JSONObject(callback);
                                String data = jsonObj.optString("data");
                                JSONObject jObj = new JSONObject(data);
                                final String typee = jObj.optString("list_type");
                                // Updated before the user-info check, so it refreshes even when
                                // the layout step is skipped.
                                isSetting = jObj.optBoolean("isSetting");
                                // Without the user info the layout cannot be chosen yet;
                                // fetchUserinfo asks again once it has arrived.
                                if (null == App.newUserInfo) {
                                    return;
                                }
                                // The server value replaces the local certification status, and
                                // setSwitchIdentity then uses it to choose the page set.
                                App.newUserInfo.anchorCertifyStatus = jObj.optInt("isApplyChattingAnchor");
                                // The first response always applies the layout, and its return
                                // skips the chattingyichang call below.
                                if (isFirstRefresh) {
                                    isFirstRefresh = false;
                                    isAnchorOpen = !ANCHORTYPE.equals(typee);
                                    SharedPreferencesTool.putValue(mContext, App.loginInfo.uid, "isAnchorOpen", isAnchorOpen);
                                    setDataView(isAnchorOpen);
                                    return;
                                } else {
                                    // The values are equal only when the new state differs from
                                    // the old one. For example, isAnchorOpen true with list_type
                                    // "anchor" gives true == true, so the state flips to false and
                                    // the layout is rebuilt.
                                    if (isAnchorOpen == ANCHORTYPE.equals(typee)) {
                                        isAnchorOpen = !ANCHORTYPE.equals(typee);
                                        SharedPreferencesTool.putValue(mContext, App.loginInfo.uid, "isAnchorOpen", isAnchorOpen);
                                        setDataView(isAnchorOpen);
                                    } else {
                                        isAnchorOpen = !ANCHORTYPE.equals(typee);
                                        SharedPreferencesTool.putValue(mContext, App.loginInfo.uid, "isAnchorOpen", isAnchorOpen);
                                    }
                                }
                                // Reached only on later refreshes; the request is sent with a null
                                // callback.
                                if (isAnchorOpen) {
                                    HttpAction.getInstance().chattingyichang(App.loginInfo, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
            });
        }

    }


    /**
     * 这个接口关闭开关(接单模式)
     */
    private void closeChatting() {
        // The local state changes only after the server reports success; a missing loginInfo makes
        // this a no-op.
        if (null != App.loginInfo) {
            HttpAction.getInstance().editChattingListType(App.loginInfo, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String callback) {
                    super.onSuccess(callback);
                    if (null != getActivity()) {
                        getActivity().runOnUiThread(() -> {
                            isAnchorOpen = false;
                            setSwitchIdentity(isAnchorOpen);
                        });
                    }
                }
            });
        }
    }

    /**
     * Sends the raw response string as the message object, so parsing and UI updates happen in
     * doHandler.
     */
    private void getOrderInfo(String type) {
        HttpAction.getInstance().orderEntryInfo(App.loginInfo.uid, type, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String callback) {
                super.onSuccess(callback);
                fragmentHandler.obtainMessage(GET_ORDER_INFO, callback).sendToTarget();
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        if (msg.what == GET_ORDER_INFO) {
            CommonParseModel<OrderEntryModel> model = (CommonParseModel<OrderEntryModel>) JsonUtil.getInstance()
                    .fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<OrderEntryModel>>() {
                    }.getType());

            if (model != null && HttpAction.isSuc(model.code)) {
                orderEntryModel = model.data;
                if (ANCHORTYPE.equals(currType)) {
                    setAnchorOrderInfo();
                } else {
                    setViewerOrderInfo();
                }
            }

        }
    }

    /**
     * The server count replaces any local increments, so currCount goes back to 0.
     */
    private void setAnchorOrderInfo() {
        totalCount = orderEntryModel.getPubOrderNums();
        currCount = 0;
        if (totalCount > 0) {
            tvGrabCount.setText(String.format(getString(R.string.can_grab_count), totalCount));
            tvGrabCount.setVisibility(View.VISIBLE);
        } else {
            tvGrabCount.setVisibility(View.GONE);
        }
    }

    private void setViewerOrderInfo() {
        if (orderEntryModel.getFreeAnchorNum() > 0) {
            tvFreeAnchorCount.setText(String.format(getString(R.string.can_date_anchor_count), orderEntryModel.getFreeAnchorNum()));
            tvFreeAnchorCount.setVisibility(View.VISIBLE);
        } else {
            tvFreeAnchorCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setonRefresh(false);

    }

    public boolean isswitchBigPic = false;

    /**
     * isConnn forces a page reload even while open. Banners are fetched only until one load has
     * succeeded, but anchor status is requested on every call.
     */
    public void setonRefresh(boolean isConnn) {
        if (!isShowBanner) {
            getBanner();
        }
        getAnchorStatc();

        if (mLooperViewPager != null && isShowBanner) {
            mLooperViewPager.setLooperPic(true);
        }
        // Re-adds the listener that onPause removes.
        appBar.addOnOffsetChangedListener(this);
        if (!isAnchorOpen || isConnn) {
            // The cast assumes every entry in fragmentList is a HomePageFragment.
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    ((HomePageFragment) fragment).initData();
                }
            }
        }
        if (!TextUtils.isEmpty(currType)) {
            getOrderInfo(currType);
        }
    }

    /**
     * The callback is dropped once the fragment is detached. A success with data appends to
     * bannerList and starts the looper; a success with empty or null data hides the pager; a
     * failure code changes nothing.
     */
    private void getBanner() {
        HttpAction.getInstance().getBanner(AppConfig.banner, App.loginInfo.uid, App.loginInfo.token, AppConfig.AppChannel, new HttpBusinessCallback() {
            @Override
            public void onSuccess(final String callback) {
                super.onSuccess(callback);
                if (isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        CommonListResult<BannerModel> result = (CommonListResult<BannerModel>) JsonUtil.getInstance()
                                .fromJson(callback, new TypeToken<CommonListResult<BannerModel>>() {
                                }.getType());
                        if (result != null && HttpFunction.isSuc(result.code)) {
                            if (result.data != null && !result.data.isEmpty()) {
                                bannerList.addAll(result.data);
                                if (bannerList.size() > 0) {
                                    if (mLooperViewPager != null) {
                                        mLooperViewPager.setVisibility(View.VISIBLE);
                                    }
                                    isShowBanner = true;
                                    initBanner();
                                }
                            } else {
                                isShowBanner = false;
                                if (mLooperViewPager != null) {
                                    mLooperViewPager.setLooperPic(false);
                                    mLooperViewPager.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    final void initBanner() {
        if (mLooperViewPager != null) {
            final HomePeiliaoFragment fragment = this;
            // A banner tap calls onClickBanner, and the indicator is attached only after the
            // adapter is set.
            mLooperViewPager.setAdapter(new PicAdapter(getContext(), bannerList, () -> fragment.onClickBanner()));
            mLooperViewPager.setLooperPic(true);
            indicator.setViewPager(mLooperViewPager);
        }
    }

    /**
     * The looper's current item picks the bannerList entry; WebActivity opens with the model under
     * "msgBanner" only when its url is non-empty.
     */
    private void onClickBanner() {
        WebTransportModel model = new WebTransportModel();
        model.url = bannerList.get(mLooperViewPager.getCurrentItem()).getHref();
        model.title = bannerList.get(mLooperViewPager.getCurrentItem()).getTitle();

        if (!model.url.isEmpty()) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msgBanner", model);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The title source for both tab strips; it is replaced in onCreateView and in each
     * setSwitchIdentity branch.
     */
    String[] pagesTittle = null;

    /**
     * Created with the fragment, before onCreateView, and it reads pagesTittle and mContext each
     * time the strips rebuild.
     */
    private CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return pagesTittle.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(pagesTittle[index]);
            simplePagerTitleView.setTextSize(20);
            simplePagerTitleView.setNormalColor(ContextCompat.getColor(mContext, R.color.color_9B9B9B));
            simplePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.color_2B2B2B));
            // Tapping a title switches the shared pager to that page.
            simplePagerTitleView.setOnClickListener(v -> mAbSlidingTabView.setCurrentItem(index));
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(2);
            indicator.setColors(ContextCompat.getColor(context, R.color.color_5e75ff));
            indicator.setRoundRadius(2);
            return indicator;
        }

    };

    /**
     * Two navigators are needed because a view can have only one parent; both share the adapter
     * and follow the same pager.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.7f);
        commonNavigator.setAdapter(commonNavigatorAdapter);

        CommonNavigator commonNavigator2 = new CommonNavigator(getContext());
        commonNavigator2.setScrollPivotX(0.7f);
        commonNavigator2.setAdapter(commonNavigatorAdapter);

        tabPages.setNavigator(commonNavigator);
        tabPages2.setNavigator(commonNavigator2);

        ViewPagerHelper.bind(tabPages, mAbSlidingTabView);
        ViewPagerHelper.bind(tabPages2, mAbSlidingTabView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops banner looping while paused; setonRefresh restarts it on resume.
        if (mLooperViewPager != null && isShowBanner) {
            mLooperViewPager.setLooperPic(false);
        }
        appBar.removeOnOffsetChangedListener(this);
    }

    /**
     * With range 400 and half 200: at offset 100 the close toolbar is hidden and bgContent alpha
     * is 63; at offset 300 the toolbar shows with alpha (100/200)*255 = 127 and bgContent is 191;
     * at 400 the toolbar background is 0 and the content is 255.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int offset = Math.abs(verticalOffset);
        int range = appBarLayout.getTotalScrollRange();
        int halfRange = range / 2;

        if (offset <= halfRange) {
            toolbarClose.setVisibility(View.GONE);
        } else {
            toolbarClose.setVisibility(View.VISIBLE);
            int alpha = (int) (((float) (range - offset) / halfRange) * 255f);
            bgToolbarClose.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        }

        int alpha = (int) (((float) (offset) / range) * 255f);
        bgContent.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
    }

    /**
     * Forwards onPauseView to each page currently in fragmentList.
     */
    public void onPauseView() {
        for (Fragment fragment : fragmentList) {
            ((HomePageFragment) fragment).onPauseView();
        }
    }
}
