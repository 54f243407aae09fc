/*
 * Shows one fragment at a time in fl_live_chat for a host's one-to-one call:
 * StartVideoCallFriagment when this side calls, ReceiveLiveRequestFragment when a call comes in,
 * and LiverChatFragment once setDataAndShowChat reports that the chat has begun. The start
 * overloads fill in defaults and pack peer, nickname, avatar, caller role, push flag and pub id
 * into the intent, which initData reads on create and on every new intent. Key, back, close-view
 * and official-message events reach the chat fragment only while it is the one shown. Peer data is
 * saved in the instance state so a recreated activity can keep the fragment that the fragment
 * manager restores.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quararen.logger.LogUtil;
import com.dramevik.chat.R;
import com.dramevik.chat.peiliao.PeiLiaoRoomInterface.PeiLiaoLiverInterface;
import com.dramevik.chat.peiliao.fragment.LiverChatFragment;
import com.dramevik.chat.peiliao.fragment.ReceiveLiveRequestFragment;
import com.dramevik.chat.peiliao.fragment.StartVideoCallFriagment;
import com.dramevik.chat.peiliao.model.AnchorInfo;
import com.dramevik.chat.utils.OfficialMegUtil;

import java.util.List;

/**
 * Live主持人页面 c2c
 * <p>
 * 呼叫和接受都在UI中 StartVideoCallFriagment ReceiveLiveRequestFragment
 * <p>
 * 聊天界面
 */
public class LiverChatCPreviewActivity extends PeiLiaoBase4CPreviewActivity {

    /**
     * These keys name both intent extras and saved-state entries; FLAG_ID is used only in saved
     * state, since flagId comes from setDataAndShowChat.
     */
    private static final String PEER_ID = "peer_id";
    private static final String NICK_NAME = "nick_name";
    private static final String PEER_HEAD = "peer_head";
    private static final String PUB_ID = "pub_id";
    private static final String IS_ACTIVE = "is_active";
    private static final String IS_JUST_PUSH = "is_just_push";
    private static final String FLAG_ID = "flag_id";
    /**
     * Screen selectors for setShowFragment: outgoing call, incoming call and chat.
     */
    private static final int SHOW_ACTIVE_CALL = 1;
    private static final int SHOW_RECEIVE_CALL = 2;
    private static final int SHOW_CHAT_VIEW = 3;


    @BindView(R.id.fl_live_chat)
    FrameLayout flLiveChat;
    private String peerId;
    private String nickName;
    private String flagId;
    /**
     * The fragment this activity last put in fl_live_chat, or the one found there after
     * recreation; the event forwarders test its type.
     */
    private Fragment showFragment;

    private String headUrl;
    private String pubId;
    private AnchorInfo anchorInfo;
    private List<Fragment> chatFragments;
    private StartVideoCallFriagment startVideoCallFriagment;
    private ReceiveLiveRequestFragment receiveLiveRequestFragment;
    private LiverChatFragment chatFragment;
    private boolean isActive = false;// 是否是主动呼叫
    private boolean isJustPush = false;// 是否是PUSH跳转过来的

    /**
     * pushId becomes pubId, isJustPush is false and requestCode is -1, so the intent gets
     * FLAG_ACTIVITY_NEW_TASK and no result is wanted.
     */
    public static void start(Activity mActivity,String peerId, String nickName, String peerHead, String pushId, boolean isActive){
        start(mActivity, peerId, nickName, peerHead, isActive, false, pushId, -1);
    }

    /**
     * The shorter overloads default isJustPush to false, pubId to "0" and requestCode to -1.
     */
    public static void start(Activity mActivity, String peerId, String nickname, String headUrl, boolean isActive) {
        start(mActivity, peerId, nickname, headUrl, isActive, -1);
    }

    public static void start(Activity mActivity, String peerId, String nickname, String headUrl, boolean isActive, int requestCode) {
        start(mActivity, peerId, nickname, headUrl, isActive, false, requestCode);
    }

    public static void start(Activity mActivity, String peerId, String nickname, String headUrl, boolean isActive, boolean isJustPush, int requestCode) {
        start(mActivity, peerId, nickname, headUrl, isActive, isJustPush, "0", requestCode);
    }

