/*
 * Shows a full-screen private chat with a single peer. It loads history into a ListView, sends
 * text, image, camera photo, voice and gift messages through a ChatPresenter, and for non-anchor
 * users charges a per-message price. Sent messages come back through messageSeeding or
 * seedMessageSuccess, which post REFRESH_MESSAGE to the fragment handler; doHandler then calls
 * showMessage. Incoming messages arrive through onReceiveC2C. The coin balance lives in
 * App.newUserInfo.coin and the price in a field; network callbacks update both, and every send
 * checks them first. A global-layout listener watches the visible window height to track whether
 * the soft keyboard is open.
 */
package com.dramevik.chat.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCPrivateChatMgr;
import com.dramevik.chat.adapter.PrivateChatAdapter1;
import com.dramevik.chat.application.AgoraManager;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.db.CacheDataManager;
import com.dramevik.chat.fragment.privateChat.ChatInput;
import com.dramevik.chat.fragment.privateChat.ChatPresenter;
import com.dramevik.chat.fragment.privateChat.ChatView;
import com.dramevik.chat.fragment.privateChat.CustomMessage;
import com.dramevik.chat.fragment.privateChat.ImageMessage;
import com.dramevik.chat.fragment.privateChat.MediaUtil;
import com.dramevik.chat.fragment.privateChat.Message;
import com.dramevik.chat.fragment.privateChat.MessageFactory;
import com.dramevik.chat.fragment.privateChat.RecorderUtil;
import com.dramevik.chat.fragment.privateChat.TextMessage;
import com.dramevik.chat.fragment.privateChat.VoiceMessage;
import com.dramevik.chat.fragment.privateChat.VoiceSendingView;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.CoinModel;
import com.dramevik.chat.model.GiftAnimationModel;
import com.dramevik.chat.model.GiftModel2;
import com.dramevik.chat.model.MutUsersVipModel;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.model.base.CommonListResult;
import com.dramevik.chat.model.base.CommonModel;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.avtivity.AnchorInfoActivity;
import com.dramevik.chat.peiliao.avtivity.LiverChatCPreviewActivity;
import com.dramevik.chat.peiliao.avtivity.ReportActivity;
import com.dramevik.chat.peiliao.avtivity.ViewerChatCPrewActivity;
import com.dramevik.chat.peiliao.fragment.GiftFragment;
import com.dramevik.chat.peiliao.http.HttpMonitor;
import com.dramevik.chat.peiliao.mgr.MessageUtil;
import com.dramevik.chat.peiliao.mgr.UserInfoMannager;
import com.dramevik.chat.peiliao.model.UserIsFollowBean;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.PictureObtain;
import com.dramevik.chat.utils.ScreenUtils;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.dramevik.chat.utils.TCUtils;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.CommDialog;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenChatFragment extends BaseDialogFragment implements XRecyclerView.LoadingListener, TCPrivateChatMgr.C2CListener,
        PopupMenu.OnDismissListener, PrivateChatAdapter1.ClickListener, ChatView, DialogInterface.OnKeyListener {

    /**
     * Bundle keys for the peer model and the header type, written by newInstance and read back in
     * onCreateView.
     */
    private static final String ARG_POSITION = "position";
    private static final String TYPE = "private_type";
    /**
     * Supplies the peer id, display name and avatar used by every request and message; it is read
     * from the arguments, so the fragment must be created through newInstance.
     */
    private PrivateChatListModel peerModel;
    private PrivateChatAdapter1 chatAdapter;
    @BindView(com.sobot.chat.R.id.iv_back)
    ImageView ivHomeBack;
    @BindView(R.id.tv_full_chat_title)
    TextView tvHomeTitle;
    @BindView(R.id.tv_full_chat_more)
    TextView tvHomeMore;
    @BindView(R.id.iv_private_chat_peiliao)
    ImageView ivPeiliao;
    @BindView(R.id.iv_private_chat_gift)
    ImageView ivGift;

    @BindView(R.id.head_live_room)
    View vHeadLiveRoom;
    @BindView(R.id.rl_head_root)
    RelativeLayout rlHeadHome;

    @BindView(R.id.input_panel)
    ChatInput input;

    @BindView(R.id.voice_sending)
    VoiceSendingView voiceSendingView;

    @BindView(R.id.lv_full_chat)
    ListView listViewChat;
    @BindView(R.id.iv_room_back)
    ImageView ivRoomBack;
    @BindView(R.id.tv_title)
    TextView tvRoomtitle;
    @BindView(R.id.iv_room_close)
    ImageView tvRoomClose;
    @BindView(R.id.ll_chat_root_view)
    RelativeLayout llChatRootView;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    private ChatPresenter presenter;
    /**
     * Shared by reference with chatAdapter. It is kept oldest first: history batches are inserted
     * at index 0, while sent and received messages are appended at the end.
     */
    private List<Message> messageList = new ArrayList<>();

    private RecorderUtil recorder = new RecorderUtil();

    /**
     * Path handed to the RTC engine's audio recording in startSendVoice.
     */
    private String voicePath = "";
    private long voiceStartTime;
    /**
     * Set by the SHOW_SOFT_KEYB handler case and cleared by ONSHOW_SOFT_KEYB. The layout listener
     * posts the hidden event only while this is true, so it fires once per keyboard opening.
     */
    private boolean openkeyboard = false;
    /**
     * Handler message codes posted by the layout listener when the keyboard appears or disappears.
     */
    private final int SHOW_SOFT_KEYB = 14;
    private final int ONSHOW_SOFT_KEYB = 12;
    /**
     * Defaults to "0" until the argument replaces it; it is forwarded to ViewerChatCPrewActivity.
     */
    private String pubId = "0";


    RelativeLayout.LayoutParams rootLiveRoomParams;
    private int type;
    /**
     * Values of type: HOME_PRIVATE shows the home header and finishes the activity on back, and
     * LIVE_ROOM shows the room header and dismisses the dialog.
     */
    public static final int HOME_PRIVATE = 0;
    public static final int LIVE_ROOM = 1;
    /**
     * Reused on every layout pass to receive the visible display frame; it is created in
     * onCreateView before the listener is registered.
     */
    private Rect rect;
    /**
     * Last visible window height seen by the listener; 0 means no baseline has been recorded yet.
     */
    private int mVisibleHeight;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getActivity() == null)
                return;
            // Measures how much of the window is hidden. For example, a decor height of 2340 minus
            // a status bar of 80 gives 2260; with 1460 visible, the difference is 800.
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int rootInvisibileHeight = getActivity().getWindow().getDecorView().getHeight() - ScreenUtils.getStatusHeight(getContext());
            int visibility = rect.height();
            int heightDifference = rootInvisibileHeight - visibility;
            // The first layout pass only records a baseline and reports nothing.
            if (mVisibleHeight == 0) {
                mVisibleHeight = visibility;
                return;
            }
            // Layout passes that do not change the visible height are ignored, so the handler is
            // not flooded.
            if (mVisibleHeight == visibility) {
                return;
            }

            mVisibleHeight = visibility;

            // Counts as a keyboard when more than one fifth is hidden: with the numbers above, 800
            // > 2260/5 = 452, so it is showing.
            boolean isKeyboardShowing = heightDifference > rootInvisibileHeight / 5;
            if (isKeyboardShowing) {
                // The hidden height travels as msg.obj so the state change happens in doHandler.
                getFragmentHandler().obtainMessage(SHOW_SOFT_KEYB, heightDifference).sendToTarget();
            } else {
                if (openkeyboard) {
                    getFragmentHandler().obtainMessage(ONSHOW_SOFT_KEYB).sendToTarget();
                }
            }
        }
    };

    /**
     * Argument flag; when true, the gift panel opens as soon as the view is created.
     */
    private boolean isShowGift;
    GiftFragment giftViewFragment;//礼物视图

    /**
     * In home mode, the first back release collapses an open input panel and a later one finishes
     * the host activity; only ACTION_UP is consumed. In live-room mode it returns false, so the
     * dialog's own back handling applies.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && type == HOME_PRIVATE && event.getAction() == KeyEvent.ACTION_UP) {
            if (getActivity() != null) {
                if (input.getMode() != ChatInput.InputMode.NONE) {
                    input.setInputMode(ChatInput.InputMode.NONE);
                } else
                    getActivity().finish();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Created in onCreateView; used for the gallery picker, camera file creation and turning
     * content URIs into file paths.
     */
    PictureObtain pictureObtain;


    /**
     * Packs every creation parameter into arguments so they are restored with the fragment; pub_id
     * is stored under a literal key.
     */
    public static FullScreenChatFragment newInstance(PrivateChatListModel model, int type, boolean isShowGift, String pub_id) {
        FullScreenChatFragment fragment = new FullScreenChatFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_POSITION, model);
        args.putInt(TYPE, type);
        args.putBoolean(IS_SHOW_GIFT, isShowGift);
        args.putString("pub_id", pub_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // unbinder, mContext and fragmentHandler used throughout come from BaseDialogFragment.
        View rootView = inflater.inflate(R.layout.full_screen_chat_fragment, container);
        unbinder = ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        pictureObtain = new PictureObtain();
        if (bundle != null) {
            peerModel = (PrivateChatListModel) bundle.getSerializable(ARG_POSITION);
            type = bundle.getInt(TYPE);
            isShowGift = bundle.getBoolean(IS_SHOW_GIFT, false);
            // The presenter must exist before initView, which calls presenter.start().
            presenter = new ChatPresenter(this, peerModel.getPeer());
            pubId = bundle.getString("pub_id");
        }
        initView();
        getDialog().setOnKeyListener(this);
        setCancelable(true);
        rect = new Rect();
        // Paired with the removal in onDestroyView.
        llRoot.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        if (isShowGift) {
            showGift();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.readMessages();
        MediaUtil.getInstance().stop();
    }


    private void initView() {
        // Reloads the cached user into App.loginInfo, because the uid and avatar from it are used
        // by the clicks, payments and message stamping below.
        App.loginInfo = CacheDataManager.getInstance().loadUser();
        if (type == LIVE_ROOM) {
            vHeadLiveRoom.setVisibility(View.VISIBLE);
            rlHeadHome.setVisibility(View.GONE);
            tvRoomtitle.setText(peerModel.getUserName());
            ivRoomBack.setOnClickListener(this);
            tvRoomClose.setOnClickListener(this);
            // The chat-preview button is hidden in the live-room layout.
            ivPeiliao.setVisibility(View.GONE);
        } else {
            vHeadLiveRoom.setVisibility(View.GONE);
            rlHeadHome.setVisibility(View.VISIBLE);
            ivHomeBack.setOnClickListener(this);
            tvHomeTitle.setText(peerModel.getUserName());
            tvHomeMore.setOnClickListener(this);

        }
        ivGift.setOnClickListener(this);
        ivPeiliao.setOnClickListener(this);

        tvHomeMore.setText("···");
        // The dimension is already in pixels, hence COMPLEX_UNIT_PX rather than sp.
        int txtSize = getResources().getDimensionPixelSize(R.dimen.txt_size_17);
        tvHomeMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        // Both requests are asynchronous: until the price arrives, price stays 0, so the balance
        // checks before sending pass for any non-negative balance.
        getPrivateChatPrice();
        getCurrBalance();
        // Registers for incoming one-to-one messages; unregistered in onDestroyView.
        TCPrivateChatMgr.getInstance().addC2CListener(this);
        // A drag on the list collapses the input panel and puts the gift button back at its 79 dp
        // margin; returning false lets the list still scroll.
        listViewChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    input.setInputMode(ChatInput.InputMode.NONE);
                    setIvGiftMarginBottom(79);
                }
                return false;
            }
        });

        input.setChatView(this);
        input.setData(getChildFragmentManager(), getActivity());
        // Anchors send for free: this flag skips every balance check and the cost hint.
        isAnchor = UserInfoMannager.INSTANCE.isAnchor();
        if (!isAnchor) {
            input.getInputView().setHint(R.string.private_chat_cost_default);
        }
        // Starts loading history, which the presenter delivers through showMessage(List).
        presenter.start();

        chatAdapter = new PrivateChatAdapter1(getActivity(), R.layout.item_private_chat_item, messageList, this);
        listViewChat.setAdapter(chatAdapter);

        HttpAction.getInstance().getUserIsFollow(peerModel.peer, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                UserIsFollowBean baseBean = JsonUtil.getInstance().fromJson(json, UserIsFollowBean.class);
                if (baseBean.getCode() != 200) {
                    return;
                }
            }
        });
        // Requests VIP levels for both sides in one call as "peerId,myUid", for example
        // "1001,2002".
        String uids = peerModel.getPeer() + "," + UserInfoMannager.INSTANCE.getUid();
        getVipInfos(uids);
    }

    /**
     * Maps each returned uid onto the adapter: the logged-in user's level goes to setMeMemberType
     * and the peer's to setPeerMemberType, and any other uid is ignored. The list is redrawn once
     * after the loop.
     */
    private void getVipInfos(String uid) {
        HttpAction.getInstance().getUsrsVipInfo(uid, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                CommonListResult<MutUsersVipModel> parse = JsonUtil.getInstance().fromJson(json, new TypeToken<CommonListResult<MutUsersVipModel>>() {
                }.getType());
                if (parse != null) {
                    if (HttpAction.isSuc(parse.code) && parse.data != null) {
                        for (MutUsersVipModel model : parse.data) {
                            if (UserInfoMannager.INSTANCE.getUid().equals(model.getUid()) && chatAdapter != null) {
                                chatAdapter.setMeMemberType(model.getLevel());
                            } else if (peerModel.getPeer().equals(model.getUid()) && chatAdapter != null) {
                                chatAdapter.setPeerMemberType(model.getLevel());
                            }
                        }
                        chatAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Keeps the manager passed to show before delegating.
     */
    FragmentManager fragmentManager;

    @Override
    public void show(FragmentManager manager, String tag) {
        fragmentManager = manager;
        super.show(manager, tag);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back and close in the live-room header behave the same: notify the listener, hide
            // the keyboard, then dismiss the dialog.
            case R.id.iv_room_back:
                if (chatViewStateListener != null)
                    chatViewStateListener.onCloseView();
                input.closeKeyBoard();
                dismiss();
                break;
            case R.id.iv_room_close:
                if (chatViewStateListener != null)
                    chatViewStateListener.onCloseView();
                input.closeKeyBoard();
                dismiss();
                break;

            case R.id.iv_private_chat_peiliao:
                // A per-user preference decides whether the anchor preview or the viewer preview
                // opens; only the viewer preview receives pubId.
                if (SharedPreferencesTool.getBooleanValue(mContext, App.loginInfo.uid, "isAnchorOpen", false)) {
                    LiverChatCPreviewActivity.start(getActivity(), peerModel.peer, peerModel.userName, peerModel.faceUrl, true);
                } else {
                    ViewerChatCPrewActivity.start(getActivity(), peerModel.peer, peerModel.userName, peerModel.faceUrl, true, pubId, -1);
                }
                break;
            case R.id.iv_private_chat_gift:
                input.onClickGift();
                break;
            // The home header's back finishes the whole host activity instead of dismissing the
            // dialog.
            case com.sobot.chat.R.id.iv_back:
                if (getActivity() != null)
                    getActivity().finish();
                break;
            /**
             * 点击更多
             */
            case R.id.tv_full_chat_more:
                View rootView = LayoutInflater.from(mContext).inflate(R.layout.popup_report, null);
                // Popup sized 200×46 dp; focusable is true, so a tap outside dismisses it.
                final PopupWindow popupWindow = new PopupWindow(rootView,
                        ScreenUtils.dip2px(getActivity(), 200), ScreenUtils.dip2px(getActivity(), 46), true);

                RelativeLayout rlReportUser = (RelativeLayout) rootView.findViewById(R.id.rlReportUser);
                rlReportUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        reportUser();
                    }
                });
                // The x offset of 120 px minus 200 dp moves the popup left of the anchor; at
                // density 3 that is 120 − 600 = −480 px.
                popupWindow.showAsDropDown(tvHomeMore,
                        120 - ScreenUtils.dip2px(getActivity(), 200), 30);
                break;
            default:
                break;
        }
    }

    /**
     * A null message only redraws the list; this is the seedMessageSuccess path. Otherwise the
     * message comes from messageSeeding, so it is stamped with the logged-in user's id and avatar
     * and appended. Its timestamp is decided against the current last entry, or against nothing
     * when the list is empty.
     */
    @Override
    public void showMessage(TIMMessage message) {
        if (message == null) {
            chatAdapter.notifyDataSetChanged();
        } else {
            Message mMessage = MessageFactory.getMessage(message);
            if (mMessage != null) {
                if (messageList.size() == 0) {
                    mMessage.setHasTime(null);
                } else {
                    mMessage.setHasTime(messageList.get(messageList.size() - 1).getMessage());
                }
                mMessage.setAvatarUrl(App.loginInfo.avatar);
                mMessage.setUserId(App.loginInfo.uid);
                messageList.add(mMessage);
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The batch is ordered newest first: each kept message is compared with the next, older
     * element for its timestamp and inserted at index 0. For example, [C, B, A] ends as [A, B, C,
     * …existing]. Deleted messages are skipped. Text is kept only when MessageUtil accepts it as a
     * private chat message. Face, image, sound and gift custom messages are kept, and every other
     * kind is skipped.
     */
    @Override
    public void showMessage(List<TIMMessage> messages) {
        for (int i = 0; i < messages.size(); i++) {
            TIMMessage msg = messages.get(i);
            Message message = MessageFactory.getMessage(msg);
            if (message != null && messages.get(i).status() != TIMMessageStatus.HasDeleted) {
                TIMElemType elemType = msg.getElement(0).getType();
                if (elemType == TIMElemType.Text) {
                    String text = ((TIMTextElem) msg.getElement(0)).getText();
                    if (!MessageUtil.isPrivateChatMsg(text)) {
                        continue;
                    }
                } else if (elemType != TIMElemType.Face && elemType != TIMElemType.Image && elemType != TIMElemType.Sound
                        && !(message instanceof CustomMessage
                        && ((CustomMessage) message).getType() == CustomMessage.Type.GIFT)) {
                    continue;
                }
                if (message.isSelf()) {
                    message.userId = App.loginInfo.uid;
                    message.avatarUrl = App.loginInfo.avatar;
                } else {
                    message.userId = peerModel.peer;
                    message.avatarUrl = peerModel.faceUrl;
                }
                // The last element of the batch has no older neighbour, so it is compared with
                // nothing.
                if (i != messages.size() - 1) {
                    message.setHasTime(messages.get(i + 1));
                    messageList.add(0, message);
                } else {
                    message.setHasTime(null);
                    messageList.add(0, message);
                }
            }
        }
        // listViewChat is null once the views are unbound; otherwise it scrolls to the newest
        // entry.
        if (listViewChat != null) {
            chatAdapter.notifyDataSetChanged();
            listViewChat.setSelection(messageList.size() - 1);
        }
    }

    @Override
    public void clearAllMessage() {
        messageList.clear();
    }

    /**
     * Finds the shown entry with the same unique id. Only error code 80001 attaches a description
     * and posts SEND_MESSAGE_FAIL to redraw it; other codes leave the list unchanged.
     */
    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        long sendMsgId = message.getMsgUniqueId();
        for (Message msg : messageList) {
            if (msg.getMessage().getMsgUniqueId() == sendMsgId) {
                if (code == 80001) {
                    msg.setDesc(getString(R.string.chat_content_bad));
                    fragmentHandler.sendEmptyMessage(SEND_MESSAGE_FAIL);
                }
            }
        }
    }

    /**
     * Non-anchors need at least price coins. Files over 10 << 20 = 10,485,760 bytes are refused.
     * The charge request follows the hand-off to the presenter, so it does not wait for delivery.
     */
    private void sendPic(String picFile) {
        if (isAnchor || App.newUserInfo.coin >= price) {
            File file = new File(picFile);
            boolean b = file.exists();
            long picFileSize = file.length();
            if (b) {
                if (file.length() > 10 << 20) {
                    ToastUtils.showToast(getActivity(), getString(R.string.chat_file_too_large));
                } else {
                    ImageMessage message = new ImageMessage(picFile, false);
                    presenter.sendMessage(message);
                    privateChatPay();
                }
            } else {
                ToastUtils.showToast(getActivity(), getString(R.string.chat_file_not_exist));
            }
        } else {
            ToastUtils.showToast(mContext, getString(R.string.private_chat_not_enough));
        }
    }

    /**
     * Request codes that let onActivityResult tell a camera capture from a gallery pick.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int IMAGE_STORE = 200;

    /**
     * Set by sendPhoto before the camera starts and read when its result returns, since the camera
     * writes to this file instead of returning data.
     */
    String picturepath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Collapses the input panel first, whichever result arrives.
        input.setInputMode(ChatInput.InputMode.NONE);
        switch (requestCode) {
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (!TextUtils.isEmpty(picturepath))
                        sendPic(picturepath);
                }
                break;
            case IMAGE_STORE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Gallery results carry a content URI, which is resolved to a file path before
                    // sendPic.
                    sendPic(pictureObtain.getRealPathFromURI(getActivity(), data.getData()));
                }
                break;
        }
    }

    @Override
    public void sendImage() {
        pictureObtain.getLocalPicture(this, IMAGE_STORE);
    }


    @Override
    public void sendPhoto() {
        // Runs 100 ms later on the fragment handler. Nothing happens when no app can handle the
        // capture intent.
        fragmentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (openCameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    File tempFile = null;
                    try {
                        // Replaces any existing file with a fresh empty one at the new path for
                        // the camera to write into.
                        picturepath = pictureObtain.createImageFile();
                        tempFile = new File(picturepath);
                        if (tempFile.exists())
                            tempFile.delete();
                        DebugLogs.d("sendPhoto=" + "%s" + tempFile.createNewFile());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Uri photoURI = null;
                    if (tempFile != null) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", tempFile);

                        } else {
                            photoURI = Uri.fromFile(tempFile);
                        }
                    }
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(openCameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                }
            }
        }, 100);
    }


    @Override
    public void sendText() {
        // Same balance gate as images. The input is cleared only after the text has been read into
        // the message, then the charge is requested.
        if (isAnchor || App.newUserInfo.coin >= price) {
            TextMessage message = new TextMessage(input.getText());
            presenter.sendMessage(message);
            input.setText("");
            privateChatPay();
        } else {
            ToastUtils.showToast(mContext, getString(R.string.private_chat_not_enough));
        }


    }

    /**
     * Fetches the per-message price and current coins for this peer, then applies them on the UI
     * thread because the hint is a view. On success it stores coins and price and shows the price
     * in the hint for non-anchors. On a failure code it warns about the balance, still stores the
     * coins, and falls back to a price of 100.
     */
    private void getPrivateChatPrice() {
        HttpAction.getInstance().getPrivateChatPrice(peerModel.peer, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                CommonParseModel<CoinModel> model = JsonUtil.getInstance().fromJson(json, new TypeToken<CommonParseModel<CoinModel>>() {
                }.getType());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (model != null && model.data != null) {
                            if (HttpFunction.isSuc(model.code)) {
                                App.newUserInfo.coin = model.data.getCoin();
                                price = model.data.getPrice();
                                if (!isAnchor) {
                                    if (input.getInputView() != null) {

                                        input.getInputView().setHint(String.format(getString(R.string.private_chat_cost), price));
                                    }
                                }
                            } else {
                                ToastUtils.showToast(mContext, getString(R.string.private_chat_not_enough));
                                App.newUserInfo.coin = model.data.getCoin();
                                price = 100;
                                if (!isAnchor) {
                                    input.getInputView().setHint(String.format(getString(R.string.private_chat_cost), 100));
                                }
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Asks the server to deduct one message's cost. On success the balance is re-read through
     * mycoinremain. On failure any non-empty server message is toasted on the UI thread.
     */
    private void privateChatPay() {
        HttpAction.getInstance().privateChatDeduction(App.loginInfo.uid, peerModel.peer, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                CommonParseModel<CoinModel> model = JsonUtil.getInstance().fromJson(json, new TypeToken<CommonParseModel<CoinModel>>() {
                }.getType());
                if (model != null && model.data != null) {
                    if (HttpFunction.isSuc(model.code)) {
                        mycoinremain();
                    } else {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(() -> {
                            if (!TextUtils.isEmpty(model.message))
                                ToastUtils.showToast(mContext, model.message);
                        });
                    }
                }
            }
        });
    }

    /**
     * 查询金币余额
     */
    public void mycoinremain() {
        // The data field is itself parsed as a JSON object holding coin_ramin. The balance is
        // stored and saved only when the code is a success; it is then posted with what 293. If
        // data is not an object, the JSONException is caught and nothing changes.
        HttpAction.getInstance().mycoinremain(AppConfig.mycoinremain, App.loginInfo, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");

                    String data = jsonObject.optString("data");
                    JSONObject coin_ramin = new JSONObject(data);
                    double coinremain = coin_ramin.optDouble("coin_ramin");
                    if (HttpFunction.isSuc(code)) {
                        App.newUserInfo.coin = coinremain;
                        App.saveUserCenterInfo(App.newUserInfo);
                        fragmentHandler.obtainMessage(293,coinremain).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Redraws the list and stops any voice playback before a new recording starts.
     */
    @Override
    public void recording() {
        chatAdapter.notifyDataSetChanged();
        //录音前先停止播放
        MediaUtil.getInstance().stop();
    }

    /**
     * Hides the input panel while the gift panel is open; onCloseGiftView brings it back.
     */
    @Override
    public void showGift() {
        input.showView(false);
        showGiftView(peerModel.getUserName(), peerModel.getPeer());
    }

    @Override
    public void clickMore() {
        // The gift button margin follows the open panel: 310 dp for the more and emoji panels, 79
        // dp for plain text input.
        setIvGiftMarginBottom(310);
    }

    @Override
    public void clickText() {
        setIvGiftMarginBottom(79);
    }

    @Override
    public void clickEmoji() {
        setIvGiftMarginBottom(310);
    }

    /**
     * Returns early while the fragment is not attached. The first call adds GiftFragment to
     * contentFrame. Later calls reuse it: they replace its arguments and call onResume by hand so
     * it reloads for this peer. commitAllowingStateLoss avoids a crash if the state is already
     * saved.
     */
    protected void showGiftView(String title, String peerId) {
        if (getFragmentManager() == null)
            return;
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENTNAME", title);
        bundle.putString("adminUid", peerId);
        if (giftViewFragment == null) {
            giftViewFragment = new GiftFragment();
            giftViewFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.contentFrame, giftViewFragment, "GiftAminViewFragment").show(giftViewFragment);
        } else {
            giftViewFragment.setArguments(bundle);
            giftViewFragment.onResume();
            fragmentTransaction.show(giftViewFragment);
        }
        giftViewFragment.setGiftListener(setGiftListener);
        fragmentTransaction.commitAllowingStateLoss();
        setIvGiftMarginBottom(220);
    }

    /**
     * Gift panel callbacks: closing restores the input panel and the 79 dp margin, and sending
     * starts a purchase.
     */
    private GiftFragment.setGiftListener setGiftListener = new GiftFragment.setGiftListener() {
        @Override
        public void onCloseGiftView() {
            input.showView(true);
            setIvGiftMarginBottom(79);
        }

        // The panel closes before the balance check. An empty grab price does nothing. A price
        // above the local balance only toasts; for example, "50" against 30 coins is refused,
        // while 50 against 80 goes on to getBuygrab.
        @Override
        public void onSendGift(String giftName, GiftModel2.DataBean.GrabsBean mGift) {
            //点击梦想礼物直接关闭
            if (giftViewFragment != null) {
                giftViewFragment.goBack();
            }
            double coin = App.newUserInfo.coin;
            if (!mGift.getGrab_price().isEmpty()) {
                if (Double.parseDouble(mGift.getGrab_price()) > coin) {
                    ToastUtils.showToast(getActivity(), R.string.tip_coin_not_enough);
                } else {
                    getBuygrab(peerModel.getPeer(), mGift);
                }
            }
        }

        @Override
        public void onShowGiftView() {
        }
    };

    /**
     * Handles the purchase response on the UI thread, and only while the activity is not
     * finishing.
     */
    public void getBuygrab(String peerId, GiftModel2.DataBean.GrabsBean mGift) {
        HttpAction.getInstance().getBuygrab(peerId, mGift.getId(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(() -> {
                        jsonformatBuygrab(json, mGift);
                    });
                }
            }
        });
    }

    /**
     * Ignores the response when parsing fails or the fragment is detached. On success the
     * remaining coins are parsed as a whole number (for example "120" becomes 120) and saved. The
     * gift panel then updates, and a GIFT custom message is sent so the gift shows in the chat. On
     * failure the server message is toasted.
     */
    public synchronized void jsonformatBuygrab(String json, GiftModel2.DataBean.GrabsBean mGift) {
        CommonParseModel<GiftAnimationModel.DataBean> results = JsonUtil.getInstance().fromJson(json, new TypeToken<CommonParseModel<GiftAnimationModel.DataBean>>() {
        }.getType());
        if (results == null || !isAdded() || getActivity() == null) {
            return;
        }
        if (HttpFunction.isSuc(results.code)) {
            App.newUserInfo.coin = Long.parseLong(results.data.getRemainCoins());
            App.saveUserCenterInfo(App.newUserInfo);
            if (giftViewFragment != null) {
                giftViewFragment.setCoins(mGift);
            }
            /**
             * 赠送礼物 发送通知
             */
            CustomMessage message = new CustomMessage(mGift, CustomMessage.Type.GIFT);
            presenter.sendMessage(message);
        } else {
            if (isAdded() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(getActivity(), results.message);
                    }
                });
            }
        }
    }

    /**
     * Shows the recording overlay and starts RecorderUtil, whose file is what gets sent. The RTC
     * engine records to voicePath at the same time.
     */
    @Override
    public void startSendVoice() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        recorder.startRecording();
        AgoraManager.getInstance().getRtcEngine().startAudioRecording(voicePath, 1);
    }

    /**
     * Any exception from the engine, for example when it is not yet created, is swallowed.
     */
    public void enableAudio(boolean enable) {
        try {
            AgoraManager.getInstance().getRtcEngine().enableLocalAudio(enable);
        } catch (Exception e) {

        }
    }

    /**
     * price is 0 until getPrivateChatPrice succeeds, and 100 after a failure code.
     */
    boolean isAnchor;
    int price;

    /**
     * The overlay and recorder are always released first, even when cancelled. The balance check
     * comes after recording. Recordings with an interval below 1 are rejected as too short; the
     * rest are sent with the recorder's duration and file, then charged.
     */
    @Override
    public void endSendVoice(boolean send) {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        if (!send)
            return;
        if (!isAnchor && App.newUserInfo.coin < price) {
            ToastUtils.showToast(mContext, getString(R.string.private_chat_not_enough));
            return;
        }
        if (recorder.getTimeInterval() < 1) {
            ToastUtils.showToast(getActivity(), getActivity().getString(R.string.chat_audio_too_short));
        } else {
            VoiceMessage message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());
            presenter.sendMessage(message);
            privateChatPay();
        }
    }

    /**
     * Switches the overlay between its cancel hint and its recording state while the user's finger
     * moves; nothing is recorded or sent here.
     */
    @Override
    public void cancelSendVoice() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showCancel();
    }

    @Override
    public void continueSendVoice() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
    }

    @Override
    public void seedMessageSuccess() {
        // No message object, so showMessage only redraws the list.
        fragmentHandler.sendEmptyMessage(REFRESH_MESSAGE);
    }

    @Override
    public void messageSeeding(TIMMessage message) {
        // Carries the outgoing message, so showMessage appends it to the list.
        fragmentHandler.obtainMessage(REFRESH_MESSAGE, message).sendToTarget();
    }


    @Override
    public void showToast(String string) {
        // Toasts are posted to the UI thread, and only while the activity is still alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(getActivity(), string);
                }
            });
        }
    }

    /**
     * 加入我的黑名单
     */
    private void addBlacklist() {
        HttpAction.getInstance().addUserToBlacklist(App.loginInfo.uid, peerModel.peer
                , new HttpMonitor<>(this, CommonModel.class, success -> {
                    fragmentHandler.obtainMessage(273).sendToTarget();
                    return null;
                }, error -> null, null, null));
    }


    private void reportUser() {
        ReportActivity.Companion.start(getActivity(), peerModel.getPeer());
    }

    /**
     * Resets the host window to full opacity; called when the popup menu is dismissed.
     */
    public void setBackgroundAlpha() {
        if (getActivity() != null) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);

        }
    }

    @Override
    public void doHandler(android.os.Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            // Refreshes only while attached, because showMessage touches the adapter and the login
            // info.
            case REFRESH_MESSAGE:
                if (isAdded())
                    showMessage((TIMMessage) msg.obj);
                break;
            case SEND_MESSAGE_FAIL:
                /**
                 * 自定义消息失败时使用
                 */
                chatAdapter.notifyDataSetChanged();
                break;
            // Shows a tip dialog whose confirm and cancel callbacks do nothing.
            case 272:
                CommDialog dialog = new CommDialog();
                dialog.CommDialog(getActivity(), getString(R.string.dialog_title_tips), getString(R.string.dialog_report_success), false, R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOK() {
                    }
                });
                break;
            case ONSHOW_SOFT_KEYB:
                openkeyboard = false;
                break;
            case SHOW_SOFT_KEYB:
                openkeyboard = true;
                int softKeyHeight = (int) msg.obj;
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Pull-to-refresh asks for older history, using the oldest shown message as the anchor, or
     * null when the list is empty.
     */
    @Override
    public void onRefresh() {
        presenter.getMessage(messageList.size() > 0 ? messageList.get(0).getMessage() : null);
    }

    @Override
    public void onReceiveC2C(TIMMessage msg) {
        // Messages from other conversations are ignored.
        if (!msg.getConversation().getPeer().equals(peerModel.getPeer()))
            return;
        final Message message = MessageFactory.getMessage(msg);
        // The conversation is marked read even when the message cannot be converted.
        msg.getConversation().setReadMessage();
        if (message == null)
            return;
        // The sender's id and avatar come from an asynchronous profile lookup, so the message is
        // appended at the end only when that returns.
        TCPrivateChatMgr.getInstance().getUserProfile(msg.getConversation().getPeer(), new TCPrivateChatMgr.UserProfileListener() {
            @Override
            public void onUserProfile(TIMUserProfile timUserProfile) {
                message.userId = timUserProfile.getIdentifier();
                message.avatarUrl = timUserProfile.getFaceUrl();
                msg.getConversation().setReadMessage();
                messageList.add(message);
                if (chatAdapter != null)
                    chatAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued keyboard, refresh and delayed camera messages so none of them run after the
        // fragment is destroyed.
        fragmentHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDismiss(PopupMenu popupMenu) {
        setBackgroundAlpha();
    }

    /**
     * A tap on an avatar in the adapter opens that user's info page.
     */
    @Override
    public void onClick(String Uid) {
        AnchorInfoActivity.Companion.start(getContext(), Uid);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // removeOnGlobalLayoutListener exists only from API 16, hence the version check.
        if (llRoot != null && llRoot.getViewTreeObserver() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                llRoot.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        }
        unbinder.unbind();
        // Stops the chat manager from delivering messages to this fragment after its views are
        // gone.
        TCPrivateChatMgr.getInstance().removeListener(this);
    }

    /**
     * Notified only by the live-room back and close buttons, before the dialog dismisses.
     */
    ChatViewStateListener chatViewStateListener;

    public void setChatViewStateListener(ChatViewStateListener chatViewStateListener) {
        this.chatViewStateListener = chatViewStateListener;
    }

    /**
     * Bundle key for the open-gift-on-start flag.
     */
    private static final String IS_SHOW_GIFT = "IS_SHOW_GIFT";

    /**
     * Handler codes: REFRESH_MESSAGE redraws or appends, and SEND_MESSAGE_FAIL redraws after a
     * failure description is set.
     */
    private final int REFRESH_MESSAGE = 1;
    private final int SEND_MESSAGE = 2;
    private final int USER_INFO = 3;

    private final int SEND_MESSAGE_FAIL = 4;//发送消息失败

    public interface ChatViewStateListener {
        void onCloseView();
    }

    /**
     * Converts the dp margin to pixels and keeps a fixed 18 dp right margin; for example, 79 dp at
     * density 2 gives a 158 px bottom margin.
     */
    private void setIvGiftMarginBottom(int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivGift.getLayoutParams();
        layoutParams.setMargins(0, 0, TCUtils.dp2pxConvertInt(mContext, 18), TCUtils.dp2pxConvertInt(mContext, margin));
        // 然后将参数设置到子空间
        ivGift.setLayoutParams(layoutParams);
    }

    /**
     * Stores the balance only on a success code; it touches no views, so it does not switch to the
     * UI thread.
     */
    private void getCurrBalance() {
        HttpAction.getInstance().getCurrBalance(App.loginInfo.uid, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                CommonParseModel<CoinModel> model = JsonUtil.getInstance().fromJson(json, new TypeToken<CommonParseModel<CoinModel>>() {
                }.getType());
                if (model != null && model.data != null) {
                    if (HttpFunction.isSuc(model.code)) {
                        App.newUserInfo.coin = model.data.getCoin();
                    }
                }
            }
        });
    }
}
