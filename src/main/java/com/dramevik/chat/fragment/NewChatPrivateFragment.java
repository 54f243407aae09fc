/*
 * Shows the user's one-to-one chat conversations under a notice header and lets the user open a
 * conversation, mark it read or delete it. The rows live in msgList, which the adapter renders and
 * MessageUtil rebuilds or updates. A reload runs on every resume, and incoming messages from
 * TCPrivateChatMgr are merged in as they arrive. A tap opens the chat, while a long press records
 * the row and shows a popup whose two actions work on that recorded row. The chat listener is
 * added when the view is built and removed when the view is destroyed.
 */
package com.dramevik.chat.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.PrivateChatActivity;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.activity.mgr.TCPrivateChatMgr;
import com.dramevik.chat.adapter.PrivateChatListAdapter;
import com.dramevik.chat.application.App;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.avtivity.OfficialNoticeActivity;
import com.dramevik.chat.peiliao.mgr.MessageUtil;
import com.dramevik.chat.peiliao.model.UserInfo;
import com.dramevik.chat.peiliao.order.LiverOrderMsgActivity;
import com.dramevik.chat.peiliao.order.ViewerOrderMsgActivity;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.view.OfficeNoticeView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewChatPrivateFragment extends BaseLazyFragment implements TCPrivateChatMgr.C2CListener {
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerView;
    private View view;
    OfficeNoticeView officeNoticeView;
    /**
     * The adapter is built over this same list, and MessageUtil receives it together with the
     * adapter, so rows change through this object.
     */
    private List<PrivateChatListModel> msgList = new ArrayList<>();
    private PrivateChatListAdapter adapter;
    PopupWindow chatPopup;
    /**
     * Holds the raw adapter position from the last long press. The popup actions subtract 2 from
     * it to get the msgList index, so it must be set before the popup is shown.
     */
    int currentPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads conversations whenever the fragment comes back to the foreground.
        getPrivateMsg();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void initView() {
        // Registered here and removed in onDestroyView, so chat callbacks are tied to the view's
        // lifetime.
        TCPrivateChatMgr.getInstance().addC2CListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        initPop();
        adapter = new PrivateChatListAdapter(getContext(), R.layout.private_chat_list_item, msgList);
        officeNoticeView = new OfficeNoticeView(getActivity());
        officeNoticeView.initOfficialNotice();
        officeNoticeView.setOnClickOfficeListener(new OfficeNoticeView.OnClickOfficeListener() {
            @Override
            public void onClickOffice() {
                OfficialNoticeActivity.start(getActivity());
            }

            @Override
            public void onClickOrderMsg() {
                // Without cached user info this tap opens nothing; it only fetches and stores the
                // info, so a later tap can pick the right screen.
                if (App.newUserInfo != null) {
                    // A status of 0 opens LiverOrderMsgActivity; any other value opens
                    // ViewerOrderMsgActivity.
                    if (App.newUserInfo.anchorCertifyStatus == 0) {
                        LiverOrderMsgActivity.start(mContext);
                    } else {
                        ViewerOrderMsgActivity.start(mContext);
                    }
                } else {
                    fetchUserinfo();
                }
            }
        });
        // The notice view goes in as a list header, which shifts the chat rows down in adapter
        // positions.
        recyclerView.addHeaderView(officeNoticeView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Maps the adapter position to a msgList index: position 2 gives index 0, and
                // positions 0 and 1 are ignored.
                position = position - 2;
                if (position >= 0) {
                    PrivateChatListModel data = msgList.get(position);
                    data.setRead(true);
                    TIMManager.getInstance().enableReadReceipt();//开启C2C已读通知，即通知对方消息已读
                    // Marks the peer's C2C conversation as read on the server side as well as in
                    // the local model, then redraws the list.
                    TIMConversation con = TIMManager.getInstance().getConversation(TIMConversationType.C2C, data.peer);
                    con.setReadMessage();//设置当前会话为已读
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    //进入聊天界面
                    PrivateChatActivity.startTo(getActivity(), data, 0, false);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                DebugLogs.d("当前的position--》" + position);
                // Stored without the offset; remakeRead and deleteChat apply the -2 themselves.
                currentPosition = position;
                chatPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
                return true;
            }
        });
    }

    private void fetchUserinfo() {
        HttpAction.getInstance().getUserCenter(new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                CommonParseModel<UserInfo> model = JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<UserInfo>>() {
                }.getType());

                if (model != null && HttpFunction.isSuc(model.code)) {
                    App.saveUserCenterInfo(model.data);
                }

            }
        });
    }


    private void initPop() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.chat_popup, null);
        chatPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chatPopup.setBackgroundDrawable(new BitmapDrawable());
        // A focusable popup takes key input, so the back key closes it before it reaches the
        // activity.
        chatPopup.setFocusable(true);
        chatPopup.setOutsideTouchable(true);
        RelativeLayout rootView = (RelativeLayout) contentView.findViewById(R.id.rl_root);
        TextView deleteChatTv = (TextView) contentView.findViewById(R.id.tv_delete_chat);
        TextView remakeRead = (TextView) contentView.findViewById(R.id.tv_chat_read);

        deleteChatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChat();
            }
        });
        remakeRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remakeRead();
            }
        });
        // The root fills the whole full-screen popup, so a tap outside the two actions closes it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatPopup.dismiss();
            }
        });
    }

    private void remakeRead() {
        if (msgList != null) {
            // Same offset as a tap: a long press at position 3 acts on msgList index 1.
            if (currentPosition - 2 >= 0) {
                PrivateChatListModel listModel = msgList.get(currentPosition - 2);
                listModel.setRead(true);
                // Clears the conversation's unread state through the chat manager, and the list
                // and tab badge are redrawn afterwards.
                TIMConversation con = TCPrivateChatMgr.getInstance().getConversation(listModel.getPeer());
                con.setReadMessage();//设置当前会话为已读
                // Rebuilds the list after the change. The next line assumes the host activity is a
                // TabMenuActivity, or the cast fails.
                MessageUtil.initData(msgList, adapter, "");
                ((TabMenuActivity) getActivity()).showUnReadMsgPot();
            }
        }
        chatPopup.dismiss();
    }

    private void deleteChat() {
        // Does nothing on an empty list; the popup still closes.
        if (msgList != null && !msgList.isEmpty()) {
            if (currentPosition - 2 >= 0) {
                PrivateChatListModel listModel = msgList.get(currentPosition - 2);
                // Removes the conversation through the messaging SDK. The list is then rebuilt, so
                // the row disappears from the display.
                TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, listModel.peer);
                MessageUtil.initData(msgList, adapter, "");
                ((TabMenuActivity) getActivity()).showUnReadMsgPot();
            }
        }
        chatPopup.dismiss();
    }

    /**
     * Reloads rows 500 ms later on fragmentHandler instead of at once, then refreshes the notice
     * header if it exists.
     */
    public void getPrivateMsg() {
        fragmentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageUtil.initData(msgList, adapter, "");
                if (officeNoticeView != null) {
                    officeNoticeView.refresh();
                }
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared row list once the fragment itself is destroyed.
        if (msgList != null) {
            msgList.clear();
        }
        // Releases the bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TCPrivateChatMgr.getInstance().removeListener(this);
    }

    @Override
    public void onReceiveC2C(TIMMessage msg) {
        // Drops messages that arrive while the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }
        // Messages the user sent are skipped, so only incoming ones change the list.
        if (msg.isSelf()) {
            return;
        }
        MessageUtil.receiveMsg(msg, msgList, adapter);
    }

    /**
     * Does nothing until initView has created the header.
     */
    public void setOfficeMsg(String msg) {
        if (officeNoticeView != null) {
            officeNoticeView.setOfficeMsg(msg);
        }
    }
}
