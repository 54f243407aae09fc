/*
 * Shows either the fans or the follow list of a user, chosen by an extra, and lets the viewer
 * follow or unfollow each entry. setViewData reads the extras, falls back to the logged-in uid,
 * and maps the caller's name to the request type. onResume reloads the list each time the screen
 * comes to the front. The load callback refills the datas list shared with the adapter, then posts
 * message 314, and doHandler refreshes the adapter and the empty-state image. Follow and unfollow
 * replies update the row's model and redraw on the UI thread.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseToolbarActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.model.FansOrFollowModel;
import com.dramevik.chat.model.base.CommonListResult;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.JsonUtil;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝和关注列表展示界面
 */
public class FansOrFollowListActivity extends BaseToolbarActivity {


    /**
     * Shown only when a loaded list is empty; setViewData picks its picture for the list type.
     */
    private ImageView noDataImg;
    private static final String FRAGMENT_NAME = "FRAGMENT_NAME";
    private XRecyclerView mXRecyclerView;
    /**
     * The adapter holds this same list object, so getData replaces its contents in place rather
     * than assigning a new list.
     */
    private List<FansOrFollowModel> datas = new ArrayList<>();
    RankListAdapter adapter;
    /**
     * Starts as the name passed to start. setViewData rewrites it to "fans" or "follow", the type
     * sent to getFollowOrFansList. Any other name is sent unchanged, and no title or empty-state
     * image is set for it.
     */
    private String posi;
    /**
     * Whose list to show; when it is empty, the logged-in user's uid is used.
     */
    private String uid = "";

    /**
     * Opens the list for the logged-in user; name should be "FansListFragment" or
     * "FollowListFragment" to get a title and a request type.
     */
    public static void start(Context context, String name) {
        Intent intent = new Intent(context, FansOrFollowListActivity.class);
        intent.putExtra(FRAGMENT_NAME, name);
        context.startActivity(intent);
    }

