/*
 * Shows a ranking of GuardianModel entries for one user id and one period, with the top three
 * entries in a header and the rest in a list. Each time the fragment becomes visible, getGuardList
 * requests the list and refills mDatas, which the adapter renders directly. setHeaderData then
 * moves up to three leading entries out of mDatas into the header views. Follow buttons in the
 * rows and in the header flip their selected state at once, store the new state on the model on
 * success, and undo it with a toast on failure.
 */
package com.dramevik.chat.peiliao.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.fragment.BaseLazyFragment;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.peiliao.adapter.GuardianRankAdapter;
import com.dramevik.chat.peiliao.avtivity.AnchorInfoActivity;
import com.dramevik.chat.peiliao.http.HttpMonitor;
import com.dramevik.chat.peiliao.model.GuardianModel;
import com.dramevik.chat.peiliao.view.BaseContributionView;
import com.dramevik.chat.peiliao.view.TopContributionView;
import com.dramevik.chat.peiliao.view.TopOneContributionView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * 用途:守护排行榜
 */

public class GuardianRankingFragment extends BaseLazyFragment {

    /**
     * Bundle keys for the two arguments, and the period values that can be passed as type to the
     * ranking request.
     */
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_ADMINUID = "key_adminUid";
    public static final String TYPE_TOP_TOTAL = "total";
    public static final String TYPE_TOP_MONTH = "month";
    public static final String TYPE_TOP_WEEK = "week";
    private View header;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @BindView(R.id.viewEmpty)
    LinearLayout viewEmpty;
    private GuardianRankAdapter adapter;
    private ArrayList<GuardianModel> mDatas;
    private int ONREFRESH = 1;
    private String type;
    private String adminUid;
    private TopOneContributionView topContributionView1;
    private TopContributionView topContributionView2;
    private TopContributionView topContributionView3;

    private GuardianModel top1Data;
    private GuardianModel top2Data;
    private GuardianModel top3Data;

    public GuardianRankingFragment() {
        // Required empty public constructor
    }

