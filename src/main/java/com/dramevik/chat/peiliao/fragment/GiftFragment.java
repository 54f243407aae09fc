/*
 * Shows a paged grid of gifts, four per page, taken from the shared App.giftModels list and
 * filtered to category "6", with a dot indicator for the current page, the user's coin balance,
 * and buttons to recharge, send or close. onCreateView binds the views, filters the cached gifts,
 * requests the coin balance and builds the pages. When the shared cache is empty, onResume fetches
 * the gift list and posts message 294, which refills and rebuilds the pages. Coin results come
 * back through message 293. The selected count and gift are kept until the send button hands them
 * to the registered listener, and closing hides the fragment through its fragment manager.
 */
package com.dramevik.chat.peiliao.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.adapter.GiftViewAdapter;
import com.dramevik.chat.adapter.ViewPagerAdapter;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.db.CacheDataManager;
import com.dramevik.chat.fragment.BaseLazyFragment;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.GiftModel2;
import com.dramevik.chat.model.WebTransportModel;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.MarqueTextView;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物列表
 */
public class GiftFragment extends BaseLazyFragment {

    /**
     * Clicking this view closes the panel through goBack.
     */
    @BindView(R.id.onClickOut)
    View onClickOut;
    @BindView(R.id.giftContent)
    MarqueTextView giftContent;
    @BindView(R.id.strCoins)
    TextView strCoins;
    @BindView(R.id.btnRecharge)
    LinearLayout btnRecharge;
    @BindView(R.id.btnSendGift)
    TextView btnSendGift;
    @BindView(R.id.viewpager)
    ViewPager mPager;
    @BindView(R.id.lll_dot)
    LinearLayout mLlDot;



    /**
     * One RecyclerView per page, in page order; setRefreshAdapter walks it, so initGiftView must
     * build it before any item click.
     */
    private List<RecyclerView> mPagerList;


    /**
     * Holds only the category "6" entries; each page shows a subList view of it, so it must not be
     * cleared while the pages are shown.
     */
    private ArrayList<GiftModel2.DataBean.GrabsBean> giftModels = new ArrayList<GiftModel2.DataBean.GrabsBean>();


    /**
     * Also used to turn a position within a page into an index into giftModels.
     */
    private int pageSize = 4;// 每页显示的最大的数量

    /**
     * Set by the page-change listener and read to compute the clicked gift's index and to decide
     * which page's adapter is marked selected.
     */
    private int curIndex = 0;// 当前页面

    /**
     * The adapter's selection callback acts only while this is false and then sets it true; each
     * item click resets it to false after refreshing the adapters.
     */
    private boolean isOnclick = false; // 是否点击
    private int pageCount;//页数
    private int pos;
    private setGiftListener setGiftListener;

    private String auid;
    /**
     * "-1" means no gift is chosen, and the send button then shows a toast instead of calling the
     * listener.
     */
    private String selceteNum="-1";
    private GiftModel2.DataBean.GrabsBean giftModel;

    /**
     * Host callbacks: onShowGiftView when the view is created or shown again, onCloseGiftView from
     * goBack, and onSendGift with the stored selection.
     */
    public interface setGiftListener {
        void onShowGiftView();

        void onCloseGiftView();

        void onSendGift(String num, GiftModel2.DataBean.GrabsBean giftModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_giftview, container, false);
        // Views must be bound before any field below is touched; the stored unbinder is released
        // in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            auid = bundle.getString("adminUid");
        }

        // Must run before initGiftView, which sizes the pages from giftModels.
        fillGifts();
        
        btnRecharge.setOnClickListener(this);
        onClickOut.setOnClickListener(this);
        btnSendGift.setOnClickListener(this);
        // INVISIBLE keeps the text's space in the layout until a gift is selected.
        giftContent.setVisibility(View.INVISIBLE);
        // Reloaded before mycoinremain because that request sends App.loginInfo.
        App.loginInfo = CacheDataManager.getInstance().loadUser();
        mycoinremain();

