/*
 * Runs a viewer's one-to-one video chat screen by swapping one fragment in the fl_live_chat
 * container between a call-placing view, a call-receiving view and the chat view. onCreate reads
 * the peer details from the intent and shows the calling or the receiving fragment, chosen by the
 * active flag, unless the system restored a fragment. It also loads the coin balance into
 * App.newUserInfo. Once setDataAndShowChat supplies the anchor info, the chat fragment replaces
 * the call screen. Key, back, official-message and close-view events then go to that fragment.
 * showFragment is the state that every handler checks to decide whether to forward.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.CoinModel;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.PeiLiaoRoomInterface.PeiLiaoViewerInterface;
import com.dramevik.chat.peiliao.fragment.ReceiveLiveRequestFragment;
import com.dramevik.chat.peiliao.fragment.StartVideoCallFriagment;
import com.dramevik.chat.peiliao.fragment.ViewerChatFragment;
import com.dramevik.chat.peiliao.model.AnchorInfo;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.OfficialMegUtil;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.List;

public class ViewerChatCPrewActivity extends PeiLiaoBase4CPreviewActivity {
    @BindView(R.id.fl_live_chat)
    FrameLayout flLiveChat;

    /**
     * Intent extra keys written by the start methods and read back by initData, so both sides must
     * use the same strings.
     */
    private static final String PEER_ID = "peer_id";
    private static final String NICK_NAME = "nick_name";
    private static final String PEER_HEAD = "peer_head";
    private static final String IS_ACTIVE = "is_active";
    private static final String PUB_ID = "pub_id";
    /**
     * Screen codes taken by setShowFragment; any other value makes it commit the current
     * showFragment again.
     */
    private static final int SHOW_ACTIVE_CALL = 1;
    private static final int SHOW_RECEIVE_CALL = 2;
    private static final int SHOW_CHAT_VIEW = 3;
    /**
     * Delay in milliseconds before the call is reported: 5 * 1000 = 5000 ms, so the report goes
     * out five seconds after the calling screen is built.
     */
    private static final int SUBMIT_CALL_TIME = 5 * 1000;

    private List<Fragment> chatFragments;
    private ViewerChatFragment chatFragment;


    private String peerId;
    private String nickName;
    private String headUrl;
    private boolean isFromeLiver = false;
    private boolean isActive = false;
    private AnchorInfo anchorInfo; // 对方信息
    /**
     * Kept only to pass on to ViewerChatFragment.newInstance when the chat view is built.
     */
    private String flagId;


    /**
     * The fragment now placed in fl_live_chat. It is null until onCreate restores or creates one,
     * and the event handlers forward only while it is a ViewerChatFragment.
     */
    private Fragment showFragment = null;
    private ReceiveLiveRequestFragment receiveLiveRequestFragment;
    private StartVideoCallFriagment startVideoCallFriagment;
    private String pubId;
    /**
     * Set only by the three-argument setDataAndShowChat; the two-argument form leaves the earlier
     * value, false by default.
     */
    private boolean isCanUseExp;// 是否可以使用体验

    /**
     * Always opens in a new task with no result, and puts no PUB_ID, so initData leaves pubId null
     * and the calling fragment receives null.
     */
    public static void start(Activity activity, String peerId, String nickName, String peerHead, boolean isActive) {
        Intent intent = new Intent(activity, ViewerChatCPrewActivity.class);
        intent.putExtra(PEER_ID, peerId);
        intent.putExtra(NICK_NAME, nickName);
        intent.putExtra(PEER_HEAD, peerHead);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(IS_ACTIVE, isActive);
        activity.startActivity(intent);
    }

    /**
     * Same as the fuller overload with pubId fixed to "0".
     */
    public static void start(Activity activity, String peerId, String nickName, String peerHead, boolean isActive, int requstCode) {
        start(activity, peerId, nickName, peerHead, isActive, "0", requstCode);
    }

    /**
     * A negative requstCode means no result is wanted; Android then treats startActivityForResult
     * like a plain start.
     */
    public static void start(Activity activity, String peerId, String nickName, String peerHead, boolean isActive, String pubId, int requstCode) {
        Intent intent = new Intent(activity, ViewerChatCPrewActivity.class);
        intent.putExtra(PEER_ID, peerId);
        intent.putExtra(NICK_NAME, nickName);
        intent.putExtra(PEER_HEAD, peerHead);
        intent.putExtra(IS_ACTIVE, isActive);
        intent.putExtra(PUB_ID, pubId);
        // A new task would answer RESULT_CANCELED at once, so it is used only when no result is
        // wanted.
        if (requstCode < 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivityForResult(intent, requstCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_chat_cpreview);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            // A recreated activity keeps the screen that the system restored instead of calling
            // again.
            showFragment = getSupportFragmentManager().findFragmentById(R.id.fl_live_chat);
        }
        // initData runs on recreation too, so the intent fields are reloaded and the balance is
        // fetched again each time.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each field is set only when its extra exists; a missing extra keeps the field default, for
     * example isActive stays false and the receiving screen is shown.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra(PEER_ID))
            peerId = intent.getStringExtra(PEER_ID);
        if (intent.hasExtra(NICK_NAME))
            nickName = intent.getStringExtra(NICK_NAME);
        if (intent.hasExtra(PEER_HEAD))
            headUrl = intent.getStringExtra(PEER_HEAD);
        if (intent.hasExtra(IS_ACTIVE))
            isActive = intent.getBooleanExtra(IS_ACTIVE, false);
        if (intent.hasExtra(PUB_ID))
            pubId = intent.getStringExtra(PUB_ID);

        /**
         * isActive 是主动发起：主动时显示呼叫页面，否则显示接听页面
         * */
        if (showFragment == null)
            setShowFragment(isActive ? SHOW_ACTIVE_CALL : SHOW_RECEIVE_CALL);
        getCurrBalance();
    }


    @Override
    public void setDataAndShowChat(AnchorInfo info, String flagId) {
        super.setDataAndShowChat(info, flagId);
        this.anchorInfo = info;
        this.flagId = flagId;
        setShowFragment(SHOW_CHAT_VIEW);
    }

    @Override
    public void setDataAndShowChat(AnchorInfo info, String flagId, boolean isCanUseExp) {
        super.setDataAndShowChat(info, flagId, isCanUseExp);
        this.anchorInfo = info;
        this.flagId = flagId;
        this.isCanUseExp = isCanUseExp;
        setShowFragment(SHOW_CHAT_VIEW);
    }

    /**
     * Callers get the chat interface only while the chat view is shown; during calling or
     * receiving they get null and must check for it.
     */
    public PeiLiaoViewerInterface getLiveinteface() {
        if (showFragment instanceof ViewerChatFragment) {
            return (PeiLiaoViewerInterface) showFragment;
        } else {
            return null;
        }
    }

    /**
     * Every call builds a new fragment that replaces the container's content. An unknown showType
     * keeps the previous showFragment and commits it again. The commit is allowed to run after the
     * activity state is saved.
     */
    private void setShowFragment(int showType) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (showType) {
            case SHOW_ACTIVE_CALL:
                // Building the calling screen also schedules the delayed report, so each time this
                // branch runs, one more report is queued.
                showFragment = StartVideoCallFriagment.newInstance(peerId, headUrl, nickName, pubId, false);
                submitViewerCall(); // 延时提交观众通话
                break;
            case SHOW_RECEIVE_CALL:
                showFragment = ReceiveLiveRequestFragment.newInstance(peerId, nickName, true);
                break;
            case SHOW_CHAT_VIEW:
                showFragment = (ViewerChatFragment.newInstance(anchorInfo, flagId, isCanUseExp));
                break;
        }
        // showFragment is null here only when an unknown code arrives before any fragment exists;
        // then nothing is committed.
        if (showFragment != null) {
            fragmentTransaction.replace(R.id.fl_live_chat, showFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void getCurrBalance() {
        // Only onSuccess is overridden here. App.newUserInfo.coin changes only when the body
        // parses, has data and carries a success code; otherwise the old coin value stays.
        HttpAction.getInstance().getCurrBalance(App.loginInfo.uid, new HttpBusinessCallback() {
            @Override public void onSuccess(String response) {
                super.onSuccess(response);
                // The TypeToken keeps the generic type, so the data field is parsed as a CoinModel
                // rather than a raw map.
                CommonParseModel<CoinModel> parseData = (CommonParseModel<CoinModel>) JsonUtil.getInstance().fromJson(response
                        , new TypeToken<CommonParseModel<CoinModel>>() {
                        }.getType());
                if (parseData != null && parseData.data != null && HttpFunction.isSuc(parseData.code)) {
                    App.newUserInfo.coin = parseData.data.getCoin();
                }
            }
        });
    }

    /**
     * 满指定时间后，提交观众通话
     */
    private void submitViewerCall() {
        // Fires once, SUBMIT_CALL_TIME ms after posting, sending peerId and the logged-in uid. The
        // response body is not read.
        uiHandler.postDelayed(new Runnable() {
            @Override public void run() {
                httpAction.submitViewer5Call(peerId, App.loginInfo.uid, new HttpBusinessCallback() {
                    @Override public void onSuccess(String response) {
                        super.onSuccess(response);
                    }
                });
            }
        }, SUBMIT_CALL_TIME);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In chat view every key goes to the fragment and its return value is used as is, so the
        // activity's default key handling runs only on the call screens.
        if (showFragment instanceof ViewerChatFragment) {
            return ((ViewerChatFragment) showFragment).keyEvent(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onReceiveOfficeMsg(String msg) {
        // The official message count grows on every screen; the message text reaches a fragment
        // only in chat view.
        OfficialMegUtil.addNewMessage();
        if (showFragment instanceof ViewerChatFragment) {
            ((ViewerChatFragment) showFragment).onReceiveOfficeMsg(msg);
        }
    }

    @Override public void onBackPressed() {
        if (showFragment instanceof ViewerChatFragment) {
            if (((ViewerChatFragment) showFragment).onBackPressed()) { // 返回true说明处理了键盘的关闭
                return;
            }
        }
        // Reached when the chat fragment declines the back press or another screen is shown.
        super.onBackPressed();
    }

    @Override public void setCloseViewIsShow(boolean isShow) {
        // The superclass is told first, then the chat fragment, if it is shown, mirrors the same
        // flag.
        super.setCloseViewIsShow(isShow);
        if (showFragment instanceof ViewerChatFragment) {
            ((ViewerChatFragment) showFragment).setCloseViewIsShow(isShow);
        }
    }
}
