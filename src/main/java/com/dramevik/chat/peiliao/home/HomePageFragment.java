/*
 * Shows a refreshable list of people, and the source of the list depends on the caller's role and
 * on a type number passed in the arguments. Non-anchors get the host list for that type, while
 * anchors get either an online-user list (type -1) or a paged pull list. Each network callback
 * posts the raw JSON to fragmentHandler under a message code, and doHandler parses it into
 * listBeans, the one list that both adapters share. initSwichModel uses anchorCertifyStatus to
 * build either a linear user layout or a two-column grid with voice-clip playback, and only the
 * adapter it built is notified when data arrives. onPause and onPauseView hand off to
 * mediaRecorderUtil.mediaPlayerD.
 */
package com.dramevik.chat.peiliao.home;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.fragment.BaseLazyFragment;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.base.CommonListResult;
import com.dramevik.chat.peiliao.MediaRecorderUtil;
import com.dramevik.chat.peiliao.adapter.PeiLiaoHomeAdapter;
import com.dramevik.chat.peiliao.adapter.PeiLiaoUserOnlineAdapter;
import com.dramevik.chat.peiliao.avtivity.AnchorInfoActivity;
import com.dramevik.chat.peiliao.mgr.UserInfoMannager;
import com.dramevik.chat.peiliao.model.GirlsModel;
import com.dramevik.chat.peiliao.model.UsersModel;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.JsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表，type 取自参数 mediaType；主播且 type 为 -1 时显示在线用户列表
 */
public class HomePageFragment extends BaseLazyFragment {

    /**
     * Assigned by HomePageFragment_ViewBinding in onCreateView and set to null again when
     * onDestroyView unbinds, which is why initSwichModel checks it.
     */
    @BindView(R.id.xr_peiliao_list)
    RecyclerView xrPeiliaoList;
    /**
     * Grid adapter, created only in the anchor-certified branch of initSwichModel; it stays null
     * otherwise, so the 318 branch and the audio wiring skip it.
     */
    PeiLiaoHomeAdapter adapter;

    /**
     * Argument key written by newInstance and read back in onCreateView; when the arguments are
     * absent, type keeps its default of 0.
     */
    public static final String TAG_TYPE = "mediaType";
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    /**
     * Linear adapter for the uncertified layout; the 319 and 322 branches notify only this
     * adapter, and page advances only when it exists.
     */
    private PeiLiaoUserOnlineAdapter peiLiaoUserOnlineAdapter;

    /**
     * The list handed to whichever adapter initSwichModel builds, so clearing or filling it here
     * changes what that adapter shows after a notify.
     */
    private ArrayList<GirlsModel> listBeans = new ArrayList<>();
    /**
     * First page number; page is reset to it before each fresh pull-list request.
     */
    private int indexPage = 1;
    /**
     * Next page to request from listPullUser; it starts at 1 and goes up by one after each
     * successful 322 reply, e.g. from 1 to 2 after the first page loads.
     */
    private int page = indexPage;

    /**
     * Mode read from the arguments: -1 selects the online-user list for anchors, TYPE_ANCHOR turns
     * on load-more, and for non-anchors the value is sent as a string to getAnchorList.
     */
    private int type;
    /**
     * Created anew each time adapterOnItemClick wires the grid and null until then, so both pause
     * paths skip it before that.
     */
    MediaRecorderUtil mediaRecorderUtil;
    /**
     * Adapter position of the row whose clip was last started, or -1 when none; it is used to
     * redraw that row when playback moves to another row or pauses.
     */
    private int positionItem = -1;
    /**
     * Item whose clip was last started; its play flag is cleared when playback is torn down.
     */
    private GirlsModel mListBean;
    private static final int TYPE_ANCHOR = 5;

    /**
     * Shared by both adapters: it resolves the tapped position against listBeans and passes that
     * item's uid and header image view to AnchorInfoActivity.
     */
    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @SuppressLint("RestrictedApi")
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Rejects positions outside listBeans, e.g. a stale position left after a refresh has
            // cleared the list.
            if (position < 0 || position >= listBeans.size()) {
                return;
            }
            GirlsModel model = listBeans.get(position);
            ImageView headerImg = view.findViewById(R.id.iv_header_img);
            //跳转主播个人详情
            if (getActivity() != null) {
                // getActivity returns null once the fragment is detached, and in that case no
                // screen is opened.
                AnchorInfoActivity.Companion.start(getActivity(), model.getUid(), headerImg);
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    };