        initGiftView();
        if (setGiftListener != null) {
            setGiftListener.onShowGiftView();
        }
        return view;
    }

    /**
     * Appends without clearing, so calling it on a filled list would duplicate entries; the 294
     * handler only calls it while giftModels is empty. Entries with a null category are skipped.
     */
    private void fillGifts() {
        for (GiftModel2.DataBean.GrabsBean grabsBean : App.giftModels) {
            if(grabsBean.getCategory()!=null&& grabsBean.getCategory().equals("6")){
                giftModels.add(grabsBean);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fetched list goes to App.giftModels; pages built from the empty cache are rebuilt
        // once it arrives (message 294).
        if(App.giftModels.isEmpty()){
            getGiftList();
        }

    }
    /**
     * Without a login nothing is sent. On success, App.giftModels is refilled in place, and
     * App.multiLick gets "1" at index 0 followed by the server's values. The rebuild is then
     * posted to the handler; a failed or non-success response changes nothing.
     */
    private void getGiftList(){
        if (App.loginInfo == null) return;
        HttpAction.getInstance().getGiftList(AppConfig.getGiftList, App.loginInfo.token, App.loginInfo.uid, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                GiftModel2 response = JsonUtil.getInstance().fromJson(result, GiftModel2.class);
                if (response != null && HttpFunction.isSuc(response.getCode())) {
                    if (App.giftModels != null) {
                        App.giftModels.clear();
                        App.giftModels.addAll(response.getData().getGrabs());
                    }
                    if (App.multiLick != null) {
                        App.multiLick.clear();
                        App.multiLick.add(0, "1");
                        App.multiLick.addAll(response.getData().getMultiLick());
                    }
                    fragmentHandler.obtainMessage(294).sendToTarget();
                }
            }
        });
    }


    public void setGiftListener(GiftFragment.setGiftListener listener) {
        setGiftListener = listener;
    }

    /**
     * Parses the "data" object before checking the code, so a reply whose data is not an object
     * ends in the catch and is ignored. optDouble yields NaN when the "coin_ramin" key is missing.
     * Only a successful code stores and persists the balance and posts 293.
     */
    public void mycoinremain() {
        HttpAction.getInstance().mycoinremain(AppConfig.mycoinremain, App.loginInfo, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    String data = object.optString("data");
                    JSONObject dataObject = new JSONObject(data);
                    double coin_remain = dataObject.optDouble("coin_ramin");
                    if (HttpFunction.isSuc(code)) {
                        App.newUserInfo.coin = coin_remain;
                        App.saveUserCenterInfo(App.newUserInfo);
                        fragmentHandler.obtainMessage(293, coin_remain).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 293:
                setGoldCoins(App.newUserInfo.coin);
                break;
            case 294:
                if (mPager != null && giftModels.isEmpty()) {
                    fillGifts();
                    initGiftView();
                }
                break;
        }
    }

    /**
     * 显示礼物
     */

    private void initGiftView() {
        //得到总页数
        if (getActivity() == null) return;
        // For example, 9 gifts give ceil(9 / 4.0) = 3 pages; 0 gifts give 0 pages and an empty
        // pager.
        pageCount = (int) Math.ceil(giftModels.size() * 1.0 / pageSize);
        //添加小圆点
        setOvalLayout();
        //每页显示的数据
        mPagerList = new ArrayList<RecyclerView>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {
            //得到每页的gridview
            RecyclerView gridView = (RecyclerView) inflater.inflate(R.layout.gridview, mPager, false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            // With 9 gifts, pages 0 and 1 get 4 items; on page 2, 9 > 12 is false, so it gets 9 -
            // 8 = 1.
            int itemCount = giftModels.size() > pageSize * (i + 1) ? pageSize : giftModels.size() - pageSize * i;
            gridView.setLayoutManager(gridLayoutManager);
            List<GiftModel2.DataBean.GrabsBean> models = giftModels.subList(pageSize * i, pageSize * i + itemCount);
            GiftViewAdapter adapter = new GiftViewAdapter(getContext(), R.layout.item_gridview, models, i, pageSize,new GiftViewAdapter.OnClickItemListener() {
                @Override
                public void onSelceted(String num, GiftModel2.DataBean.GrabsBean giftModel) {
                    // Blocks repeated callbacks until the next item click resets the flag.
                    if (!isOnclick) {
                        isOnclick = true;
                        giftContent.setVisibility(View.VISIBLE);
                        giftContent.setText(giftModel.getComment());
                        strCoins.setText("");
                        // Only a PeiLiaoBaseFragment parent has its gift countdown cancelled.
                        if (getParentFragment() != null && getParentFragment() instanceof PeiLiaoBaseFragment) {
                            ((PeiLiaoBaseFragment) getParentFragment()).setCancelGiftTimeCount();
                        }
                        onSelceteeed(num,giftModel);
                        // Refills the balance that was blanked a few lines above.
                        setGoldCoins(App.newUserInfo.coin);
                    }
                }
            });
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    if (giftModels != null && giftModels.size() > 0) {
                        // Converts the page-relative position into a giftModels index; position 2
                        // on page 1 gives 2 + 1 * 4 = 6. This relies on curIndex matching the page
                        // that was clicked.
                        pos = position + curIndex * pageSize;
                        // The gift's id is passed as the giftName argument.
                        setRefreshAdapter(pos, true,giftModels.get(pos).getId());
                        isOnclick = false;
                    }
                }
                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            mPagerList.add(gridView);
        }
        mPager.setAdapter(new ViewPagerAdapter(mPagerList));
        mPager.setCurrentItem(0);


    }

    /**
     * 刷新所有页的adapter
     */
    public void setRefreshAdapter(int selectPos, boolean isSelected, String giftName) {
        for (int i = 0; i < mPagerList.size(); i++) {
            RecyclerView gridView = mPagerList.get(i);
            GiftViewAdapter adapter = (GiftViewAdapter) gridView.getAdapter();
            if (isSelected) {
                if (i == curIndex) {
                    adapter.setSelectedPosition(i, selectPos, true,giftName);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setSelectedPosition(i, selectPos, false,giftName);
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (getParentFragment() != null) {
                    giftContent.setVisibility(View.INVISIBLE);
                    onSelceteeed("-1",null);
                    adapter.setSelectedPosition(-1, selectPos, false,giftName);
                    adapter.clearSelected();
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * 创建点
     */
    public void setOvalLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.dot, null));

        }
        if (mLlDot.getChildAt(0) != null) {
            mLlDot.getChildAt(0).findViewById(R.id.v_dot)
                    .setBackgroundResource(R.drawable.dot_selected);

            //设置ViewPager的滚动监听
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Un-highlights the dot at the old curIndex before highlighting the new one, so
                // curIndex must be updated last.
                @Override
                public void onPageSelected(int position) {
                    //将上一个点设置成不选中状态
                    mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot)
                            .setBackgroundResource(R.drawable.dot_normal);
                    mLlDot.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
                    curIndex = position;
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }


    }

    /**
     * Does nothing once the views are unbound or the fragment is detached. With grouping off,
     * 12345.0 is shown as "12345" rather than "12,345", using the default locale's decimal
     * separator. The value is also written back to App.newUserInfo and persisted.
     */
    private void setGoldCoins(final double coins) {
        if (strCoins == null || !isAdded())
            return;
        NumberFormat noSc = NumberFormat.getInstance();
        noSc.setGroupingUsed(false);
        strCoins.setText("");
        strCoins.setText(noSc.format(coins));
        App.newUserInfo.coin = coins;
        App.saveUserCenterInfo(App.newUserInfo);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mycoinremain();
            if (setGiftListener != null) {
                setGiftListener.onShowGiftView();
            }
        }
    }

    /**
     * Stores the pair that the send button reads; ("-1", null) marks no selection.
     */
    public void onSelceteeed(String selceteNum, GiftModel2.DataBean.GrabsBean giftModel) {
        this.selceteNum = selceteNum;
        this.giftModel = giftModel;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the recharge page with the admin uid from the arguments, then closes the
            // panel.
            case R.id.btnRecharge: {
                WebTransportModel transportModel = new WebTransportModel();
                transportModel.url = AppConfig.payPal;
                transportModel.title = getString(R.string.title_str_recharge);
                transportModel.auid = auid;
                WebActivity.startWebActivity(GiftFragment.this.getContext(), transportModel);
                goBack();
                break;
            }
            case R.id.btnSendGift:
                if (selceteNum.equals("-1")) {
                    ToastUtils.showToast(mContext, getString(R.string.tip_no_gift_select));
                } else {
                    if (setGiftListener != null) {
                        setGiftListener.onSendGift(selceteNum,giftModel);
                    }
                }

                break;
            case R.id.onClickOut:
                goBack();
                break;
        }
    }

    /**
     * A null gift leaves the balance untouched.
     */
    public void setCoins(GiftModel2.DataBean.GrabsBean giftModel) {
        if (giftModel != null) {
            setGoldCoins(App.newUserInfo.coin);
        }

    }

    /**
     * Acts only when nested in a parent fragment. The listener is told first, then the fragment is
     * hidden by looking itself up by its own tag; commitAllowingStateLoss lets the hide run even
     * after the host's state has been saved.
     */
    public void goBack() {
        if (getParentFragment() != null) {
            if (setGiftListener != null) {
                setGiftListener.onCloseGiftView();
            }
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                Fragment fragment = fm.findFragmentByTag(getTag());
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(fragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getFragmentManager() != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag(getTag());
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.hide(fragment);
            ft.commitAllowingStateLoss();
        }
        unbinder.unbind();
    }
}
