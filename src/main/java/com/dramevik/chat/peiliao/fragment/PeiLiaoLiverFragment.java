/*
 * Bottom control layer for the host side of a chat room. Once prepared, it loads the local user's
 * data and watches the call timer `times`: it warns at 5 s and closes the room at 20 s if the
 * timer has not ticked. The host activity is reached through peiLiaoLiverInterface, which onAttach
 * sets and onDetach clears. Calls on it therefore assume the fragment is attached. startInTo must
 * run before message callbacks do anything, and stopRoom drops every pending handler callback,
 * including the per-second timer.
 */
package com.dramevik.chat.peiliao.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCChatRoomMgr;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.PeiLiaoRoomInterface.PeiLiaoLiverInterface;
import com.dramevik.chat.peiliao.avtivity.LiverChatCPreviewActivity;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.peiliao.model.PeiLiaoLiverModel;
import com.dramevik.chat.peiliao.presenter.PeiLiaoLiver4CPreviewFragmentPresenter;
import com.dramevik.chat.peiliao.viewFeature.PeiLiaoLiverFragmentView;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.utils.Utility;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

/**
 * 聊天直播 主播 底部Fragment
 */
public class PeiLiaoLiverFragment extends PeiLiaoBaseFragment implements PeiLiaoLiverFragmentView {


    @BindView(R.id.ivBeautyClick)
    ImageView ivBeautyClick;

    @BindView(R.id.ivZoomClick)
    ImageView ivZoomClick;

    String netWorkText = "";

