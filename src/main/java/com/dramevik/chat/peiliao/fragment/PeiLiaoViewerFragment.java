/*
 * Runs the viewer's side of a paid one-to-one video chat: it binds the chat controls, sends their
 * clicks to the host activity's PeiLiaoViewerInterface or to the presenter, and keeps a one-second
 * timer that shows elapsed time and asks for a coin deduction each minute. The room model travels
 * to the fragment as JSON in its arguments and is parsed back in onFragmentPrepared, which also
 * builds the presenter and the popups. Room messages are passed on to the presenter once the
 * model, the presenter and the host interface all exist. The timer, the connection watchdog and
 * stopRoom all use the inherited fragmentHandler, so a single removeCallbacksAndMessages call
 * stops all of them.
 */
package com.dramevik.chat.peiliao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.fragment.FullScreenChatFragment;
import com.dramevik.chat.fragment.PrivateChatListFragment;
import com.dramevik.chat.peiliao.PeiLiaoRoomInterface.PeiLiaoViewerInterface;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.peiliao.avtivity.ViewerChatCPrewActivity;
import com.dramevik.chat.peiliao.mgr.TCPeiLiaoMgr;
import com.dramevik.chat.peiliao.model.PeiLiaoViewerModel;
import com.dramevik.chat.peiliao.presenter.PeiLiaoViewer4CPreviewFragmentPresenter;
import com.dramevik.chat.peiliao.view.NoCoinPup;
import com.dramevik.chat.peiliao.viewFeature.PeiLiaoViewerFragmentView;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.utils.Utility;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

