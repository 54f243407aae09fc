/*
 * Shows official notices in a paged XRecyclerView with pull-to-refresh and load-more. initView
 * sets up the list and an adapter that shares the systemMsgs list. setViewData then runs initData,
 * which fetches the page at cursor cpi. The reply reaches doHandler through uiHandler. doHandler
 * either replaces or appends the list, records the first notice's publish time as the read mark,
 * and stores the next-page cursor. Tapping a notice opens its web page, and also the anchor's
 * profile when it names one.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseToolbarActivity;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.adapter.OfficialNoticeAdapter;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.fragment.BaseFragment;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.SystemmsgModel;
import com.dramevik.chat.model.WebTransportModel;
import com.dramevik.chat.model.base.CommonListResult;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.OfficialMegUtil;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

public class OfficialNoticeActivity extends BaseToolbarActivity implements XRecyclerView.LoadingListener {

  /**
   * Message code for a fetched notice page.
   */
  private static final int HANDLER_GET_OFFICIAL_SUCCEED = 297;

  @BindView(R.id.rv_official_notice)
  XRecyclerView rvOfficialNotice;

  private OfficialNoticeAdapter adapter;

  private SystemmsgModel systemMsg;
  private ArrayList<SystemmsgModel> systemMsgs;
  /**
   * Paging cursor: "-1" asks for the first page, and after each page it becomes the reply's npi.
   */
  private String cpi = "-1";
  /**
   * true when the next reply should be appended (load-more), false when it should replace the list
   * (refresh or first load).
   */
  private boolean isNeedAddMore = false;
  /**
   * Set once the server returns npi -1; onLoadMore then stops requesting.
   */
  private boolean isNoMore = false;

  public static void start(Context context) {
    Intent intent = new Intent(context, OfficialNoticeActivity.class);
    context.startActivity(intent);
  }

  /**
   * Fragment variant that starts the screen for a result using the given request code.
   */
  public static void start(BaseFragment fragment, int reuqestCode) {
    Intent intent = new Intent(fragment.getActivity(), OfficialNoticeActivity.class);
    fragment.startActivityForResult(intent, reuqestCode);
  }

  @Override
  protected int requestLayoutId() {
    return R.layout.fragment_official_notice;
  }

  @Override
  protected void initView() {
    ButterKnife.bind(this);
    setTitle(getString(R.string.xml_official_announcement));
    systemMsgs = new ArrayList<>();

    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    rvOfficialNotice.setLayoutManager(layoutManager);
    rvOfficialNotice.setLoadingListener(this);

    // The adapter holds the same systemMsgs list, so changes made in doHandler appear after
    // notifyDataSetChanged.
    adapter = new OfficialNoticeAdapter(mContext, R.layout.fragment_official_notice_item, systemMsgs);
    rvOfficialNotice.setAdapter(adapter);
    adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Notices are read at position-1, so a tap at position 1 opens systemMsgs item 0.
        if (systemMsgs.get(position-1).getJumpUid() !=0) {
          // A non-zero jumpUid opens the anchor page, and the web detail below still opens as
          // well.
          AnchorInfoActivity.Companion.start(OfficialNoticeActivity.this, String.valueOf(systemMsgs.get(position - 1).getJumpUid()));
        }
        systemMsg = systemMsgs.get(position-1);

          gotoOfficialDetails(systemMsg);

      }

      @Override
      public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
      }
    });
  }

  @Override
  protected void setViewData() {
    initData();
  }

  private void initData() {
    // The read mark is reset to 0 before every fetch and set to the first notice's pubtime once a
    // page arrives.
    OfficialMegUtil.setAllReaded(0);
    // Requests the page at the current cursor for the logged-in user's uid and token.
    HttpAction.getInstance().getSystemmsg(AppConfig.systemmsg, App.loginInfo.uid, App.loginInfo.token, cpi, new HttpBusinessCallback() {
      @Override
      public void onSuccess(String msg) {
        super.onSuccess(msg);
        if (uiHandler != null) {
          uiHandler.obtainMessage(HANDLER_GET_OFFICIAL_SUCCEED, msg).sendToTarget();
        }
      }
    });
  }

  @Override
  public void doHandler(Message msg) {
    switch (msg.what) {
      case HANDLER_GET_OFFICIAL_SUCCEED:
        CommonListResult<SystemmsgModel> model = JsonUtil.getInstance()
            .fromJson(msg.obj.toString(), new TypeToken<CommonListResult<SystemmsgModel>>() {
            }.getType());
        if (model != null) {
          if (HttpFunction.isSuc(model.code)) {
            // An empty page returns before loadMoreComplete and refreshComplete; the delayed posts
            // in onRefresh and onLoadMore still end the indicators.
            if (model.data == null || model.data.isEmpty()) {
              return;
            }
            if (!isNeedAddMore) {
              // On a refresh the old notices are dropped before the new page is added.
              systemMsgs.clear();
            }
            systemMsgs.addAll(model.data);
            // After a load-more append, item 0 is still the first notice of the first page, so the
            // read mark stays the same.
            if (systemMsgs.get(0)!=null) {
              OfficialMegUtil.setAllReaded(systemMsgs.get(0).getPubtime());
            }

            cpi = String.valueOf(model.npi);
            // npi -1 marks the last page; for example, a reply with npi 40 leaves isNoMore false
            // and the next load-more asks for cursor "40".
            if (Integer.parseInt(cpi) == -1) {
              isNoMore = true;
            }

            adapter.notifyDataSetChanged();
          }
          // Both indicators stop whenever a reply parses, even when its code is not a success.
          rvOfficialNotice.loadMoreComplete();
          rvOfficialNotice.refreshComplete();
        }
        break;
    }
  }

  private void gotoOfficialDetails(SystemmsgModel msg) {
    WebTransportModel transportModel = new WebTransportModel();
        transportModel.url = msg.getHref();
    transportModel.title = msg.getTitle();
    WebActivity.startWebActivity(mContext, transportModel);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onRefresh() {
    // Refresh starts over: replace mode, first-page cursor and paging enabled again.
    isNeedAddMore = false;
    cpi = "-1";
    isNoMore = false;
    initData();
    if (uiHandler != null) {
      // The refresh indicator stops after 1000 ms whether or not the reply has arrived.
      uiHandler.postDelayed(() -> rvOfficialNotice.refreshComplete(), 1000);
    }
  }

  @Override
  public void onLoadMore() {
    // Past the last page nothing is requested, but the indicator still stops after 1000 ms.
    if (!isNoMore) {
      isNeedAddMore = true;
      initData();
    }

    if (uiHandler != null) {
      uiHandler.postDelayed(() -> rvOfficialNotice.loadMoreComplete(), 1000);
    }
  }
}