    PeiLiaoLiver4CPreviewFragmentPresenter peiLiaoLiverFragmentPresenter;
    PeiLiaoLiverInterface peiLiaoLiverInterface;
    PeiLiaoLiverModel peiLiaoLiverModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_chat_liver, container, false);
    }

    @Override
    public void onFragmentPrepared() {

        // Precondition: onAttach must have set peiLiaoLiverInterface, because getPeerId is called
        // on it directly here.
        initData(App.newUserInfo.avatar, App.loginInfo.uid, App.newUserInfo.nickname, true, peiLiaoLiverInterface.getPeerId());

        // times stays 0 until the first tick posted by startAccounting, so each of these checks
        // acts only if counting has not begun by 5 s or by 20 s.
        fragmentHandler.postDelayed(() -> {
            if (times == 0) {
                ToastUtils.showToast(getActivity(), activity.getString(R.string.chat_waiting));
            }
        }, 5000);

        fragmentHandler.postDelayed(() -> {
            if (times == 0) {
                // Passes isStatusClose true with the failure remark, so a call that never starts
                // ends the room the same way a status close does.
                closeRoom(true, getString(R.string.called_get_fail));
                ToastUtils.showToast(getActivity(), getString(R.string.called_get_fail_try_again));
            }
        }, 20000);//20秒接听检测;
    }


    /**
     * 主播开始通话
     */
    public void startAccounting() {
        // The guard turns a second call into a no-op, so only one self-reposting runnable exists;
        // without it each call would add a chain and the clock would advance faster.
        if (!isStartAccount) {
            isStartAccount = true;
            times = 0;
            fragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable reposts itself every 1000 ms, so after 65 ticks times is 65 and
                    // the label shows Utility.formatTime(65); only stopRoom's
                    // removeCallbacksAndMessages ends the chain.
                    ++times;
                    tvCountTime.setText(Utility.formatTime(times));
                    fragmentHandler.postDelayed(this, 1000);
                }
            });
        }
    }


    /**
     * Must run while attached to the host activity.
     */
    public void startInTo(PeiLiaoLiverModel peiLiaoLiverModel) {
        this.peiLiaoLiverModel = peiLiaoLiverModel;
        // The cast requires the host to be a BaseActivity, and the presenter is also handed to the
        // base class so base-fragment logic uses the same instance.
        peiLiaoLiverFragmentPresenter=new PeiLiaoLiver4CPreviewFragmentPresenter((BaseActivity) getActivity(),this);
        setPeiLiaoFragmentBasePresenter(peiLiaoLiverFragmentPresenter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // LiverChatCPreviewActivity supplies a separate interface object, while other hosts must
        // implement it themselves; if neither matches, the field stays null and only an error is
        // logged.
        if (context instanceof LiverChatCPreviewActivity) {
            peiLiaoLiverInterface = ((LiverChatCPreviewActivity) context).getLiveinteface();
        } else if (context instanceof PeiLiaoLiverInterface) {
            // a legacy LiverChatActivity is the interface itself
            peiLiaoLiverInterface = (PeiLiaoLiverInterface) context;
        } else {
            DebugLogs.e(context.toString() + " must implement peiLiaoLiverInterface");
        }
    }


    @OnClick({R.id.ivBeautyClick, R.id.ivZoomClick, R.id.onClickOut, R.id.btnSendMsg, R.id.ivFace, R.id.ivGift, R.id.layoutTimeCount})
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.ivBeautyClick://美颜设置
                peiLiaoLiverInterface.showBeautySetting();
                isShowCloseView(false);
                break;
            case R.id.ivZoomClick://小屏显示设置
                // Each tap passes the opposite of the current flag to setRemoteViewHint, swaps the
                // icon to match, then flips the flag.
                if (isHintSamllView) {
                    peiLiaoLiverInterface.setRemoteViewHint(false);
                    ivZoomClick.setImageDrawable(ContextCompat .getDrawable(mContext,R.drawable.room_btn_hide_n));
                } else {
                    peiLiaoLiverInterface.setRemoteViewHint(true);
                    ivZoomClick.setImageDrawable(ContextCompat .getDrawable(mContext,R.drawable.room_btn_turn_n));
                }
                isHintSamllView = !isHintSamllView;
                break;
            case R.id.onClickOut://点击空白处收起
                // Tapping the overlay restores the bottom bar, hides the input row, the beauty
                // panel and the keyboard, and shows the close view again.
                onClickOut.setVisibility(View.GONE);
                if (rlBottomBar.getVisibility() == View.GONE) {
                    rlBottomBar.setVisibility(View.VISIBLE);
                }
                if (llMsgSendRoot.getVisibility() == View.VISIBLE) {
                    llMsgSendRoot.setVisibility(View.GONE);
                }
                peiLiaoLiverInterface.hideBeautySetting();
                isShowCloseView(true);
                lockContentHeight();
                Utility.closeKeybord(etSend, mContext);
                break;
            case R.id.btnSendMsg:
                sendMessage();
                break;
            case R.id.ivFace:
                if (isShowFace) {//收起表情拖盘
                    closeFaceLayout();
                    Utility.openKeybord(etSend, mContext);
                } else {//弹出表情拖盘
                    isShowFace = true;
                    ivFace.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.icon_keyboard));
                    rlEmotionRoot.setVisibility(View.VISIBLE);
                    Utility.closeKeybord(etSend, mContext);
                    llMsgSendRoot.setVisibility(View.VISIBLE);
                }
                // The close view is hidden in both branches, whichever way the face panel was
                // toggled.
                if (peiLiaoLiverFragmentPresenter != null) {
                    peiLiaoLiverFragmentPresenter.setCloseViewIsShow(false);
                }
                break;

            case R.id.ivGift://赠送礼物
                showGiftView(peiLiaoLiverInterface.getPeerNickName(), peiLiaoLiverInterface.getPeerId());
                break;

            case R.id.layoutTimeCount:
                // Tapping the timer area sends the gift currently held in giftModel and
                // selectedNum to the peer, with the local uid as sender.
                sendGiftSelcect(giftModel, selectedNum, peiLiaoLiverInterface.getPeerId(), App.loginInfo.uid);
                break;

            default:
                break;

        }
    }

    @Override
    public void sendChatMessage(String messageStr) {
        // Skipped when detached, and buildMsgModle runs before the send, so the local message
        // model does not wait for the callback.
        if (getActivity() != null) {
            buildMsgModle(260, messageStr, 0);
            TCChatRoomMgr.getInstance().sendMessage(260, App.loginInfo, messageStr, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {//发送消息失败
                    // isAdded keeps getString from running after the fragment has left its
                    // activity, since this callback can arrive late.
                    if (code == 10017 && isAdded()) {//您已被禁言
                        ToastUtils.showToast(getActivity(), getString(R.string.tips_chat_message_nospeek));
                    }
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {//发送消息成功
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detach; the message
        // callbacks below check it for null.
        peiLiaoLiverInterface = null;
    }//onDetach

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }//onDestroyView


    @Override
    public void onSocketSwitch(boolean isOpen) {
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // 311 is scheduled by onNetWorkStatc 30 s after a type -1 report and cancelled by type 0,
        // so the host hears of it only if the network stays down that long.
        if (msg.what == 311) {//群组连接断开
            peiLiaoLiverInterface.onChatGroupDisconnect();
        }
    }


    @Override
    void isShowCloseView(boolean isShow) {
        if (peiLiaoLiverFragmentPresenter != null) {
            peiLiaoLiverFragmentPresenter.setCloseViewIsShow(isShow);
        }
    }

    @Override
    public void onClickImage(String url) {

    }

    public void onReceiveMsg(int type, String userId, TIMUserProfile userProfile, String content) {
        // The model and presenter come from startInTo and the interface from onAttach; until all
        // three are set, incoming messages are dropped.
        if (peiLiaoLiverModel != null && peiLiaoLiverFragmentPresenter != null && peiLiaoLiverInterface != null) {
            peiLiaoLiverFragmentPresenter.processReceiveMsg(type, userId, userProfile, content, peiLiaoLiverModel.getRoomId());
        }
    }

    public void onSystemMsg(String content) {
        if (peiLiaoLiverModel != null && peiLiaoLiverFragmentPresenter != null && peiLiaoLiverInterface != null) {
            peiLiaoLiverFragmentPresenter.processSystemMsg(content);
        }
    }

    public void onNetWorkStatc(int type) {
        // Type 0 sets the retry text, cancels the pending 311 and asks TCChatRoomMgr to reconnect
        // if a room model exists; type -1 sets the error text and restarts the 30 s countdown to
        // 311; other values change neither.
        if (type == 0) {
            netWorkText = getString(R.string.tip_room_net_try_again);
            fragmentHandler.removeMessages(311);
            if (peiLiaoLiverModel != null) {
                TCChatRoomMgr.getInstance().onNetWorkConn();
            }
        } else if (type == -1) {
            netWorkText = getString(R.string.room_net_error);
            fragmentHandler.removeMessages(311);
            fragmentHandler.sendEmptyMessageDelayed(311, 30 * 1000);
        }
        // 312 is removed and re-posted 5 s out on every call, so several reports within 5 s lead
        // to a single 312.
        if (fragmentHandler != null) {
            fragmentHandler.removeMessages(312);
            fragmentHandler.sendEmptyMessageDelayed(312, 5000);
        }
    }

    public void onReceiveC2C(TIMMessage timMessage) {
        // The unread hint shows only when the conversation has unread messages and a non-empty
        // peer id.
        if (timMessage.getConversation().getUnreadMessageNum() > 0 && !timMessage.getConversation().getPeer().isEmpty()) {
            isHintMessageNum(true);
        } else {
            isHintMessageNum(false);
        }
    }

    @Override
    public void adminShutdownRoom() {
        peiLiaoLiverInterface.adminShutdownRoom();
    }

    @Override
    public void closeRoom(boolean isStatusClose, String remark) {
        // Only isStatusClose and remark come from the caller; the other three arguments to the
        // host's closeRoom are fixed.
        peiLiaoLiverInterface.closeRoom(isStatusClose, true, remark, false, true);
    }

    public void stopRoom() {
        // A null token removes every pending runnable and message, stopping the timer, the 5 s and
        // 20 s checks and any queued 311 or 312.
        fragmentHandler.removeCallbacksAndMessages(null);
    }

    public boolean onKeyDown() {
        // Always returns false, so this fragment never claims the key event.
        return false;
    }

}
