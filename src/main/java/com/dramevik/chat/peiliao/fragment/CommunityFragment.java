/*
 * Shows a two-column grid of community cards, picking six at random from a fixed list of ten
 * entries built in code, and picking a new six on each pull-to-refresh. onCreateView binds the
 * views, then initData fills both lists, then initView attaches the adapter and listeners. Tapping
 * a card opens CommunityInfoActivity with that card's cover, name and signature. onDestroyView
 * empties and drops both lists, then releases the view bindings.
 */
package com.dramevik.chat.peiliao.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dramevik.chat.R;
import com.dramevik.chat.fragment.BaseLazyFragment;
import com.dramevik.chat.model.CommunityModel;
import com.dramevik.chat.peiliao.adapter.CommunityAdapter;
import com.dramevik.chat.peiliao.avtivity.CommunityInfoActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Random;

public class CommunityFragment extends BaseLazyFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    Unbinder unbinder;
    @BindView(R.id.srLayout)
    SmartRefreshLayout srLayout;
    private CommunityAdapter communityAdapter;
    /**
     * Full pool of ten entries; randomElement always draws from this list, and it is never handed
     * to the adapter.
     */
    private ArrayList<CommunityModel> communityModels;
    /**
     * Subset currently on screen; refresh reassigns it at the same moment it is passed to the
     * adapter, so click positions index the same list the grid shows.
     */
    private ArrayList<CommunityModel> models;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        unbinder = ButterKnife.bind(this, view);
        // initData must run first, because initView builds the adapter from models.
        initData();
        initView();
        return view;
    }


   private void initData() {
        communityModels = new ArrayList<>();
        models = new ArrayList<>();
        communityModels.add(new CommunityModel("迷路的麋鹿", R.mipmap.bg_ommunity_1, "我并不是每天都很快乐，但我还是要努力好好生活"));
        communityModels.add(new CommunityModel("空白", R.mipmap.bg_ommunity_2, "我经常看见好多人遇到各种不顺的事，不管认识不认识，我总会说上一句，没关系的，一切都会好的。现在自己难受的时候，我才突然明白，其实，之前那些话，都是说给自己听的。"));
        communityModels.add(new CommunityModel("小c现在动力满满", R.mipmap.bg_ommunity_3, "我有一堆信封和几张明信片，有人愿意让我给 他寄信么"));
        communityModels.add(new CommunityModel("喵喵大人", R.mipmap.bg_ommunity_4, "当你凝视喵子时，喵子也在凝视着你。"));
        communityModels.add(new CommunityModel("取名字真好烦", R.mipmap.bg_ommunity_5, "下课铃声是我听到过最优美的音乐。"));
        communityModels.add(new CommunityModel("大机灵的小可爱", R.mipmap.bg_ommunity_6, "世上无难事，只要肯放弃"));
        communityModels.add(new CommunityModel("是饺子啊", R.mipmap.bg_ommunity_7, "人啊，没几个快递在路上，就感觉这心里空唠唠的。"));
        communityModels.add(new CommunityModel("沙丁鱼罐头", R.mipmap.bg_ommunity_8, "我一直把不自信看成一种美德。我认为世界是那些自信的人搞坏的。"));
        communityModels.add(new CommunityModel("一身仙女味", R.mipmap.bg_ommunity_9, "好闻的味道是：冰镇的荔枝水，柚子皮，桂花，下雨时穿堂风的味道，刚切开的西瓜，装过咖啡豆的纸袋子，青柿子"));
        communityModels.add(new CommunityModel("禾几", R.mipmap.bg_ommunity_10, "很多人误解了自由的含义。如果只是想要轻松，那并不是自由，只是逃避。只有在超越一个个的极限，得到解放的时候，人才能得到自由。"));
        // Six of ten takes the random branch of randomElement, so this is a fresh list, not the
        // pool itself.
        models = randomElement(communityModels, 6);
    }

    private void initView() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        communityAdapter = new CommunityAdapter(models);
        recyclerView.setAdapter(communityAdapter);
        communityAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), CommunityInfoActivity.class);
            // Read at click time through the field, so after a refresh the position maps into the
            // newly shown subset.
            intent.putExtra("cover", models.get(position).getCover());
            intent.putExtra("name", models.get(position).getNickname());
            intent.putExtra("signature", models.get(position).getSignature());
            // Shared-element transitions need API 21, so only there is the clicked view animated
            // under the name "imageView"; older devices get a plain start with the same request
            // code 2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(intent, 2, ActivityOptions.makeSceneTransitionAnimation(getActivity(), view, "imageView").toBundle());
            } else {
                startActivityForResult(intent, 2);
            }
        });
        srLayout.setOnRefreshListener(refreshLayout -> {
            // The new subset keeps the pool's relative order, since randomElement returns items by
            // ascending index.
            models = randomElement(communityModels, 6);
            communityAdapter.setNewData(models);
            communityAdapter.notifyDataSetChanged();
            refreshLayout.finishRefresh();
        });
        // Only ends the load-more gesture at once; no items are ever appended.
        srLayout.setOnLoadMoreListener(refreshLayout ->  refreshLayout.finishLoadMore());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (communityModels != null) {
            communityModels.clear();
            communityModels = null;
        }
        if (models != null) {
            models.clear();
            models = null;
        }
        // Unbinding a second time throws, so this must run exactly once per onCreateView.
        unbinder.unbind();
    }

    /**
     * 从数组随机选取number个元素
     */

    public <T> ArrayList<T> randomElement(ArrayList<T> array, int number) {
        // More than the size throws; exactly the size returns the same list instance, not a copy.
        int length = array.size();
        if (number > length)
            throw new RuntimeException("number can't be greater than arrayList's size");
        else if (number == length)
            return array;
        else {
            ArrayList<T> results = new ArrayList<>(number);
            SparseArray<T> sparseArray = new SparseArray<>(number);
            Random rand = new Random();

            // Keys are indices, so a repeated draw overwrites its entry without growing the count;
            // with length 10 and number 6, draws 3, 7, 3 give only two entries, and the loop keeps
            // going until six distinct indices exist.
            while (sparseArray.size() < number) {
                int index = rand.nextInt(length);
                sparseArray.put(index, array.get(index));
            }

            // SparseArray keeps keys sorted, so drawn indices {7, 1, 4} come out as items 1, 4, 7.
            // With number 0 the draw loop is skipped and an empty list is returned.
            for (int i = 0; i < sparseArray.size(); i++) {
                results.add(sparseArray.get(sparseArray.keyAt(i)));
            }

            return results;
        }
    }
}
