/*
 * Hosts a two-page tab screen: page 0 is the private-message list and page 1 is the call history,
 * driven by a ViewPager and a MagicIndicator tab strip. onCreateView sets the titles, binds views,
 * builds the pager pages and then attaches the indicator. Each tab title scales between 0.8 and
 * 1.0 as pages swipe. The second tab carries a missed-call dot driven by a count in
 * SharedPreferencesTool, which is cleared whenever call history is viewed or refreshed.
 * hideCallHistory turns the screen into a single message tab and removes the call-history page.
 */
package com.dramevik.chat.peiliao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dramevik.chat.R;
import com.dramevik.chat.adapter.MyFragmentPagerAdapter;
import com.dramevik.chat.fragment.BaseLazyFragment;
import com.dramevik.chat.fragment.NewChatPrivateFragment;
import com.dramevik.chat.utils.SharedPreferencesTool;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * Fragment 消息
 */
public class MessageFragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.vp_message)
    ViewPager vp_message;
    @BindView(R.id.magic_indicator)
    MagicIndicator magic_indicator;


    private View view;

    /**
     * Call-history page at index 1, created in initView and also handed activity results.
     */
    CallHistoryFragment callHistoryFragment;
    NewChatPrivateFragment newChatPrivateFragment;
    /**
     * Missed-call dot inside the second tab's title view. It stays null until the indicator builds
     * the title at index 1, so checkPhone does nothing before then.
     */
    ImageView iv_pot;
    MyFragmentPagerAdapter messageAdapter;

    /**
     * Tab titles in page order (0 messages, 1 call records). getCount reads its length, so it must
     * be set before initIndicator runs.
     */
    private String[] pagesTittle = null;
    /**
     * Backing list shared with the pager adapter; changing it and calling notifyDataSetChanged
     * changes the pages.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pagesTittle = new String[]{getString(R.string.xml_message), getString(R.string.call_recorde)};
        view = inflater.inflate(R.layout.fragment_message, container, false);

        unbinder = ButterKnife.bind(this, view);
        // The pager gets its adapter and pages before the indicator is bound to it.
        initView();
        initIndicator();
        return view;
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.7f);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magic_indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magic_indicator, vp_message);
    }

    /**
     * Created with the fragment but reads pagesTittle only when the navigator asks, after
     * onCreateView has filled it.
     */
    private CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return pagesTittle.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            return getIndicatorTitleView(context,index);
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setColors(context.getResources().getColor(R.color.color_5e75ff));
            indicator.setRoundRadius(2);
            return indicator;
        }
    };

    /**
     * Told on every page change, without the page position.
     */
    OnPageChangedListener onPageChangedListener;

    @Override
    public void onResume() {
        super.onResume();
        // Only when visible: on the call-history page the stored missed count is reset first, so
        // the checkPhone call after it hides the dot.
        if (!isHidden()) {
            if (vp_message.getCurrentItem() == 1) {
                SharedPreferencesTool.resetMissedPhone(getActivity());
            }
            checkPhone();
        }
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    /**
     * Forwards to the message page, which exists only after onCreateView has run initView.
     */
    public void setOfficeMsg(String data) {
        newChatPrivateFragment.setOfficeMsg(data);
    }

    public interface OnPageChangedListener {
        void onPageSelected();
    }

    /**
     * Builds the pages in title order with the child fragment manager. Existing page listeners are
     * cleared first so that this fragment is the pager's only listener.
     */
    private void initView() {
        callHistoryFragment = new CallHistoryFragment();
        newChatPrivateFragment = new NewChatPrivateFragment();
        fragmentList.add(newChatPrivateFragment);
        fragmentList.add(callHistoryFragment);
        messageAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        vp_message.setAdapter(messageAdapter);
        vp_message.clearOnPageChangeListeners();
        vp_message.addOnPageChangeListener(this);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * The call screens that call history opens answer to the activity, which passes results on to
     * this tab; call history (a page of this fragment) gets them from here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only while the call-history page is attached.
        if (callHistoryFragment != null && callHistoryFragment.isAdded()) {
            callHistoryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only notifies; the position is not passed on.
        if (onPageChangedListener != null) {
            onPageChangedListener.onPageSelected();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reloads whichever page is showing. Page 1 also resets the missed count, so a stored count of
     * 3 becomes 0 and checkPhone then hides the dot.
     */
    public void refresh() {

        if (vp_message.getCurrentItem() == 0) {
            newChatPrivateFragment.getPrivateMsg();
        } else {
            callHistoryFragment.chattingHistory();
            SharedPreferencesTool.resetMissedPhone(getActivity());
        }
        checkPhone();
    }

    /**
     * The dot is shown for any positive stored count and hidden for 0 or less.
     */
    public void checkPhone() {
        if (iv_pot == null) return;
        int missedCount = SharedPreferencesTool.getSaveUnMissedPhone(getActivity());
        if (missedCount > 0) {
            iv_pot.setVisibility(View.VISIBLE);
        } else {
            iv_pot.setVisibility(View.GONE);
        }
    }

    private boolean isHideCallHistory = false;

    /**
     * The flag makes this run once. The local one-element array only sets the tab count to 1;
     * getIndicatorTitleView still takes its text from the pagesTittle field, so the single tab
     * shows that field's first title.
     */
    public void hideCallHistory() {
        if (isHideCallHistory) {
            return;
        }
        isHideCallHistory = true;
        String[] pagesTittle = {"消息"};
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.7f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagesTittle.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                return getIndicatorTitleView(context,index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator object, so the single tab has no underline.
                return null;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magic_indicator, vp_message);
        // Drops call history from the shared page list so that the adapter shows only the message
        // page.
        fragmentList.remove(callHistoryFragment);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one tab title from item_message_tab. It adds selection colours, a swipe-driven scale
     * of the root and a click that selects the matching page.
     */
    private IPagerTitleView getIndicatorTitleView(Context context,int index ){
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_message_tab, null);
        TextView tvTitle = (TextView) inflate.findViewById(com.dounai.video.R.id.tvTittle);
        RelativeLayout rl_root = (RelativeLayout) inflate.findViewById(R.id.rl_root);
        // Only the first title built for index 1 supplies the dot; later rebuilds keep that first
        // reference.
        if (index == 1 && iv_pot==null) {
            iv_pot = (ImageView) inflate.findViewById(R.id.iv_pot);
        }
        tvTitle.setText(pagesTittle[index]);
        commonPagerTitleView.setContentView(inflate);
        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

            @Override
            public void onSelected(int index, int totalCount) {
                tvTitle.setTextColor(getResources().getColor(R.color.black));
                // Selecting tab 1 runs refresh, which reloads call history and clears the
                // missed-call count.
                if (index==1){
                    refresh();
                }
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                tvTitle.setTextColor(getResources().getColor(R.color.color_ffb7b4b8));
            }

            // Scale falls linearly from 1.0 to 0.8 as the title is left; at leavePercent 0.5 it is
            // 1.0 - 0.2 × 0.5 = 0.9.
            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                // 实现大小渐变
                rl_root.setScaleX(1.0f + (0.8f - 1.0f) * leavePercent);
                rl_root.setScaleY(1.0f + (0.8f - 1.0f) * leavePercent);
            }

            // Scale rises linearly from 0.8 to 1.0 on entering; at enterPercent 0.5 it is 0.8 +
            // 0.2 × 0.5 = 0.9.
            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                rl_root.setScaleX(0.8f + (1.0f - 0.8f) * enterPercent);
                rl_root.setScaleY(0.8f + (1.0f - 0.8f) * enterPercent);
            }
        });
        commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a title switches the pager to that title's index.
                vp_message.setCurrentItem(index);

            }
        });
        return commonPagerTitleView;
    }
}
