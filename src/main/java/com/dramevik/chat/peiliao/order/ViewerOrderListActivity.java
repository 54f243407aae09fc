/*
 * Lists the anchors who responded to the viewer's order in a two-column grid, with paging, a
 * countdown to the order's end and audio previews. Network callbacks post raw response strings to
 * uiHandler, and doHandler parses them, so list state and views change only there. Tapping a card
 * opens SelectAnchorDialog. Its start-chat button first asks the server whether the order can
 * proceed, and only a positive answer opens the chat preview for the remembered selectModel.
 */
package com.dramevik.chat.peiliao.order;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.MediaRecorderUtil;
import com.dramevik.chat.peiliao.avtivity.AnchorInfoActivity;
import com.dramevik.chat.peiliao.avtivity.ViewerChatCPrewActivity;
import com.dramevik.chat.peiliao.model.CanDateOrderModel;
import com.dramevik.chat.peiliao.model.ViewerOrderModel;
import com.dramevik.chat.peiliao.order.adapter.AnchorResponseAdapter;
import com.dramevik.chat.peiliao.view.CustGridItemDecoration;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.TCUtils;
import com.dramevik.chat.utils.TimeUtils;
import com.dramevik.chat.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ViewerOrderListActivity extends OrderBaseActivity implements XRecyclerView.LoadingListener {
    /**
     * The what codes route each response to its branch in doHandler.
     */
    private static final int GET_ORDER_LIST = 1113;
    /**
     * Page length; a full page means another page may follow.
     */
    private static final int PAGE_SIZE = 20;
    private static final int CHECK_CAN_DATE_ORDER = 1114;
    private static final int ACCESS_ANCHOR_ORDER = 1115;
    private static final int REQ_START_VIDEO = 1222;
    @BindView(R.id.rv_viewer_list)
    XRecyclerView xrvViewer;
    @BindView(R.id.tv_viewer_waiting_time)
    TextView tvTime;
    private AnchorResponseAdapter responseAdapter;
    private MediaRecorderUtil mediaRecorderUtil;
    /**
     * Set when a short or failed page arrives; it blocks load more until a refresh clears it.
     */
    private boolean isEnd = false;
    private List<ViewerOrderModel.ListBean> orderModels = new ArrayList<>();
    /**
     * Count of full pages received. Requests ask for currPage + 1, so the first request asks for
     * page 1.
     */
    private int currPage = 0;
    private SelectAnchorDialog selectAnchorDialog;
    /**
     * Entry whose start-chat button was tapped; it is used once the server check answers.
     */
    private ViewerOrderModel.ListBean selectModel;
    /**
     * Server end time; cutdownTime converts it to seconds remaining.
     */
    private long endTime;
    /**
     * The running countdown, kept so it can be removed before a new one starts.
     */
    private Runnable countdown;

    public static void start(Context context) {
        Intent starter = new Intent(context, ViewerOrderListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_order_list);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        initTitleBar(R.string.order_list);
        responseAdapter = new AnchorResponseAdapter(mContext, orderModels);
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        xrvViewer.setLayoutManager(manager);
        xrvViewer.setAdapter(responseAdapter);
        xrvViewer.setLoadingListener(this);
        xrvViewer.addItemDecoration(new CustGridItemDecoration(TCUtils.dp2pxConvertInt(mContext, 10)));
        mediaRecorderUtil = new MediaRecorderUtil(this);
        selectAnchorDialog = new SelectAnchorDialog(mContext);
        selectAnchorDialog.setListener(new SelectAnchorDialog.onChatListener() {
            @Override
            public void clickStartChat(ViewerOrderModel.ListBean model) {
                selectModel = model;
                // The chat starts only after doHandler handles the response to checkCanOrder.
                checkCanOrder(model.getAuid());
            }
        });
        responseAdapter.setListener(new AnchorResponseAdapter.anchorClickListener() {
            @Override
            public void clickAnchor(ViewerOrderModel.ListBean model) {
                selectAnchorDialog.setOrderModel(model);
                selectAnchorDialog.show();
            }

            @Override
            public void clickHead(ViewerOrderModel.ListBean model) {
                AnchorInfoActivity.Companion.start(mContext, model.getAuid(), model.getPub_id());
            }

            @Override
            public void clickVoice(ViewHolder holder, ViewerOrderModel.ListBean model) {
                startVoice(holder, model);
            }
        });
        getOrderList();
    }

    private void getOrderList() {
        httpAction.viewOrderList(App.loginInfo.uid, (currPage + 1) + "", new HttpBusinessCallback() {
            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
                // Responses that arrive while the activity is finishing are dropped.
                if (!isFinishing()) {
                    uiHandler.obtainMessage(GET_ORDER_LIST, responseString).sendToTarget();
                }
            }
        });
    }

    private void checkCanOrder(String model) {
        httpAction.canDateOrder(App.loginInfo.uid, model, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
                uiHandler.obtainMessage(CHECK_CAN_DATE_ORDER, responseString).sendToTarget();
            }
        });
    }


    private void startVoice(final ViewHolder holder, final ViewerOrderModel.ListBean model) {
        mediaRecorderUtil.mediaPlayerD();
        mediaRecorderUtil.playAudio(model.getAudio().getPath());
        mediaRecorderUtil.setMediaPlayerListener(new MediaRecorderUtil.mediaPalyListener() {
            @Override
            public void getCurrentPosition(MediaPlayer mp) {
                try {
                    int curr = mp.getCurrentPosition() / 1000;
                    int total = mp.getDuration() / 1000;
                    AnchorResponseAdapter adapter = responseAdapter;
                } catch (IllegalStateException e) {
                    DebugLogs.e("");
                }
            }

            @Override
            public void stopPlay(int duration) {
                if (responseAdapter != null) {
                    // When the listener reports a stop, the card's label is reset to the clip
                    // length with a trailing double quote; a time of 12 gives 12".
                    responseAdapter.setAudioTime(holder, String.format("%s\"", model.getAudio().getTime()));
                }
            }
        });
    }


    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        CommonParseModel model;
        switch (msg.what) {
            case GET_ORDER_LIST:
                // The generic TypeToken makes Gson build the nested data as ViewerOrderModel, so
                // the casts below hold.
                model = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<ViewerOrderModel>>() {
                }.getType());
                if (model != null && HttpFunction.isSuc(model.code)) {
                    // Page 0 means a first load or a refresh, so old entries are dropped before
                    // the new page is added.
                    if (currPage == 0) {
                        orderModels.clear();
                    }
                    if (((ViewerOrderModel) model.data).getList() != null && ((ViewerOrderModel) model.data).getList() != null
                            && ((ViewerOrderModel) model.data).getList().size() > 0) {
                        orderModels.addAll(((ViewerOrderModel) model.data).getList());
                        // Exactly PAGE_SIZE entries advances the page and fewer marks the end. For
                        // example, 20 entries moves currPage from 0 to 1, while 7 entries sets
                        // isEnd. An empty page changes neither.
                        if (((ViewerOrderModel) model.data).getList().size() == PAGE_SIZE) {
                            currPage++;
                        } else {
                            isEnd = true;
                        }
                    }
                    // end_time must parse as a long, or parseLong throws. The countdown restarts
                    // on every successful page, including load more.
                    endTime = Long.parseLong(((ViewerOrderModel) model.data).getEnd_time());
                    cutdownTime();
                    responseAdapter.notifyDataSetChanged();
                } else {
                    // A failure with a message clears the list and shows that message. Any failure
                    // stops paging until the next refresh.
                    if (model != null && !TextUtils.isEmpty(model.message)) {
                        orderModels.clear();
                        responseAdapter.notifyDataSetChanged();
                        ToastUtils.showToast(mContext, model.message);
                    }
                    isEnd = true;
                }
                // Both spinners stop whichever way the response went.
                xrvViewer.loadMoreComplete();
                xrvViewer.refreshComplete();
                break;
            case CHECK_CAN_DATE_ORDER:
                model = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<CanDateOrderModel>>() {
                }.getType());
                if (model != null && HttpFunction.isSuc(model.code)) {
                    // A success with isCan false, or with no remembered selection, shows the tips
                    // toast instead. A failed check shows nothing.
                    if (((CanDateOrderModel) model.data).isCan() && selectModel != null) {
                        ViewerChatCPrewActivity.start(this, selectModel.getAuid(), selectModel.getNickname(), selectModel.getAvatar(), true, selectModel.getPub_id(), REQ_START_VIDEO);
                    } else {
                        ToastUtils.showToast(mContext, getString(R.string.order_selected_tips));
                    }
                }
                break;
        }
    }

    private void cutdownTime() {
        // end_time is treated as epoch seconds, so this leaves the seconds remaining. For example,
        // an end 90 s away gives 90, and the first tick a second later shows 89. Once endTime
        // reaches zero or below, including an end already past, the label shows the zero value and
        // ticking stops.
        endTime -= System.currentTimeMillis() / 1000;
        // Each list load restarts the one countdown instead of adding another.
        uiHandler.removeCallbacks(countdown);
        uiHandler.postDelayed(countdown = new Runnable() {
            @Override
            public void run() {
                endTime--;
                if (endTime > 0) {
                    tvTime.setText(TimeUtils.formatEndTime(endTime));
                    uiHandler.postDelayed(this, 1000);
                } else {
                    tvTime.setText(TimeUtils.formatEndTime(0));
                }
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        currPage = 0;
        isEnd = false;
        getOrderList();
    }

    @Override
    public void onLoadMore() {
        // Once isEnd is set, load more only stops the spinner and sends no request.
        if (!isEnd) {
            getOrderList();
        } else {
            xrvViewer.loadMoreComplete();
        }
    }


}
