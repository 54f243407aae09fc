/*
 * Shows the viewer's order messages: a header for the current open order above a list of message
 * entries. onCreate inflates the layout and binds the views, then initView wires the adapter to
 * the shared msgList and sends one request. The HTTP success callback posts the raw response to
 * uiHandler under GET_MSG_LIST. doHandler then parses it, either fills the header or hides it, and
 * appends the entries to the list. Tapping the header opens ViewerOrderListActivity.
 */
package com.dramevik.chat.peiliao.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dramevik.chat.utils.Utility;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;
import java.util.List;

public class ViewerOrderMsgActivity extends OrderBaseActivity {

    /**
     * Message code that links the request callback in getViewerMsg to its case in doHandler.
     */
    private static final int GET_MSG_LIST = 1115;
    @BindView(R.id.xrv_order_msg)
    XRecyclerView xrvMsg;
    @BindView(R.id.v_order_msg_empty)
    View vFree;
    @BindView(R.id.ll_order_msg_grab)
    LinearLayout llCurrOrder;
    @BindView(R.id.tv_order_msg_grab_count)
    TextView tvGrabCount;
    @BindView(R.id.tv_order_msg_create_time)
    TextView tvCreateTime;
    private OrderMsgAdapter msgAdapter;
    private int currPage = 1;
    /**
     * The list object is shared with msgAdapter, so entries added here show up once
     * notifyDataSetChanged is called.
     */
    private List<OrderMsgModel.ListBean> msgList = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, ViewerOrderMsgActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_msg_viewer);
        // Binding must follow setContentView so the ids can be found in the inflated layout.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        initTitleBar(R.string.order_msg);
        // The false flag makes the adapter hide the per-row status text.
        msgAdapter = new OrderMsgAdapter(mContext, msgList, false);
        // Paging and pull-to-refresh are both off, so the list is filled only by the single
        // getViewerMsg call.
        xrvMsg.setLoadingMoreEnabled(false);
        xrvMsg.setPullRefreshEnabled(false);
        xrvMsg.setLayoutManager(new LinearLayoutManager(mContext));
        xrvMsg.setAdapter(msgAdapter);
        getViewerMsg();
        llCurrOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewerOrderListActivity.start(mContext);
            }
        });
    }

    private void getViewerMsg() {
        // Asks for messages of the logged-in uid with the role "user"; only the success path is
        // handled here.
        httpAction.orderMsgList(App.loginInfo.uid, "user", new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The response is posted rather than used directly, so parsing and view updates
                // run in doHandler on uiHandler's thread.
                uiHandler.obtainMessage(GET_MSG_LIST, result).sendToTarget();
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case GET_MSG_LIST:
                // Parses the JSON into a typed wrapper; a null result, a non-success code or
                // missing data leaves the screen unchanged.
                CommonParseModel<OrderMsgModel> msgModel = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<OrderMsgModel>>() {
                }.getType());
                if (msgModel != null && HttpFunction.isSuc(msgModel.code) && msgModel.data != null) {
                    // set top
                    if (msgModel.data.getCurrnt_order() != null) {
                        // The publish time goes through Utility.getSendTime, and the customer
                        // count is inserted into the grab_count string.
                        tvCreateTime.setText(String.format(getString(R.string.publish_time), Utility.getSendTime(msgModel.data.getCurrnt_order().getInit_time())));
                        tvGrabCount.setText(String.format(getString(R.string.grab_count), msgModel.data.getCurrnt_order().getTotal_customers()));
                    } else {
                        // With no current order the header is hidden, so its click to the order
                        // list can't be reached.
                        llCurrOrder.setVisibility(View.GONE);
                    }
                    if (msgModel.data.getList() != null) {
                        // Entries are appended to whatever msgList already holds.
                        msgList.addAll(msgModel.data.getList());
                        msgAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }
}
