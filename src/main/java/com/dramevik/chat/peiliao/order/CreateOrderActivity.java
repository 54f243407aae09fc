/*
 * Screen where the user picks tags from a paged grid and submits them as an order. initView asks
 * TagManager for the tag list, and fillTagView clears every tag's selection, lays the tags out in
 * pages and wires the page and selection listeners. Page-count and page-change events are posted
 * to uiHandler as CREATE_POINT and SELECTED_POINT, so doHandler rebuilds or recolours the dot
 * indicator. The create button sends the selected ids through httpAction; the reply returns as
 * CREATE_ORDER and, on a success code, opens the waiting screen and closes this one.
 */
package com.dramevik.chat.peiliao.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quararen.ut.callback.Callback;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.base.CommonModel;
import com.dramevik.chat.peiliao.model.TagItemBean;
import com.dramevik.chat.peiliao.order.adapter.AnchorTagAdapter;
import com.dramevik.chat.peiliao.order.widget.PagerGridLayoutManager;
import com.dramevik.chat.peiliao.order.widget.PagerGridSnapHelper;
import com.dramevik.chat.peiliao.tag.TagManager;
import com.dramevik.chat.peiliao.view.CustGridItemDecoration;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.TCUtils;
import com.dramevik.chat.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.List;

public class CreateOrderActivity extends OrderBaseActivity {
    @BindView(R.id.rv_create_order_tags)
    RecyclerView rvTags;
    @BindView(R.id.btn_create_order)
    Button btnCreateOrder;
    @BindView(R.id.iv_title_back)
    ImageView ivBack;
    @BindView(R.id.ll_create_order_tags_point)
    LinearLayout llPoints;

    @BindView(R.id.rl_create_order_root)
    RelativeLayout rlRoot;

    private AnchorTagAdapter tagAdapter;

    /**
     * Message codes posted to uiHandler and matched in doHandler; the three must stay distinct
     * from each other.
     */
    private static final int CREATE_ORDER = 1117;
    private static final int CREATE_POINT = 1118;
    private static final int SELECTED_POINT = 1119;

    /**
     * Opens this screen with no extras, since it needs no input from the caller.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CreateOrderActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        // Binding must come after setContentView, so the @BindView fields are found in the
        // inflated layout, and before initView, which uses them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        initTitleBar(R.string.create_order);

        // The tag list arrives through a callback, so rvTags stays empty until onCall runs
        // fillTagView.
        TagManager.Companion.get().getTagList(new Callback<List<TagItemBean>>() {
            @Override
            public void onCall(List<TagItemBean> tagItemBeans) {
                fillTagView(tagItemBeans);
            }
        });

        ivBack.setOnClickListener(this);
        btnCreateOrder.setOnClickListener(this);
    }


    private void fillTagView(List<TagItemBean> tagItemBeans) {
        // Clears any earlier selection so the screen starts with nothing chosen; a null list skips
        // the loop and is handed to the adapter as it is.
        if (tagItemBeans != null) {
            for (TagItemBean tagBean : tagItemBeans) {
                tagBean.setSelected(false);
            }
        }

        tagAdapter = new AnchorTagAdapter(mContext, R.layout.griditem_order_tags, tagItemBeans);
        // 12dp item spacing, converted to pixels for the current screen density.
        CustGridItemDecoration itemDecoration = new CustGridItemDecoration(TCUtils.dp2pxConvertInt(mContext, 12));
        rvTags.addItemDecoration(itemDecoration);

        rvTags.setAdapter(tagAdapter);
        PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(5, 3, 1);
        rvTags.setLayoutManager(layoutManager);

        layoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageSize) {
                // Events are forwarded as messages rather than handled here, so the dot views
                // change only in doHandler. pageSize is boxed into msg.obj and parsed back from
                // its string form there.
                uiHandler.obtainMessage(CREATE_POINT, pageSize).sendToTarget();
            }

            @Override
            public void onPageSelect(int pageIndex) {
                uiHandler.obtainMessage(SELECTED_POINT, pageIndex).sendToTarget();
            }

        });
        new PagerGridSnapHelper().attachToRecyclerView(rvTags);

        // The adapter reports whether the selection is empty: an empty selection disables the
        // button and gives it one rounded background, and a non-empty one enables it with the
        // other.
        tagAdapter.setListener(new AnchorTagAdapter.onSelectedListener() {
            @Override
            public void onSelectIsEmpty(boolean isEmpty) {
                if (isEmpty) {
                    btnCreateOrder.setEnabled(false);
                    btnCreateOrder.setBackgroundResource(R.drawable.rect_rounded_arc_b9b9b9);
                } else {
                    btnCreateOrder.setEnabled(true);
                    btnCreateOrder.setBackgroundResource(R.drawable.rect_rounded_arc_9c32ff_5a79ff);
                }
            }
        });

    }


    /**
     * Rebuilds the dot row from scratch; old dots are removed first so repeated page-size events
     * do not pile up. Each dot is a 7dp square, and every dot except the last gets a 3dp right
     * margin. For example, pageSize 3 gives dots 0 and 1 a margin and dot 2 none. All dots start
     * unselected.
     */
    private void createPoint(int pageSize) {
        llPoints.removeAllViews();
        final int circleSize = TCUtils.dp2pxConvertInt(mContext, 7);
        final int marginSize = TCUtils.dp2pxConvertInt(mContext, 3);

        ImageView ivPoint;
        for (int i = 0; i < pageSize; i++) {
            ivPoint = new ImageView(mContext);
            ivPoint.setImageResource(R.drawable.circle_d9d9d9);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(circleSize, circleSize);
            if (i < (pageSize - 1)) {
                params.setMargins(0, 0, marginSize, 0);
            }
            ivPoint.setLayoutParams(params);
            llPoints.addView(ivPoint);
        }
        rlRoot.invalidate();
    }

