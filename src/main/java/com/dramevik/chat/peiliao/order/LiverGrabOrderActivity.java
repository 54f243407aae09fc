/*
 * Paged list of orders that the logged-in user can grab. Pages are fetched through httpAction with
 * a 1-based page number, and each reply is posted to uiHandler so doHandler can fill listBeans,
 * advance currPage or set isEnd, and toggle the empty image. Pull-to-refresh and the title-bar
 * refresh button both reset paging and reload the first page, while load-more fetches the next
 * page until isEnd. A grab remembers the tapped position, sends the request and, on success, marks
 * that entry as grabbed.
 */
package com.dramevik.chat.peiliao.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.PrivateChatActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.model.base.CommonModel;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.model.AnchorGrabModel;
import com.dramevik.chat.peiliao.order.adapter.GrabOrderAdapter;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LiverGrabOrderActivity extends OrderBaseActivity implements XRecyclerView.LoadingListener {
    private static final int ACTION_GET_ORDER_LIST = 1111;
    private static final int ACTION_GRAB_ORDER = 1112;

    /**
     * Shared with grabOrderAdapter through its constructor; it is changed in place and the adapter
     * notified, never replaced.
     */
    private List<AnchorGrabModel.ListBean> listBeans = new ArrayList<>();
    /**
     * Adapter position of the order being grabbed, or -1 when none is pending; doHandler subtracts
     * one from it to index listBeans.
     */
    private int currIndex = -1;
    private ViewHolder currHolder;

    @BindView(R.id.rv_grab_order)
    XRecyclerView xrvOrder;
    private GrabOrderAdapter grabOrderAdapter;

    @BindView(R.id.iv_grab_order_emtpy)
    ImageView ivEmpty;

    /**
     * currPage is 0-based and sent as page + 1. It advances only when a full page of PAGE_SIZE
     * items arrives, and any shorter page sets isEnd, which makes onLoadMore stop requesting.
     */
    private static final int PAGE_SIZE = 20;
    private int currPage = 0;
    private boolean isEnd = false;



    public static void start(Context context) {
        Intent starter = new Intent(context, LiverGrabOrderActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_order);
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {
        initTitleBar(R.string.order_list);
        getOrderList(currPage);
        // The title bar's extra text view is turned into a refresh button that runs the same reset
        // as pull-to-refresh.
        tvOther.setText(R.string.refresh);
        tvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        grabOrderAdapter = new GrabOrderAdapter(mContext, listBeans);
        xrvOrder.setLayoutManager(new LinearLayoutManager(mContext));
        xrvOrder.setAdapter(grabOrderAdapter);

        xrvOrder.setPullRefreshEnabled(true);
        xrvOrder.setLoadingListener(this);

        grabOrderAdapter.setListener(new GrabOrderAdapter.grabListener() {
            @Override
            public void grabOrder(ViewHolder holder, String orderId, int position) {
                // Position and holder are stored so the grab reply, which arrives later through
                // doHandler, knows which entry to update.
                currIndex = position;
                currHolder = holder;
                anchorGrabOrder(orderId);
            }

            @Override
            public void clickMsg(String peer, String userName, String faceUrl) {
                // Messaging yourself is blocked with a toast; otherwise a chat model is built from
                // the row's peer, name and avatar, and the private chat screen opens.
                if (peer.equals(App.loginInfo.uid)) {
                    ToastUtils.showToast(mContext,getString(R.string.tip_can_not_call_self));
                    return;
                }
                PrivateChatListModel model = new PrivateChatListModel();
                model.setPeer(peer);
                model.setFaceUrl(faceUrl);
                model.setUserName(userName);
                PrivateChatActivity.startTo(mContext, model, 0, false);
            }
        });

    }


    private void getOrderList(int page) {
        // Converts to the server's 1-based numbering: currPage 0 requests "1" and currPage 1
        // requests "2".
        httpAction.liverOrderList(App.loginInfo.uid, (page + 1) + "", new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                uiHandler.obtainMessage(ACTION_GET_ORDER_LIST, result).sendToTarget();
            }
        });

    }

    private void anchorGrabOrder(String orderId) {
        httpAction.grabOrder(App.loginInfo.uid, orderId, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                uiHandler.obtainMessage(ACTION_GRAB_ORDER, result).sendToTarget();
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            default:
                break;
            case ACTION_GET_ORDER_LIST:
                CommonParseModel<AnchorGrabModel> parseModel = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<AnchorGrabModel>>() {
                }.getType());

                if (parseModel != null && parseModel.data != null && HttpFunction.isSuc(parseModel.code)) {
                    // A reply while currPage is 0 (first load or refresh) replaces the list, and
                    // later pages append. With PAGE_SIZE 20, a first reply of 20 items moves
                    // currPage to 1, so the next load-more asks for page 2; a reply of 7 items
                    // sets isEnd instead. A null list changes neither value.
                    if (currPage == 0) {
                        listBeans.clear();
                    }
                    if (parseModel.data.getList() != null) {
                        listBeans.addAll(parseModel.data.getList());
                        if (parseModel.data.getList().size() == PAGE_SIZE) {
                            currPage += 1;
                        } else {
                            isEnd = true;
                        }
                    }
                    grabOrderAdapter.notifyDataSetChanged();
                } else {
                    if (parseModel != null && !TextUtils.isEmpty(parseModel.message)) {
                        isEnd = true;
                        listBeans.clear();
                        grabOrderAdapter.notifyDataSetChanged();
                        ToastUtils.showToast(mContext, parseModel.message);
                    }
                    isEnd = true;
                }

                // Both indicators are stopped after every list reply, because the same handler
                // serves refresh and load-more.
                xrvOrder.refreshComplete();
                xrvOrder.loadMoreComplete();

                if (grabOrderAdapter.getItemCount() == 0) {
                    ivEmpty.setVisibility(View.VISIBLE);
                } else {
                    ivEmpty.setVisibility(View.GONE);
                }

                break;
            case ACTION_GRAB_ORDER:
                CommonModel grabModel = JsonUtil.getInstance().fromJson(msg.obj.toString(), CommonModel.class);
                if (HttpFunction.isSuc(grabModel.code)) {
                    ToastUtils.showToast(mContext, getResources().getString(R.string.grab_success));
                    // currIndex runs one ahead of the list index, so position 1 maps to
                    // listBeans.get(0). The check accepts 1 through listBeans.size() and rejects
                    // the -1 reset value. currHolder and currIndex are cleared only after such an
                    // update.
                    if (currIndex > 0 && currIndex < listBeans.size() + 1) {
                        listBeans.get(currIndex - 1).setStatus(true);
                        grabOrderAdapter.notifyDataSetChanged();
                        currHolder = null;
                        currIndex = -1;
                    }
                } else {
                    // A failure shows the server's message, or the generic grab-failure string
                    // when the message is empty.
                    if (!TextUtils.isEmpty(grabModel.message)) {
                        ToastUtils.showToast(mContext, grabModel.message);
                    } else {
                        ToastUtils.showToast(mContext, getString(R.string.grab_failure));
                    }

                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging and the end flag, then requests the first page. The list is cleared only
        // when that reply arrives, so the old items stay visible in the meantime.
        currPage = 0;
        isEnd = false;
        getOrderList(currPage);
    }

    @Override
    public void onLoadMore() {
        if (!isEnd) {
            getOrderList(currPage);
        } else {
            // With no pages left, the load-more indicator is stopped at once instead of sending a
            // request.
            xrvOrder.loadMoreComplete();
        }
    }

}
