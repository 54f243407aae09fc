package com.dramevik.chat.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCPrivateChatMgr;
import com.dramevik.chat.adapter.PrivateChatListAdapter;
import com.dramevik.chat.application.App;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.peiliao.avtivity.OfficialNoticeActivity;
import com.dramevik.chat.peiliao.mgr.MessageUtil;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.Utility;
import com.dramevik.chat.view.OfficeNoticeView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 私信聊天列表view
 */
public class PrivateChatListFragment extends BaseDialogFragment implements View.OnClickListener
        , XRecyclerView.LoadingListener, TCPrivateChatMgr.C2CListener {
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    View view;

    View header;
    ImageView ivAvatar;//头像
    TextView tvNickname;//昵称
    TextView tvContent;
    TextView tvTime;
    TextView tvUnReadNum;
    LinearLayout llLiver;

    OfficeNoticeView officeNoticeView;

    private PrivateChatListListener listener;
    FragmentTransaction transaction;
    private List<PrivateChatListModel> listModels = new ArrayList<>();
    private PrivateChatListAdapter adapter;
    private String peer;
    private String userName;
    private String faceUrl;

    PrivateChatListModel chatListModelLiver;
    private Unbinder unbinder;

    /**
     * Arguments are read in onCreateView. peer names the conversation shown in the header row, not
     * in the list.
     */
    public static PrivateChatListFragment newInstance(String peer, String userName, String faceUrl) {
        PrivateChatListFragment fragment = new PrivateChatListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("peer", peer);
        bundle.putString("userName", userName);
        bundle.putString("faceUrl", faceUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_private_chat_view, null);
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            peer = bundle.getString("peer");
            userName = bundle.getString("userName");
            faceUrl = bundle.getString("faceUrl");
        }
        initView();
        setCancelable(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        this.transaction = transaction;
        return super.show(transaction, tag);
    }

    private void initView() {

        // Registered only when shown inside a parent fragment. goBack removes the listener under
        // the same condition.
        if (getParentFragment() != null) {
            TCPrivateChatMgr.getInstance().addC2CListener(this);
        }

        btnBack.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setLoadingListener(this);
        adapter = new PrivateChatListAdapter(getContext(), R.layout.private_chat_list_item, listModels);
        recyclerview.setAdapter(adapter);
        //添加头部View
        header = LayoutInflater.from(getContext()).inflate(R.layout.item_head_live_chat_list, (ViewGroup) view.findViewById(android.R.id.content), false);
        //通知view
        officeNoticeView = (OfficeNoticeView) header.findViewById(R.id.office_notice_view);
        officeNoticeView.initOfficialNotice();
        officeNoticeView.setOnClickOfficeListener(new OfficeNoticeView.OnClickOfficeListener() {
            @Override
            public void onClickOffice() {
                OfficialNoticeActivity.start(getActivity());
            }

            @Override
            public void onClickOrderMsg() {

            }
        });

        llLiver = (LinearLayout) header.findViewById(R.id.ll_liver_root);
        ivAvatar = (ImageView) header.findViewById(R.id.headImg);
        tvNickname = (TextView) header.findViewById(R.id.nickname);
        tvContent = (TextView) header.findViewById(R.id.content);
        tvTime = (TextView) header.findViewById(R.id.time);
        tvUnReadNum = (TextView) header.findViewById(R.id.unreadNum);
        llLiver.setOnClickListener(this);
        initHead();
        recyclerview.addHeaderView(header);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clicks are ignored once the fragment has no fragment manager.
                if (getFragmentManager() == null) {
                    return;
                }
                // The two rows ahead of listModels shift the click position by 2, so position 2
                // maps to listModels.get(0).
                listModels.get(position - 2).setRead(true);
                TIMManager.getInstance().enableReadReceipt();//开启C2C已读通知，即通知对方消息已读
                TIMConversation con = TIMManager.getInstance().getConversation(TIMConversationType.C2C, listModels.get(position - 2).peer);
                con.setReadMessage();//设置当前会话为已读
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (listener != null) {
                    listener.onClickChatItem(listModels.get(position - 2));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    public void initHead() {
        // The header row for peer is hidden when peer is the logged-in user's own uid.
        if (peer != null && App.loginInfo != null && peer.equals(App.loginInfo.uid)) {
            llLiver.setVisibility(View.GONE);
        }else{
            llLiver.setVisibility(View.VISIBLE);
        }

        // The header model is rebuilt on each call, so a later tap on ll_liver_root passes the
        // latest unread count and last message.
        chatListModelLiver = new PrivateChatListModel();
        TIMConversation conversation = TCPrivateChatMgr.getInstance().getConversation(peer);
        long unreadMessageNum = 0;
        chatListModelLiver.setFaceUrl(faceUrl);
        chatListModelLiver.setPeer(peer);
        chatListModelLiver.setUserName(userName);
        if (conversation != null) {
             unreadMessageNum = conversation.getUnreadMessageNum();
            chatListModelLiver.setUnreadMessageNum(unreadMessageNum);
            TIMMessage lastMsg = getLastMsg(conversation);
            if (lastMsg != null) {
                String msg = getMsg(lastMsg);
                long time = lastMsg.timestamp();
                chatListModelLiver.setRead(lastMsg.isRead());
                chatListModelLiver.setMessage(msg);
                chatListModelLiver.setTime(time);
            }
        }

        GlideHelper.loadCircle(ivAvatar, faceUrl);
        tvNickname.setText(userName);
        tvContent.setText(chatListModelLiver.getMessage());

        // The badge caps at two digits: 42 shows "42", 100 or more shows "99+", and 0 hides the
        // badge.
        if (unreadMessageNum > 0) {
            tvUnReadNum.setVisibility(View.VISIBLE);
            if (unreadMessageNum >= 100) {
                tvUnReadNum.setText("99+");
            } else {
                tvUnReadNum.setText(unreadMessageNum + "");
            }
        } else {
            tvUnReadNum.setVisibility(View.GONE);
            tvUnReadNum.setText("0");
        }

        // A time of 0 is shown blank instead of being formatted.
        if (chatListModelLiver.getTime() == 0) {
            tvTime.setText("");
        } else {
            tvTime.setText(Utility.getSendTime(chatListModelLiver.getTime()));

        }
    }

    private String getMsg(TIMMessage msg) {
        return MessageUtil.getMsg(msg);
    }

    @Override
    public void onReceiveC2C(TIMMessage msg) {
        if (!isAdded()) {
            return;
        }
        if (msg.isSelf()) {
            return;
        }
        //处理是直播的数据
        if (msg.getConversation().getPeer().equals(peer)) {
            initHead();
            return;
        }
        MessageUtil.receiveMsg(msg, listModels, adapter);
    }

    /**
     * 获取最后一条有文字内容的消息
     */
    public TIMMessage getLastMsg(TIMConversation conversation) {
        // Only C2C conversations are searched. The type is compared by its enum name.
        if (conversation.getType().name().equals("C2C")) {
            // Looks at up to 20 recent messages and drops those whose MessageUtil.getMsg text is
            // empty. If all 20 lack text, null is returned even when older text exists.
            List<TIMMessage> timMessages = conversation.getLastMsgs(20);
            if (timMessages == null || timMessages.isEmpty()) {
                return null;
            }
            Iterator<TIMMessage> iter = timMessages.iterator();
            while (iter.hasNext()) {
                TIMMessage msg = iter.next();
                if (TextUtils.isEmpty(getMsg(msg))) {
                    iter.remove();
                }
            }
            if (timMessages.isEmpty()) {
                return null;
            }
            // Index 0 of the filtered list is taken as the latest message.
            return timMessages.get(0);

        } else {
            return null;
        }
    }

    public void initData() {
        // Does nothing when the fragment is not attached.
        if (!isAdded()) {
            return;
        }
        MessageUtil.initData(listModels, adapter, peer);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                goBack();
                break;

            case R.id.ll_liver_root:
                if (listener != null) {
                    listener.onClickChatItem(chatListModelLiver);
                }
                break;

            case R.id.ll_notice_root:
                OfficialNoticeActivity.start(getContext());
                break;
        }
    }

    public void goBack() {
        // Does nothing unless the fragment is nested and still attached. The C2C listener is
        // removed before goKillView is called.
        if (getParentFragment() == null) {
            return;
        }
        if (getFragmentManager() == null) {
            return;
        }
        dismiss();
        if (listener != null) {
            if (getParentFragment() != null) {
                TCPrivateChatMgr.getInstance().removeListener(this);
            }
            listener.goKillView();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listModels != null) {
            listModels.clear();
            listModels = null;
        }
        unbinder.unbind();
    }

    /**
     * No paging: pull-refresh and load-more just end their indicators at once.
     */
    @Override
    public void onRefresh() {
        if (recyclerview != null) {
            recyclerview.refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        if (recyclerview != null) {
            recyclerview.loadMoreComplete();
        }
    }

    public void setClosePrivateChatList(PrivateChatListListener listener) {
        this.listener = listener;
    }

    public void setOfficeMsg(String msg) {
        officeNoticeView.setOfficeMsg(msg);
    }

    /**
     * Host callbacks. onClickChatItem receives either a list row or the header model, and
     * goKillView follows dismiss in goBack.
     */
    public interface PrivateChatListListener {
        void onClickChatItem(PrivateChatListModel data);

        void goKillView();
    }
}