    private void selectedPoint(int selectedIndex) {
        final int pointSize = llPoints.getChildCount();
        // An index past the last dot is ignored, which also covers a SELECTED_POINT arriving while
        // no dots exist (pointSize 0). A negative index matches no dot, so every dot is reset to
        // unselected.
        if (selectedIndex >= pointSize) {
            return;
        }

        for (int i = 0; i < pointSize; i++) {
            if (i == selectedIndex) {
                ((ImageView) llPoints.getChildAt(i)).setImageResource(R.drawable.circle_9c32ff);
            } else {
                ((ImageView) llPoints.getChildAt(i)).setImageResource(R.drawable.circle_d9d9d9);
            }
        }
        rlRoot.invalidate();
    }

    private void createOrder() {
        String selectedId = tagAdapter.getSelectedIds();
        // No request is sent when the adapter returns null or empty ids, which backs up the
        // disabled button.
        if (TextUtils.isEmpty(selectedId)) {
            return;
        }
        httpAction.createOrder(App.loginInfo.uid, selectedId, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Posting is skipped once the activity is finishing, so a late reply cannot open
                // the waiting screen after the user has left.
                if (!isFinishing()) {
                    uiHandler.obtainMessage(CREATE_ORDER, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case CREATE_ORDER:
                // On a success code the waiting screen is started before finish() closes this one.
                // A failure shows only a non-empty server message; a reply that does not parse
                // (null) or has no message is dropped silently.
                CommonModel commonModel = JsonUtil.getInstance().fromJson(msg.obj.toString(), CommonModel.class);
                if (commonModel != null && HttpFunction.isSuc(commonModel.code)) {
                    OrderWatingActivity.start(mContext);
                    finish();
                } else {
                    if (commonModel != null && !TextUtils.isEmpty(commonModel.message)) {
                        ToastUtils.showToast(mContext, commonModel.message);
                    }
                }
                break;
            case CREATE_POINT:
                // msg.obj holds a boxed Integer, so toString followed by parseInt recovers the
                // page count.
                int pages = Integer.parseInt(msg.obj.toString());
                createPoint(pages);
                break;
            case SELECTED_POINT:
                int selectedIndex = Integer.parseInt(msg.obj.toString());
                selectedPoint(selectedIndex);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this then handles only the back arrow and the
        // create button registered in initView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.btn_create_order:
                createOrder();
                break;
        }
    }
}