    /**
     * Same as the other start, but the list belongs to the given uid.
     */
    public static void start(String uid, Context context, String name) {
        Intent intent = new Intent(context, FansOrFollowListActivity.class);
        intent.putExtra(FRAGMENT_NAME, name);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void setViewData() {
        posi = getIntent().getStringExtra(FRAGMENT_NAME);
        uid = getIntent().getStringExtra("uid");
        // getStringExtra returns null when the first start form was used, and isEmpty covers both
        // null and "".
        if(TextUtils.isEmpty(uid)){
            uid = String.valueOf(App.getUid());
        }
        if (posi.equals("FansListFragment")) {
            posi = "fans";
            setTitle(getString(R.string.fance));
            noDataImg.setBackgroundResource(R.drawable.no_fans_icon);
        } else if (posi.equals("FollowListFragment")) {
            posi = "follow";
            setTitle(getString(R.string.str_follow));
            noDataImg.setBackgroundResource(R.drawable.no_follow_icon);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including after returning from a detail screen opened by a tap,
        // so follow states are fetched fresh each time the list shows.
        getData(posi);
    }

    @Override
    protected void initView() {
        mXRecyclerView = findViewById(R.id.xRecyclerView);
        noDataImg = findViewById(R.id.iv_no_data);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // Paging and pull-to-refresh are both off, so the list is only ever loaded whole from
        // onResume.
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setPullRefreshEnabled(false);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(manager);
        adapter = new RankListAdapter(mContext, R.layout.fragment_fans_or_follow_item, datas);
        mXRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The code treats click positions as one past the index in datas, so a tap on
                // position 1 opens datas.get(0).
                jumpToDetail(datas.get(position - 1));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    void getData(String type) {
        HttpAction.getInstance().getFollowOrFansList(uid, type, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                CommonListResult<FansOrFollowModel> result = JsonUtil.getInstance().fromJson(s,
                        new TypeToken<CommonListResult<FansOrFollowModel>>() {
                        }.getType());
                // A failed or unparsable reply leaves datas and the screen as they were; only a
                // success code with data replaces the whole list and posts 314.
                if (result != null && HttpAction.isSuc(result.code) && result.data != null) {
                    datas.clear();
                    datas.addAll(result.data);
                    // 314 is the what code that doHandler matches, so the view work runs on the
                    // handler's thread.
                    uiHandler.obtainMessage(314).sendToTarget();
                }
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 314:
                if (datas != null) {
                    adapter.notifyDataSetChanged();
                    // An empty successful reply shows the no-data image, and any later non-empty
                    // reply hides it again.
                    if(datas.size() == 0){
                        noDataImg.setVisibility(View.VISIBLE);
                    }else {
                        noDataImg.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_fans_rank;
    }


    /**
     * Null entries are ignored; otherwise the tapped user's uid opens AnchorInfoActivity.
     */
    private void jumpToDetail(FansOrFollowModel obj) {
        if (null == obj) {
            return;
        }
        AnchorInfoActivity.Companion.start(this, obj.getUid());
    }

    class RankListAdapter extends CommonAdapter<FansOrFollowModel> {

        public RankListAdapter(Context context, int layoutId, List<FansOrFollowModel> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, FansOrFollowModel model, int position) {
            holder.setText(R.id.nickName, model.getNickname());
            holder.setText(R.id.sign, model.getSign());
            GlideHelper.loadCircle(holder.getView(R.id.headImg), model.getAvatar());
            if (model.isIs_follow()) {
                holder.setBackgroundRes(R.id.status, R.drawable.ranking_btn_following_n);
                holder.setOnClickListener(R.id.status, (view) -> {
                    RankListAdapter.this.unFollow(holder.getView(R.id.status), model);
                });
            } else {
                holder.setBackgroundRes(R.id.status, R.drawable.ranking_btn_follow_n);
                holder.setOnClickListener(R.id.status, (view) -> {
                    RankListAdapter.this.addFollow(holder.getView(R.id.status), model);
                });
            }
            // Made visible first because a reused row may have been hidden by an earlier bind; any
            // level other than 1 or 2 hides it again.
            holder.setVisible(com.dounai.video.R.id.ivVipLevel, true);
            // level 2: diamond, level 1: gold
            if (model.getLevel() == 2) {
                holder.setImageResource(com.dounai.video.R.id.ivVipLevel, R.drawable.message_chat_diamond_n);
            } else if (model.getLevel() == 1) {
                holder.setImageResource(com.dounai.video.R.id.ivVipLevel, R.drawable.message_chat_gold_n);
            } else {
                holder.setVisible(com.dounai.video.R.id.ivVipLevel, false);
            }
        }

        /**
         * Sends a follow for the row's user with the session uid and token. Only the reply's code
         * field is read: "200" marks the model followed, changes the button image and redraws the
         * list, and any other code shows a failure toast. A reply that is not valid JSON is only
         * logged.
         */
        private void addFollow(View v, FansOrFollowModel obj) {
            HttpAction.getInstance()
                    .follow(App.loginInfo.uid, obj.getUid(), App.loginInfo.token,
                            new HttpBusinessCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    super.onSuccess(s);
                                    try {

                                        final String code = new JSONObject(s).optString("code");
                                        // runOnUiThread keeps the toast and view changes on the UI
                                        // thread, whatever thread delivers the callback.
                                        runOnUiThread(() -> {
                                            if (code.equals("200")) {
                                                showToast(getString(R.string.tip_focus_success));
                                                obj.setIs_follow(true);
                                                v.setBackgroundResource(R.drawable.ranking_btn_following_n);
                                                // Rebinding every row makes convert swap the click
                                                // action to unfollow; changing the background alone
                                                // would leave the old follow listener on the button.
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                showToast(getString(R.string.tip_focus_failed));
                                            }
                                        });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
        }

        /**
         * Mirrors addFollow. On code "200" it marks the model not followed, switches the button
         * back and redraws, which also makes the button call addFollow again. Other codes show the
         * cancel-failure toast.
         */
        private void unFollow(View v, FansOrFollowModel obj) {

            HttpAction.getInstance()
                    .unFollow(App.loginInfo.uid, obj.getUid(), App.loginInfo.token,
                            new HttpBusinessCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    super.onSuccess(s);
                                    try {

                                        final String code = new JSONObject(s).optString("code");
                                        runOnUiThread(() -> {
                                            if (code.equals("200")) {
                                                showToast(getString(R.string.tip_focus_cancel));
                                                obj.setIs_follow(false);
                                                v.setBackgroundResource(R.drawable.ranking_btn_follow_n);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                showToast(getString(R.string.tip_focus_cancel_failed));
                                            }
                                        });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
        }
    }
}