    public static void start(Activity mActivity, String peerId, String nickname, String headUrl, boolean isActive, boolean isJustPush, String pubId, int requestCode) {
        Intent intent = new Intent(mActivity, LiverChatCPreviewActivity.class);
        intent.putExtra(PEER_ID, peerId);
        intent.putExtra(NICK_NAME, nickname);
        intent.putExtra(PEER_HEAD, headUrl);
        intent.putExtra(IS_ACTIVE, isActive);
        intent.putExtra(IS_JUST_PUSH, isJustPush);
        intent.putExtra(PUB_ID, pubId);
        // A new task would answer RESULT_CANCELED at once, so it is used only when no result is
        // wanted.
        if (requestCode < 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A negative requestCode makes startActivityForResult act like startActivity, with no
        // onActivityResult.
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * No extras are sent. A running instance keeps its earlier peer data through initData, while a
     * new one has null fields and isActive false, which selects the incoming-call screen.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, LiverChatCPreviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_chat_cpreview);
        ButterKnife.bind(this);
        // After recreation, the fragment manager has already put back the previous fragment, so
        // the fields come from the bundle and initData is skipped to avoid replacing it. Without a
        // restored fragment, setup falls through to the intent.
        if (savedInstanceState != null) {
            showFragment = getSupportFragmentManager().findFragmentById(R.id.fl_live_chat);
            if (showFragment != null) {
                peerId = savedInstanceState.getString(PEER_ID);
                nickName = savedInstanceState.getString(NICK_NAME);
                headUrl = savedInstanceState.getString(PEER_HEAD);
                pubId = savedInstanceState.getString(PUB_ID);
                flagId = savedInstanceState.getString(FLAG_ID);
                isActive = savedInstanceState.getBoolean(IS_ACTIVE, false);
                isJustPush = savedInstanceState.getBoolean(IS_JUST_PUSH, false);
                return;
            }
        }
        initData(getIntent());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PEER_ID, peerId);
        outState.putString(NICK_NAME, nickName);
        outState.putString(PEER_HEAD, headUrl);
        outState.putString(PUB_ID, pubId);
        outState.putString(FLAG_ID, flagId);
        outState.putBoolean(IS_ACTIVE, isActive);
        outState.putBoolean(IS_JUST_PUSH, isJustPush);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e("chatdebug","on new intent");
        // initData always shows a call screen, so a new intent replaces the shown fragment even
        // while a chat is in progress.
        initData(intent);
    }

    /**
     * Only extras present in the intent overwrite fields, so a partial intent keeps earlier
     * values. isActive true gives the outgoing-call fragment and false gives the incoming one.
     */
    private void initData(Intent intent) {
        if (intent.hasExtra(PEER_ID)) {
            peerId = intent.getStringExtra(PEER_ID);
        }
        if (intent.hasExtra(NICK_NAME)) {
            nickName = intent.getStringExtra(NICK_NAME);
        }
        if (intent.hasExtra(IS_ACTIVE)) {
            isActive = intent.getBooleanExtra(IS_ACTIVE, false);
        }
        if (intent.hasExtra(PEER_HEAD)) {
            headUrl = intent.getStringExtra(PEER_HEAD);
        }
        if (intent.hasExtra(IS_JUST_PUSH)) {
            isJustPush = intent.getBooleanExtra(IS_JUST_PUSH, false);
        }
        if (intent.hasExtra(PUB_ID)) {
            pubId = intent.getStringExtra(PUB_ID);
        }
        setShowFragment(isActive ? SHOW_ACTIVE_CALL : SHOW_RECEIVE_CALL);
    }

    @Override
    public void setDataAndShowChat(String peerId, String nickName, String flagId) {
        // The fields are set before switching because setShowFragment builds LiverChatFragment
        // from them.
        this.peerId = peerId;
        this.nickName = nickName;
        this.flagId = flagId;
        setShowFragment(SHOW_CHAT_VIEW);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // nonRoot is always forced to true, so the task moves to the back even when this activity
        // is not its root.
        return super.moveTaskToBack(true);
    }

    private void setShowFragment(int type) {
        // Each call builds a new fragment from the current fields and replaces the container's
        // content. commitAllowingStateLoss lets the switch happen after onSaveInstanceState,
        // though such a change may be lost if the activity is then recreated.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        showFragment = null;
        switch (type) {
            case SHOW_ACTIVE_CALL:
                showFragment = StartVideoCallFriagment.newInstance(peerId, headUrl, nickName, true);
                break;

            case SHOW_RECEIVE_CALL:
                showFragment = ReceiveLiveRequestFragment.newInstance(peerId, nickName, pubId, false);
                break;

            case SHOW_CHAT_VIEW:
                showFragment = LiverChatFragment.newInstance(peerId, flagId, nickName);
                break;
        }
        if (showFragment != null) {
            transaction.replace(R.id.fl_live_chat, showFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public PeiLiaoLiverInterface getLiveinteface() {
        // This returns null unless the chat screen is showing, so callers must check. While a
        // recreated activity restores its fragments, showFragment is not yet set.
        Fragment shown = showFragment != null ? showFragment : getSupportFragmentManager().findFragmentById(R.id.fl_live_chat);
        if (shown instanceof LiverChatFragment) {
            return (PeiLiaoLiverInterface) shown;
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the chat fragment only while it is shown, and its return value is used
        // as-is.
        if (showFragment instanceof LiverChatFragment) {
            return ((LiverChatFragment) showFragment).onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReceiveOfficeMsg(String msg) {
        OfficialMegUtil.addNewMessage();
        // The counter is bumped even when no chat fragment is shown.
        if (showFragment instanceof LiverChatFragment) {
            ((LiverChatFragment) showFragment).onReceiveOfficeMsg(msg);
        }
    }

    @Override
    public void onBackPressed() {
        // A true from the chat fragment means it consumed back, so the activity stays.
        if (showFragment instanceof LiverChatFragment) {
            //聊天的时候点击返回
            if (((LiverChatFragment) showFragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void setCloseViewIsShow(boolean show) {
        // The base handles its own close view first, then the chat fragment mirrors the state.
        super.setCloseViewIsShow(show);
        if (showFragment instanceof LiverChatFragment) {
            ((LiverChatFragment) showFragment).setCloseViewIsShow(show);
        }
    }
}