    /**
     * Stores mediaType in the arguments bundle, which is kept across fragment recreation and read
     * in onCreateView.
     */
    public static HomePageFragment newInstance(int mediaType) {
        HomePageFragment fragment = new HomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_TYPE, mediaType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_peiliao_home_page, container, false);
        // unbinder keeps the binding so that onDestroyView can set the view fields back to null.
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            type = getArguments().getInt(TAG_TYPE);
        }
        refreshLayout.autoRefresh();
        // Each refresh reloads through initData and closes the header after 1000 ms, whether or
        // not the network reply has arrived.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            initData();
            refreshLayout.finishRefresh(1000);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Only TYPE_ANCHOR fetches further pages; every other type ends load-more at once so
            // the footer spinner does not stay visible.
            if (type == TYPE_ANCHOR) {
                getFansList(page);
            } else {
                refreshLayout.finishLoadMore(true);//不显示上啦加载
            }
        });
        // The layout and adapter are set up only when this fragment sits inside a parent fragment;
        // otherwise the list has no adapter until initSwichModel is called.
        if (getParentFragment() != null) {
            initSwichModel();
        }
        return view;
    }

    /**
     * 主播：type=-1 时 getUserList，其他 getFansList；非主播 getHostList
     */
    public void initData() {
        // The role picks the endpoint, and the anchor branch then splits on type.
        if (UserInfoMannager.INSTANCE.isAnchor()) {
            if (type == -1) {//显示用户列表
                getUserList();
            } else {
                // A fresh pull list starts empty and at the first page, because the 322 branch
                // only appends.
                listBeans.clear();
                if (peiLiaoUserOnlineAdapter != null) {
                    peiLiaoUserOnlineAdapter.notifyDataSetChanged();
                }
                page = indexPage;
                getFansList(page);
            }
        } else {
            getHostList(type);
        }

    }

    /**
     * Hands off to mediaPlayerD, clears the playing item's flag and redraws its row so the play
     * indicator resets; it does nothing if no player has been created yet.
     */
    public void onPauseView() {
        if (mediaRecorderUtil != null) {
            mediaRecorderUtil.mediaPlayerD();
            if (mListBean != null) {
                mListBean.setPlay(false);
            }
            if (adapter != null && positionItem >= 0) {
                adapter.notifyItemChanged(positionItem);
            }
        }
    }

    /**
     * 切换布局
     */
    public void initSwichModel() {
        // Skipped when the views are not bound, e.g. before onCreateView or after onDestroyView.
        if (xrPeiliaoList != null) {
            // Playback is halted before the adapter is replaced so that no old row keeps showing
            // as playing.
            if (mediaRecorderUtil != null) {
                mediaRecorderUtil.mediaPlayerD();
                if (mListBean != null) {
                    mListBean.setPlay(false);
                }
            }
            // anchorCertifyStatus 0 selects the linear user layout; any other value selects the
            // grid with audio playback.
            boolean isNoAnchor = App.newUserInfo.anchorCertifyStatus == 0;
            if (isNoAnchor) {
                LinearLayoutManager manager = new LinearLayoutManager(mContext);//改为线性布局
                manager.setOrientation(RecyclerView.VERTICAL);
                xrPeiliaoList.setLayoutManager(manager);
                // Taps on the row's header reach this callback with the uid directly, while
                // whole-row taps go through onItemClickListener.
                peiLiaoUserOnlineAdapter = new PeiLiaoUserOnlineAdapter(mContext, R.layout.item_peiliao_user, listBeans, (view, uid) -> {
                    if (getActivity() != null) {
                        AnchorInfoActivity.Companion.start(getActivity(), uid, view);
                    }
                });
                xrPeiliaoList.setAdapter(peiLiaoUserOnlineAdapter);
                peiLiaoUserOnlineAdapter.setOnItemClickListener(onItemClickListener);
            } else {
                // Two items per row.
                GridLayoutManager manager = new GridLayoutManager(mContext, 2);
                manager.setOrientation(RecyclerView.VERTICAL);
                xrPeiliaoList.setLayoutManager(manager);
                adapter = new PeiLiaoHomeAdapter(getContext(), R.layout.item_peiliao_home_grid, listBeans, PeiLiaoHomeAdapter.TYPE_BIG);
                xrPeiliaoList.setAdapter(adapter);
                adapter.setOnItemClickListener(onItemClickListener);
                // Only the grid adapter gets audio wiring.
                adapterOnItemClick();
            }
        }
    }

    /**
     * Creates a fresh player and registers the grid's play callback, which records the tapped row,
     * plays its audio path and feeds the remaining time back into that row.
     */
    private void adapterOnItemClick() {
        if (adapter != null) {
            if (mListBean != null) {
                mListBean.setPlay(false);
            }
            mediaRecorderUtil = new MediaRecorderUtil(getActivity());
            mediaRecorderUtil.mediaPlayerD();
            // The lambda parameters shadow the fields with the same names, hence the
            // HomePageFragment.this qualifiers below.
            adapter.setListener((holder, mListBean, positionItem) -> {
                // When a different row is tapped, the previous row is redrawn so it drops its
                // playing state; tapping the same row again skips this.
                if (HomePageFragment.this.positionItem != -1 && HomePageFragment.this.positionItem != positionItem) {
                    adapter.notifyItemChanged(HomePageFragment.this.positionItem);
                }
                HomePageFragment.this.positionItem = positionItem;
                HomePageFragment.this.mListBean = mListBean;
                mediaRecorderUtil.playAudio(mListBean.getAudio().getPath());
                mediaRecorderUtil.setMediaPlayerListener(new MediaRecorderUtil.mediaPalyListener() {
                    @Override
                    public void getCurrentPosition(MediaPlayer mMediaPlayer) {
                        // MediaPlayer getters throw IllegalStateException in some player states,
                        // e.g. after release, and such progress ticks are dropped.
                        try {
                            // Remaining time in whole seconds: a duration of 15000 ms at position
                            // 4000 ms gives 15 - 4 = 11, which getMusicTime formats and a
                            // double-quote character follows.
                            int currentPosition = mMediaPlayer.getCurrentPosition() / 1000;
                            int duration = mMediaPlayer.getDuration() / 1000;
                            int leftTime = duration - currentPosition;
                            if (adapter != null) {
                                adapter.setData(holder, String.format("%s\"", mediaRecorderUtil.getMusicTime(leftTime)), mListBean);
                            }
                        } catch (IllegalStateException e) {
                            DebugLogs.e("");
                        }
                    }

                    @Override
                    public void stopPlay(int position) {
                        // When playback stops, the row shows the clip's full time from the model
                        // instead of the countdown.
                        mListBean.setPlay(false);
                        if (adapter != null) {
                            adapter.setData(holder, String.format("%s\"", mListBean.getAudio().getTime()), mListBean);
                        }
                    }
                });
            });
        }
    }

    /**
     * Non-anchor path that sends nothing without login info; the reply is posted as message 318,
     * and only onSuccess is overridden, so this code posts nothing on failure.
     */
    private void getHostList(int type) {
        if (App.loginInfo != null) {
            HttpAction.getInstance().getAnchorList(App.loginInfo, String.valueOf(type), new HttpBusinessCallback() {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    if (fragmentHandler != null) {
                        fragmentHandler.obtainMessage(318, data).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * Anchor online-user request; its reply is posted as message 319.
     */
    private void getUserList() {
        if (App.loginInfo != null) {
            HttpAction.getInstance().chattingOnlineUserList(App.loginInfo, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    fragmentHandler.obtainMessage(319, data).sendToTarget();
                }
            });
        }
    }


    /**
     * Requests the given page of the pull list for the logged-in uid and posts the reply as
     * message 322; page itself is advanced only in doHandler.
     */
    private void getFansList(int page) {
        if (App.loginInfo != null) {
            HttpAction.getInstance().listPullUser(App.loginInfo, App.loginInfo.uid, page, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    fragmentHandler.obtainMessage(322, data).sendToTarget();
                }
            });
        }
    }

    /**
     * Handles the three replies: 318 replaces the list with anchors, 319 replaces it with
     * converted users, and 322 appends converted users.
     */
    @Override
    public void doHandler(Message message) {
        super.doHandler(message);
        switch (message.what) {
            case 318://主播列表
                CommonListResult<GirlsModel> resultModel = JsonUtil.getInstance().fromJson(message.obj.toString(), new TypeToken<CommonListResult<GirlsModel>>() {
                }.getType());
                // The list is replaced only on a parsed, successful reply; a failed reply keeps
                // the previous items.
                if (resultModel != null && HttpFunction.isSuc(resultModel.code)) {
                    listBeans.clear();
                    listBeans.addAll(resultModel.data);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 319://在线用户列表
                // Users are copied field by field into GirlsModel so that one list type serves
                // both adapters; avatar maps to pic and signature maps to sign.
                CommonListResult<UsersModel> resultUserModel = JsonUtil.getInstance().fromJson(message.obj.toString(), new TypeToken<CommonListResult<UsersModel>>() {
                }.getType());
                if (resultUserModel != null && HttpFunction.isSuc(resultUserModel.code)) {
                    listBeans.clear();

                    List<UsersModel> infoModel = resultUserModel.data;
                    // The list was already cleared above, so a successful reply with null data
                    // leaves it empty.
                    if (infoModel != null) {
                        GirlsModel anchorItem;
                        for (UsersModel item : resultUserModel.data) {
                            anchorItem = new GirlsModel();
                            anchorItem.setNickname(item.getNickname());
                            anchorItem.setUid(item.getUid());
                            anchorItem.setPic(item.getAvatar());
                            anchorItem.setSign(item.getSignature());
                            anchorItem.setStatus(item.getStatus());
                            anchorItem.setTab(item.getTab());
                            anchorItem.setCity(item.getCity());
                            anchorItem.setAge(item.getAge());
                            anchorItem.setMember_level(item.getMember_level());
                            anchorItem.setConstellation(item.getConstellation());
                            listBeans.add(anchorItem);
                        }
                    }
                    if (peiLiaoUserOnlineAdapter != null) {
                        peiLiaoUserOnlineAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 322://拉取的用户列表，分页追加
                // Items are appended, not replaced; initData clears the list before it requests
                // page one.
                CommonListResult<UsersModel> resultPullModel = JsonUtil.getInstance().fromJson(message.obj.toString(), new TypeToken<CommonListResult<UsersModel>>() {
                }.getType());
                if (resultPullModel != null && HttpFunction.isSuc(resultPullModel.code)) {
                    List<UsersModel> listData = resultPullModel.data;
                    if (listData != null) {
                        GirlsModel fansPullUser;
                        for (UsersModel item : listData) {
                            fansPullUser = new GirlsModel();
                            fansPullUser.setNickname(item.getNickname());
                            fansPullUser.setUid(item.getUid());
                            fansPullUser.setPic(item.getAvatar());
                            fansPullUser.setSign(item.getSignature());
                            fansPullUser.setStatus(item.getStatus());
                            fansPullUser.setTab(item.getTab());
                            fansPullUser.setCity(item.getCity());
                            fansPullUser.setAge(item.getAge());
                            fansPullUser.setMember_level(item.getMember_level());
                            fansPullUser.setConstellation(item.getConstellation());
                            listBeans.add(fansPullUser);
                        }
                    }
                    if (peiLiaoUserOnlineAdapter != null) {
                        peiLiaoUserOnlineAdapter.notifyDataSetChanged();
                        // page moves on only while the online adapter exists, e.g. from 1 to 2
                        // after the first page.
                        page = page + 1;
                    }
                }
                // Runs for failed and successful replies alike, so load-more is always closed once
                // a 322 message is handled.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore(true);//不显示上啦加载
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen hands off to mediaPlayerD through clearMediaPlay.
        clearMediaPlay();
    }

    /**
     * Unlike onPauseView, this leaves the item's play flag and its row display as they are.
     */
    public void clearMediaPlay() {
        if (mediaRecorderUtil != null) {
            mediaRecorderUtil.mediaPlayerD();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound views to null; initSwichModel checks xrPeiliaoList to detect this state.
        unbinder.unbind();
    }
}