    /**
     * Both values are put in as Serializable and read back in onCreate with getString, so they
     * must be strings.
     */
    public static GuardianRankingFragment newInstance(String adminUid, String type) {
        GuardianRankingFragment f = new GuardianRankingFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ADMINUID, adminUid);
        args.putSerializable(KEY_TYPE, type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments, adminUid and type stay null, and String.valueOf turns the null id
        // into the text "null" in the request.
        if (arguments != null) {
            adminUid = arguments.getString(KEY_ADMINUID);
            type = arguments.getString(KEY_TYPE);
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        ONREFRESH = 1;
        getGuardList(ONREFRESH, String.valueOf(adminUid), type);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        ONREFRESH = 1;
        getGuardList(ONREFRESH, String.valueOf(adminUid), type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, root);
        initView(root);
        return root;
    }

    private void initView(View root) {
        // The adapter holds this same list object, so later clears, adds and removals show up
        // after notifyDataSetChanged without handing the adapter a new list.
        mDatas = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setLoadingMoreEnabled(false);
        recyclerview.setPullRefreshEnabled(false);
        adapter = new GuardianRankAdapter(getContext(), R.layout.item_guardian_ranking, mDatas);
        recyclerview.setAdapter(adapter);
        // The header holds the three podium views; it is added to the list ahead of the data rows.
        header = LayoutInflater.from(getContext()).inflate(R.layout.top_headview_fans_rank, recyclerview, false);
        initHeaderView(header);
        recyclerview.addHeaderView(header);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The click position counts two rows ahead of the data, so position 2 maps to
                // mDatas index 0. Once setHeaderData has run on three or more results, that entry
                // is the fourth-ranked one.
                jumpToDetail(mDatas.get(position - 2));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        adapter.setFollowCallBack(new GuardianRankAdapter.FollowCallBack() {
            @Override
            public void follow(@NotNull final View view, final boolean isFollow, String userUid, GuardianModel model) {
                // The selected state changes before the request completes. The failure callback
                // restores !isFollow, and the success callback writes the state to the model so a
                // rebind keeps it.
                view.setSelected(isFollow);
                HttpAction.getInstance().followUser(App.loginInfo.uid, userUid, isFollow, new HttpMonitor<>(getActivity(), Object.class,
                        t -> {
                            model.setIs_follow(isFollow);
                            return null;
                        },
                        (Map<String, ?> map) -> {
                            view.setSelected(!isFollow);
                            Toast.makeText(mContext, R.string.tip_follow_error, Toast.LENGTH_SHORT).show();
                            return null;
                        }, null, null));
            }
        });
    }


    private void initHeaderView(View header) {
        topContributionView1 = header.findViewById(R.id.contributionTop1);
        topContributionView2 = header.findViewById(R.id.contributionTop2);
        topContributionView3 = header.findViewById(R.id.contributionTop3);
        // Only slots two and three get a rank number; slot one is a separate
        // TopOneContributionView type.
        topContributionView2.setRankTop(2);
        topContributionView3.setRankTop(3);

        // mContributionViewClick is set by a field initializer when the fragment is constructed,
        // so it already exists when onCreateView reaches this method.
        topContributionView1.setMContributionViewClick(mContributionViewClick);
        topContributionView2.setMContributionViewClick(mContributionViewClick);
        topContributionView3.setMContributionViewClick(mContributionViewClick);
    }

    final void jumpToDetail(GuardianModel item) {
        if (item == null) {
            return;
        }
        AnchorInfoActivity.Companion.start(getActivity(), item.getUid());
    }

    /**
     * The caller passes mDatas itself, so the size checked here belongs to the list that the
     * removals below shrink. Example: with 5 results, entries 0, 1 and 2 fill the header and are
     * removed, and the adapter lists the remaining 2 as ranks four and five.
     */
    private void setHeaderData(ArrayList<GuardianModel> datas) {
        if (datas.size() == 0) {
            return;
        }
        int length = datas.size();

        if (length >= 3) {
            topContributionView1.setData(mDatas.get(0));
            topContributionView2.setData(mDatas.get(1));
            topContributionView3.setData(mDatas.get(2));
            // Each remove(0) shifts the rest left, so three removals at index 0 take the first,
            // second and third entries in order.
            top1Data = mDatas.remove(0);
            top2Data = mDatas.remove(0);
            top3Data = mDatas.remove(0);
        } else if (length == 2) {
            topContributionView1.setData(mDatas.get(0));
            topContributionView2.setData(mDatas.get(1));

            top1Data = mDatas.remove(0);
            top2Data = mDatas.remove(0);
        } else if (length == 1) {
            topContributionView1.setData(mDatas.get(0));
            top1Data = mDatas.remove(0);
        }
        // The refresh runs after the removals so the rows no longer show the entries now in the
        // header.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        int what = msg.what;
    }


    private void getGuardList(int onrefresh, String s, String type) {
        // Describes ArrayList<GuardianModel> so HttpMonitor can parse the response into a typed
        // list; a plain class object cannot carry the element type.
        ParameterizedTypeImpl parameterizedType = new ParameterizedTypeImpl(new Type[]{GuardianModel.class},
                ArrayList.class, ArrayList.class);
        HttpMonitor<ArrayList<GuardianModel>> monitor = new HttpMonitor<>(getActivity(), parameterizedType, (ArrayList<GuardianModel> list) -> {
            // Clearing first makes a reload replace the old entries instead of appending to them;
            // a null list is handled like an empty one.
            mDatas.clear();
            if (list != null) {
                mDatas.addAll(list);
            }
            if (list == null || list.size() == 0) {
                // The empty view is only switched when the response is null or empty, and in that
                // case mDatas is empty, so true is passed.
                recyclerview.setEmptyView(viewEmpty, mDatas.size() == 0);
            }
            setHeaderData(mDatas);
            return null;
        }, (Map<String, ?> map) -> {
            // A failure shows a toast only when the error map yields a non-empty message.
            String errorMsg = HttpMonitor.Companion.getErrorMsg(map);
            if (!TextUtils.isEmpty(errorMsg)) {
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
            return null;
        }, null, (Unit unit) -> null);
        // Sends the logged-in user's uid, the ranked user id and the period type.
        HttpAction.getInstance().fanContributionList(App.loginInfo.uid, s, type, monitor);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Drops pending handler messages with that what value so none is handled after the views
        // are unbound.
        this.fragmentHandler.removeMessages(261);
        if (mDatas != null) {
            mDatas = null;
        }
    }

    ArrayList<GuardianModel> mlist = new ArrayList<>();


    BaseContributionView.OnContributionViewClick mContributionViewClick = new BaseContributionView.OnContributionViewClick() {

        @Override
        public void onFollow(final boolean isCollect, @NotNull GuardianModel userModel, @NotNull final View image) {
            image.setSelected(isCollect);
            HttpAction.getInstance().followUser(App.loginInfo.uid, userModel.getUid(), isCollect, new HttpMonitor<>(getActivity(), Object.class,
                    t -> {
                        userModel.setIs_follow(isCollect);
                        return null;
                    },
                    (Map<String, ?> map) -> {
                        image.setSelected(!isCollect);
                        Toast.makeText(mContext, R.string.tip_follow_error, Toast.LENGTH_SHORT).show();
                        return null;
                    }, null, null));
        }

        @Override
        public void onGotoDetails(GuardianModel topModel) {
            jumpToDetail(topModel);
        }
    };
}
