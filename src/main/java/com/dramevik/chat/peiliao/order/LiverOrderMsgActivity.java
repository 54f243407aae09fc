/*
 * Read-only list of order messages for the logged-in user in the anchor role. initView hides the
 * current-order block and the empty view, sets up a list with refresh and load-more turned off,
 * and sends one request with the literal role "anchor". The reply is posted to uiHandler, and
 * doHandler appends any returned messages and notifies the adapter. A failure shows the server's
 * message when there is one.
 */
package com.dramevik.chat.peiliao.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.model.OrderMsgModel;
import com.dramevik.chat.peiliao.order.adapter.OrderMsgAdapter;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;
import java.util.List;

public class LiverOrderMsgActivity extends OrderBaseActivity {
    @BindView(R.id.ll_order_msg_grab)
    LinearLayout llCurrOrder;

    @BindView(R.id.v_order_msg_empty)
    View vFree;

    @BindView(R.id.xrv_order_msg)
    XRecyclerView xrvMsg;

    private OrderMsgAdapter msgAdapter;
    /**
     * Shared with msgAdapter through its constructor; items are only ever appended.
     */
    private List<OrderMsgModel.ListBean> msgList = new ArrayList<>();

    private static final int GET_MSG_LIST = 1116;

    public static void start(Context context) {
        Intent starter = new Intent(context, LiverOrderMsgActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_msg_viewer);
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {
        initTitleBar(R.string.order_msg);

        llCurrOrder.setVisibility(View.GONE);
        vFree.setVisibility(View.GONE);
        msgAdapter = new OrderMsgAdapter(mContext, msgList, true);
        // With refresh and load-more both disabled, the list is loaded once when the screen is
        // created and is never paged.
        xrvMsg.setLoadingMoreEnabled(false);
        xrvMsg.setPullRefreshEnabled(false);
        xrvMsg.setLayoutManager(new LinearLayoutManager(mContext));
        xrvMsg.setAdapter(msgAdapter);

        getLiverMsg();

    }

    private void getLiverMsg() {
        httpAction.orderMsgList(App.loginInfo.uid, "anchor", new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                uiHandler.obtainMessage(GET_MSG_LIST, result).sendToTarget();
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case GET_MSG_LIST:
                CommonParseModel<OrderMsgModel> parseModel = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<OrderMsgModel>>(){}.getType());
                if (parseModel != null && HttpFunction.isSuc(parseModel.code)) {
                    // An empty or missing list leaves msgList and the adapter untouched. The
                    // request runs only from initView, so appending does not repeat items within
                    // one screen.
                    if (parseModel.data != null && parseModel.data.getList() != null && parseModel.data.getList().size() > 0) {
                        msgList.addAll(parseModel.data.getList());
                        msgAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An unparsable reply or a failure without a message is dropped silently, and
                    // vFree stays hidden either way, so no empty state appears.
                    if (parseModel != null && !TextUtils.isEmpty(parseModel.message)) {
                        ToastUtils.showToast(mContext, parseModel.message);
                    }
                }
                break;
        }
    }
}
