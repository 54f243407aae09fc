/*
 * Lists the user's past call partners and lets each one be messaged or called. The list is
 * reloaded from the server on every resume and on pull-to-refresh. Each reload replaces arrayList
 * in place so the adapter bound to that same list sees the change, and an empty result hides the
 * list and shows the placeholder image instead. Tapping a row opens a menu: chat marks the C2C
 * conversation read and opens the private chat, while call asks for confirmation and then starts
 * one of two preview activities for result, chosen by a stored per-user flag. When that activity
 * returns RESULT_OK, a RecommendDialog offers another anchor, keyed by the uid remembered at tap
 * time.
 */
package com.dramevik.chat.peiliao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.activity.PrivateChatActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.fragment.BaseLazyFragment;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.peiliao.adapter.ChatHistoryAdapter;
import com.dramevik.chat.peiliao.avtivity.AnchorInfoActivity;
import com.dramevik.chat.peiliao.avtivity.LiverChatCPreviewActivity;
import com.dramevik.chat.peiliao.avtivity.ViewerChatCPrewActivity;
import com.dramevik.chat.peiliao.dialog.RecommendDialog;
import com.dramevik.chat.peiliao.model.ChatHistoryModel;
import com.dramevik.chat.peiliao.view.ChoiceChatOrCallLineMenu;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.CustomDialog;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.sobot.chat.R;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

public class CallHistoryFragment extends BaseLazyFragment {

    @BindView(com.dramevik.chat.R.id.xr_list)
    XRecyclerView xrList;
    private View view;
    ChatHistoryAdapter adapter;
    CustomDialog askDialog;
    /**
     * This list is shared with the adapter, so it must be changed in place and never reassigned.
     */
    ArrayList<ChatHistoryModel.DataBean> arrayList = new ArrayList<>();
    /**
     * Set on each row tap and read later in onActivityResult, so it holds the uid of the most
     * recently tapped row.
     */
    private String anchordId;
    /**
     * Request code passed to both preview activities and matched in onActivityResult.
     */
    private static int REFULSE_CODE = 456;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(com.dramevik.chat.R.layout.fragment_call_history, container, false);
        // unbinder is assigned here and released in onDestroy.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    public void initView() {
        // An anonymous subclass with an instance initializer is used only to set vertical
        // orientation.
        xrList.setLayoutManager(new LinearLayoutManager(getContext()) {{
            setOrientation(RecyclerView.VERTICAL);
        }});
        xrList.setPullRefreshEnabled(true);
        // Only pull-to-refresh is enabled, so onLoadMore below is never triggered.
        xrList.setLoadingMoreEnabled(false);
        xrList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                chattingHistory();
                // The spinner is stopped either by the success callback or by this 3-second
                // fallback, so it still stops when the request fails or when the reply is dropped.
                fragmentHandler.postDelayed(() -> xrList.refreshComplete(), 3000);
            }

            @Override
            public void onLoadMore() {
            }
        });
        askDialog = new CustomDialog(getActivity());
        adapter = new ChatHistoryAdapter(getActivity(), com.dramevik.chat.R.layout.item_chat_history, arrayList);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // XRecyclerView counts its refresh header as position 0, so row position 1 maps to
                // arrayList index 0.
                ChatHistoryModel.DataBean listBean = arrayList.get(position - 1);
                anchordId = listBean.getUid();
                ChoiceChatOrCallLineMenu choiceChatOrCallLineMenu = new ChoiceChatOrCallLineMenu(getContext());
                choiceChatOrCallLineMenu.setListener(new ChoiceChatOrCallLineMenu.OnClickListener() {
                    @Override
                    public void onClickCallLine() {
                        askDialog.setMsg(String.format(getString(com.dramevik.chat.R.string.tip_call_confirm),listBean.getNickname()));
                        askDialog.setListener(new CustomDialog.OnClickListener() {
                            @Override
                            public void onClickOK() {
                                // This flag is stored under the current user's uid. When it is
                                // true, the liver preview opens with the nickname and uid joined
                                // by a space as its title; otherwise, the viewer preview opens
                                // with the nickname alone.
                                boolean isAnchorOpen = SharedPreferencesTool.getBooleanValue(getActivity(), App.loginInfo.uid, "isAnchorOpen", false);
                                if (isAnchorOpen){
                                    LiverChatCPreviewActivity.start(getActivity(),listBean.getUid(), listBean.getNickname() + " " + listBean.getUid(), listBean.getAvatar(), isAnchorOpen, REFULSE_CODE);
                                }else {
                                    ViewerChatCPrewActivity.start(getActivity(), listBean.getUid(), listBean.getNickname(), listBean.getAvatar(), true, REFULSE_CODE);
                                }
                            }

                            @Override
                            public void onClickCancel() {

                            }
                        });
                        askDialog.show();
                    }

                    @Override
                    public void onClickChat() {
                        PrivateChatListModel conv = new PrivateChatListModel();
                        conv.setFaceUrl(listBean.getAvatar());
                        conv.setPeer(listBean.getUid());
                        conv.setUserName(listBean.getNickname());
                        conv.isRead = true;
                        TIMManager.getInstance().enableReadReceipt();
                        // The conversation with this peer is marked read before the chat opens,
                        // which matches conv.isRead being set to true above.
                        TIMConversation c2CConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, conv.peer);
                        c2CConversation.setReadMessage();
                        PrivateChatActivity.startTo(getActivity(), conv, 0, false);
                    }
                });
                choiceChatOrCallLineMenu.show();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        xrList.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result code or request code shows nothing.
        if (requestCode == REFULSE_CODE && resultCode == -1) {
            RecommendDialog recommendDialog = new RecommendDialog(getContext(), anchordId, new RecommendDialog.Callback() {
                @Override
                public void onOK(String newAnchorId) {
                    if (!TextUtils.isEmpty(anchordId)) {
                        AnchorInfoActivity.Companion.start(getActivity(), newAnchorId);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            recommendDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        chattingHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public void chattingHistory() {
        HttpAction.getInstance().chattingHistory(App.loginInfo, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The reply can arrive after the fragment has detached. getActivity() is then null
                // and the reply is dropped, leaving the list as it was.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        xrList.refreshComplete();
                        // Parsing runs on the UI thread inside the posted runnable, after the
                        // refresh spinner is stopped.
                        ChatHistoryModel resBody = (ChatHistoryModel) JsonUtil.getInstance().fromJson(response, ChatHistoryModel.class);
                        if (resBody != null) {
                            // getCode() is turned into a string for isSuc. A failed code shows the
                            // server message as a toast and leaves the current list unchanged,
                            // while a null parse does nothing at all.
                            if (HttpFunction.isSuc(resBody.getCode() + "") && resBody.getData() != null) {
                                arrayList.clear();
                                arrayList.addAll(resBody.getData());
                                adapter.notifyDataSetChanged();
                                // An empty history swaps the list for the iv_back image; for
                                // example, a reply with zero rows hides xrList and shows iv_back.
                                if (resBody.getData().isEmpty()){
                                    xrList.setVisibility(View.GONE);
                                    iv_back.setVisibility(View.VISIBLE);
                                }else {
                                    xrList.setVisibility(View.VISIBLE);
                                    iv_back.setVisibility(View.GONE);
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), resBody.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }


}
