/*
 * Shows the logged-in user's blacklist and lets them remove entries. initView binds the views and
 * builds the adapter over mDatas. setViewData then requests the list, and the success callback
 * appends the results and posts message 261 so that doHandler refreshes the adapter. A tap on an
 * item's image comes back through onClickImage, which sends a removal request and, on success,
 * drops the matching entries from mDatas. Failures from either request show the server's error
 * message as a toast.
 */
package com.dramevik.chat.peiliao.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseToolbarActivity;
import com.dramevik.chat.adapter.BlackAdapter;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.model.BlackListModel;
import com.dramevik.chat.model.base.CommonModel;
import com.dramevik.chat.peiliao.http.HttpMonitor;
import com.dramevik.chat.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BlackListMgrActivity extends BaseToolbarActivity implements BlackAdapter.AdapterCallBack {
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    /**
     * Passed to BlackAdapter when it is built and later changed in place by both network
     * callbacks, each followed by a notify call.
     */
    private List<BlackListModel> mDatas;
    private BlackAdapter adapter;

    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, BlackListMgrActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Created before the adapter and before any request, since both callbacks write into it.
        mDatas = new ArrayList<>();
        ButterKnife.bind(this);
        LinearLayoutManager mgr = new LinearLayoutManager(mContext);
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mgr);
        // Load-more and pull-to-refresh are off, so only getBlacklist fills the list.
        recyclerview.setLoadingMoreEnabled(false);
        recyclerview.setPullRefreshEnabled(false);
        adapter = new BlackAdapter(mContext, R.layout.item_black_manager, mDatas, this);
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void setViewData() {
        getBlacklist();
        setTitle(getString(R.string.black_list));
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_black_list;
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // 261 is the code the getBlacklist success callback posts. Going through uiHandler puts
        // notifyDataSetChanged on the handler's thread rather than on whichever thread runs the
        // callback.
        if (msg.what == 261) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 拉取黑名单列表
     */
    private void getBlacklist() {
        // Describes ArrayList<BlackListModel> for fastjson, so the response reaches the success
        // callback as a List<BlackListModel>.
        ParameterizedTypeImpl type = new ParameterizedTypeImpl(new Type[]{BlackListModel.class}, ArrayList.class, ArrayList.class);
        HttpAction.getInstance().getBlacklist(AppConfig.getblacklist,
                App.loginInfo.uid,
                App.loginInfo.token,
                new HttpMonitor<>(this, type, new Function1<List<BlackListModel>, Unit>() {
                    @Override
                    public Unit invoke(List<BlackListModel> models) {
                        // Results are added to whatever mDatas already holds rather than replacing
                        // it.
                        mDatas.addAll(models);
                        uiHandler.obtainMessage(261).sendToTarget();
                        return null;
                    }
                }, new Function1<Map<String, ?>, Unit>() {
                    @Override
                    public Unit invoke(Map<String, ?> stringStringMap) {
                        ToastUtils.showToast(BlackListMgrActivity.this, HttpMonitor.Companion.getErrorMsg(stringStringMap));
                        return null;
                    }
                }, new Function1<Unit, Unit>() {
                    @Override
                    public Unit invoke(Unit unit) {
                        return null;
                    }
                }, new Function1<Unit, Unit>() {
                    @Override
                    public Unit invoke(Unit unit) {
                        return null;
                    }
                }));
    }

    private void cancelBlack(BlackListModel blackListModel) {
        // The AppConfig.removeBlacklist URL selects removal, and the entry's id is sent as the
        // target.
        HttpAction.getInstance().addBlacklist(AppConfig.removeBlacklist,
                App.loginInfo.uid,
                App.loginInfo.token,
                blackListModel.getId(),
                new HttpMonitor<>(this, CommonModel.class, new Function1<CommonModel, Unit>() {
                    @Override
                    public Unit invoke(CommonModel commonModel) {
                        for (int i = 0; i < mDatas.size(); i++) {
                            // Local entries are matched by uid, while the request sent getId().
                            if (mDatas.get(i).getUid().equals(blackListModel.getUid())) {
                                mDatas.remove(i);
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        BlackListMgrActivity.this.showToast(getString(R.string.success));
                        return null;
                    }
                }, new Function1<Map<String, ?>, Unit>() {
                    @Override
                    public Unit invoke(Map<String, ?> stringStringMap) {
                        ToastUtils.showToast(BlackListMgrActivity.this, HttpMonitor.Companion.getErrorMsg(stringStringMap));
                        return null;
                    }
                }, null,
                null));
    }

    @Override
    public void onClickImage(BlackListModel item) {
        cancelBlack(item);
    }
}