public class PeiLiaoViewerFragment extends PeiLiaoBaseFragment implements PrivateChatListFragment.PrivateChatListListener,
        FullScreenChatFragment.ChatViewStateListener, PeiLiaoViewerFragmentView, LiverInfoFragmengDailog.OnConcernListener {

    /**
     * Bundle key under which newInstance stores the JSON form of the viewer model and
     * onFragmentPrepared reads it back.
     */
    private static final String VIEWER_MODEL = "peiLiaoViewerModel";
    @BindView(R.id.ivBeautyClick)
    ImageView ivBeautyClick;
    @BindView(R.id.tb_switch_viewer)
    ToggleButton tbSwitchCamera;
    @BindView(R.id.ivGift)
    ImageView ivGift;
    @BindView(R.id.ivLiverAvatar)
    ImageView ivLiverAvatar;
    @BindView(R.id.tv_concern)
    TextView tv_concern;
    /**
     * Stays null until onFragmentPrepared parses it, so onReceiveMsg and onSystemMsg drop messages
     * that arrive before then.
     */
    PeiLiaoViewerModel peiLiaoViewerModel;
    PeiLiaoViewerInterface peiLiaoViewerInterface;
    PeiLiaoViewer4CPreviewFragmentPresenter peiLiaViewerFragmentPresenter;
    NoCoinPup noCoinPup;
    LiverInfoFragmengDailog liverInfoFragmengDailog;
    /**
     * Read only by the timer at the 60-second tick, to decide whether a coin balance check runs
     * there.
     */
    private boolean isCanUseExp = false;

    /**
     * The model is stored as a Gson JSON string rather than as a Parcelable, so PeiLiaoViewerModel
     * must survive a Gson round trip.
     */
    public static PeiLiaoViewerFragment newInstance(PeiLiaoViewerModel peiLiaoViewerModel) {
        PeiLiaoViewerFragment fragment = new PeiLiaoViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VIEWER_MODEL, new Gson().toJson(peiLiaoViewerModel));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_chat_viewer, container, false);
    }

    /**
     * 设置是否可以使用体验时长
     */
    public void setCanUseExp(boolean isCanUseExp) {
        this.isCanUseExp = isCanUseExp;
    }

    @Override
    public void onFragmentPrepared() {
        // The liver id and girlInfoModel come from the parsed model, and the follow-state request,
        // the gift button and the timer all rely on them.
        if (getArguments() != null) {
            String viewerModel = getArguments().getString(VIEWER_MODEL);
            peiLiaoViewerModel = new Gson().fromJson(viewerModel, PeiLiaoViewerModel.class);
            this.girlInfoModel = peiLiaoViewerModel.getGirlInfoModel();
            liverId = peiLiaoViewerModel.getGirlInfoModel().getProfile().getUid();

        }
        noCoinPup = new NoCoinPup(getActivity());

        liverInfoFragmengDailog = new LiverInfoFragmengDailog();
        liverInfoFragmengDailog.setOnConcernListener(this);
        // The presenter has to be handed to the base class before the follow-state request starts,
        // so the base fragment already has it when the reply arrives.
        peiLiaViewerFragmentPresenter = new PeiLiaoViewer4CPreviewFragmentPresenter(((BaseActivity) getActivity()), this);
        setPeiLiaoFragmentBasePresenter(peiLiaViewerFragmentPresenter);
        peiLiaViewerFragmentPresenter.getUserIsFollow(liverId);

        initData(girlInfoModel.getProfile().getCover(), girlInfoModel.getProfile().getUid(), girlInfoModel.getProfile().getNickname(), false, App.loginInfo.uid);
        // Watchdog: the first timer tick runs at once and sets times to 1, so times is still 0
        // after 20 seconds only if startAccounting never ran. In that case the room is closed with
        // a network error.
        fragmentHandler.postDelayed(() -> {
            //等待20秒后仍未开始计时，认为网络不好
            if (times == 0) {
                closeRoom(getString(R.string.tip_net_exception_connect_failed));
                ToastUtils.showToast(getActivity(), R.string.tip_connect_failed_cheack_net);
            }
        }, 20 * 1000);
    }

    @Override
    void isShowCloseView(boolean isShow) {
        // Can be called before onFragmentPrepared has created the presenter, so the null check
        // keeps an early call from doing anything.
        if (peiLiaViewerFragmentPresenter != null)
            peiLiaViewerFragmentPresenter.setCloseViewIsShow(isShow);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A ViewerChatCPrewActivity host supplies the interface, a legacy ViewerChatActivity is
        // the interface. Any other host is only logged, and peiLiaoViewerInterface stays null.
        if (context instanceof ViewerChatCPrewActivity) {
            peiLiaoViewerInterface = ((ViewerChatCPrewActivity) context).getLiveinteface();
        } else if (context instanceof PeiLiaoViewerInterface) {
            peiLiaoViewerInterface = (PeiLiaoViewerInterface) context;
        } else {
            DebugLogs.e(context.toString()
                    + " must implement peiLiaoLiverInterface");
        }
    }

    @OnClick({R.id.tb_switch_viewer, R.id.ivBeautyClick, R.id.ivGift, R.id.ivFace, R.id.layoutTimeCount, R.id.onClickOut, R.id.btnSendMsg, R.id.ivLiverAvatar, R.id.tv_concern})
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btnSendMsg://发送消息
                sendMessage();
                break;
            case R.id.ivBeautyClick://美颜设置
                onClickOut.setVisibility(View.VISIBLE);
                peiLiaoViewerInterface.showBeautySetting();
                isShowCloseView(false);
                break;
            case R.id.ivFace://笑脸
                // Toggles between the emotion panel and the soft keyboard; isShowFace tracks which
                // one is showing, and the icon switches to a keyboard while the panel is open.
                if (isShowFace) {
                    closeFaceLayout();
                    Utility.openKeybord(etSend, mContext);
                } else {
                    isShowFace = true;
                    ivFace.setImageDrawable(ContextCompat.getDrawable(mContext,
                            R.drawable.icon_keyboard));
                    rlEmotionRoot.setVisibility(View.VISIBLE);
                    Utility.closeKeybord(etSend, mContext);
                    llMsgSendRoot.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ivGift://礼物
                showGiftView(girlInfoModel.getProfile().getNickname(), liverId);
                break;
            case R.id.ivLiverAvatar://主播详情
                liverInfoFragmengDailog.show(getChildFragmentManager(), "liverInfoFragmengDailog", liverId);
                break;
            case R.id.layoutTimeCount://赠送礼物
                // Sends the selected gift and amount; liverId is passed for both id arguments.
                sendGiftSelcect(giftModel, selectedNum, liverId, liverId);
                break;
            case R.id.onClickOut:
                // Tapping outside closes any open panel: it restores the bottom bar, hides the
                // message input, locks the content height, shows the close view again, hides the
                // beauty settings and closes the keyboard.
                if (rlBottomBar.getVisibility() == View.GONE) {
                    rlBottomBar.setVisibility(View.VISIBLE);
                }
                if (llMsgSendRoot.getVisibility() == View.VISIBLE) {
                    llMsgSendRoot.setVisibility(View.GONE);
                }
                lockContentHeight();
                isShowCloseView(true);
                peiLiaoViewerInterface.hideBeautySetting();
                Utility.closeKeybord(etSend, mContext);
                break;
            case R.id.tb_switch_viewer:
                // A checked toggle pauses the viewer's own stream push and an unchecked one
                // resumes it.
                if (tbSwitchCamera.isChecked()) {
                    peiLiaoViewerInterface.onPausePush();
                } else {
                    peiLiaoViewerInterface.onResumePush();
                }
                break;
            case R.id.tv_concern:
                peiLiaViewerFragmentPresenter.followUser(liverId);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A paused push is paused again on resume, so the stream follows the toggle's checked
        // state after the fragment returns to the foreground.
        if (tbSwitchCamera.isChecked()) {
            peiLiaoViewerInterface.onPausePush();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach every call that uses this interface without a null check, such as closeRoom
        // or the click handlers, would throw, so callers must stop using the fragment after
        // detach.
        peiLiaoViewerInterface = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 接受消息
     */
    public void onReceiveMsg(int userAction, String msg, TIMUserProfile userProfile, String requestId) {
        // Room messages are dropped unless the model, the presenter and the host interface all
        // exist; the room id passed on comes from the model.
        if (peiLiaoViewerModel == null || peiLiaViewerFragmentPresenter == null || peiLiaoViewerInterface == null)
            return;
        peiLiaViewerFragmentPresenter.processReceiveMsg(userAction, msg, userProfile, requestId, peiLiaoViewerModel.getRoomId());
    }

    /**
     * 接受系统消息进行提示
     */
    public void onSystemMsg(String msg) {
        if (peiLiaoViewerModel == null || peiLiaViewerFragmentPresenter == null || peiLiaoViewerInterface == null)
            return;
        peiLiaViewerFragmentPresenter.processSystemMsg(msg);
    }

    public void onReceiveC2C(TIMMessage message) {
        // The unread hint shows only when the conversation has unread messages and a non-empty
        // peer id.
        if (message.getConversation().getUnreadMessageNum() > 0 && !message.getConversation().getPeer().isEmpty())//未读信息数>0
            isHintMessageNum(true);
        else
            isHintMessageNum(false);
    }

    @Override
    public void onSocketSwitch(boolean isClose) {
    }

    @Override
    public void adminShutdownRoom() {
        peiLiaoViewerInterface.adminShutdownRoom();
    }

    public boolean onKeyDown() {
        // Returns true when the back key was used to close the gift panel, and false so the caller
        // can handle back itself.
        if (isShowGiftView) {
            isShowGiftView = false;
            giftViewFragment.goBack();
            layoutTimeCount.setVisibility(View.GONE);
            rlFootBarRoot.setVisibility(View.VISIBLE);
            layoutTimeCount.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    public void onGroupDelete(String groupId) {
    }

    @Override
    public void closeRoom(String reason) {
        peiLiaoViewerInterface.closeRoom(true, reason);
    }

    @Override
    public void setTimeRemain(float remainTime) {
        // A negative remainder ends the chat; a value from 0 up to but not including 3 only shows
        // the low-coin popup. For example, 2.5 shows the popup and 3 does nothing.
        if (remainTime < 0) {
            ToastUtils.showToast(getActivity().getApplicationContext(), getString(R.string.tip_chat_end_coin_enough));
            peiLiaoViewerInterface.closeRoom(true, getString(R.string.tip_chat_called_end_coin_enough));
        } else if (remainTime < 3) {
            noCoinPup.show(girlInfoModel.getProfile().getUid());
        }
    }

    @Override
    public void setGoldRemain(String goldRemain) {
    }

    @Override
    public void showConcern(boolean isFollow) {
        // The follow button is visible when the argument is true and gone otherwise.
        tv_concern.setVisibility(isFollow ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始计时
     */
    public void startAccounting(String roomNum) {
        // The isStartAccount flag makes repeat calls do nothing, so only one timer loop ever runs.
        if (isStartAccount) return;
        isStartAccount = true;
        times = 0;
        TCPeiLiaoMgr.getInstance().sendStartAccounting(girlInfoModel.getProfile().getUid());
        // Each run is one second: it adds one to times, updates the clock, then posts itself again
        // one second later.
        fragmentHandler.post(new Runnable() {
            @Override
            public void run() {
                times++;
                tvCountTime.setText(Utility.formatTime(times));
                // At the 60-second tick, when the trial flag is set, a balance below one minute's
                // price ends the chat. For example, a price of 10 and a balance of 8 closes the
                // room, and the early return stops the timer.
                if (times == 60 && isCanUseExp) {
                    double price = Double.valueOf(girlInfoModel.getProfile().getPrice());
                    if (App.newUserInfo.coin < price) {
                        setGoldRemain(App.newUserInfo.coin + "");
                        setTimeRemain(-1);
                        return;
                    }
                }
                // Deductions fall on ticks 61, 121, 181 and so on, at the start of each minute
                // after the first; tick 1 is excluded by the times > 1 test.
                if (times % 60 == 1 && times > 1) {//每隔一分钟扣除金币
                    peiLiaViewerFragmentPresenter.chattingDeduction(App.loginInfo.uid, girlInfoModel.getProfile().getUid(), String.valueOf(girlInfoModel.getProfile().getPrice()), roomNum);
                }
                fragmentHandler.postDelayed(this, 1000);
            }
        });
    }

    public String getDuration() {
        // Returns the elapsed seconds formatted by Utility.formatTime; getIntDuration returns the
        // raw count.
        return Utility.formatTime(times);
    }

    public int getIntDuration() {
        return times;
    }

    public void stopRoom() {
        // Passing null removes every pending runnable on the handler, which stops both the
        // per-second timer and the 20-second watchdog.
        fragmentHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConcerned() {
        // This listener and onCancelConcern set the follow button's visibility directly, without
        // asking the presenter.
        tv_concern.setVisibility(View.GONE);
    }

    @Override
    public void onCancelConcern() {
        tv_concern.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickImage(String url) {
    }
}
