/*
 * End-of-chat screen. startTo packs the chat ids, the head image URL and a broadcast flag into the
 * intent, and onCreate reads them back. onCreate then shows the head image blurred as the
 * background and circular in front, and asks HttpAction for the chat record. The response string
 * goes through uiHandler as message 261 to doHandler, which parses it on the UI thread. On success
 * doHandler fills in the total time and coin texts; on a failure code it toasts the server
 * message.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.model.EndModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.Map;

/**
 * 结束页
 */
public class PeiliaoEndActivity extends BaseActivity {

  /**
   * The empty-string defaults are replaced in onCreate by the intent extras, which are null when a
   * caller started the activity without these extras.
   */
  private String userId = "", auId = "", auName = "", flagId = "", headUrl = "";
  private boolean isSendBroadcast;
  @BindView(R.id.tv_total_time) TextView mTvTotalTime;
  @BindView(R.id.tv_total_coin) TextView mTvTotalCoin;
  @BindView(R.id.img) ImageView mHeadImg;
  @BindView(R.id.background) ImageView ivbackground;

  /**
   * Overload that leaves isSendBroadcast false.
   */
  public static void startTo(Context context, String userId, String auId, String auName,
      String flagId, String headUrl) {
    startTo(context, userId, auId, auName, flagId, headUrl, false);
  }

  /**
   * 跳转界面
   *
   * @param context 上下文对象
   * @param userId
   * @param auId
   * @param auName
   * @param flagId  对话标识
   */
  public static void startTo(Context context, String userId, String auId, String auName,
      String flagId, String headUrl, boolean isSendBroadcast) {
    // The extra keys here must match the ones onCreate reads.
    Intent answerIntent = new Intent(context, PeiliaoEndActivity.class);
    answerIntent.putExtra("userId", userId);
    answerIntent.putExtra("auId", auId);
    answerIntent.putExtra("flagId", flagId);
    answerIntent.putExtra("headUrl", headUrl);
    answerIntent.putExtra("auName", auName);
    answerIntent.putExtra("isSendBroadcast", isSendBroadcast);
    context.startActivity(answerIntent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hideState(Color.BLACK);
    setContentView(R.layout.activity_endlive);
    ButterKnife.bind(this);
    userId = getIntent().getStringExtra("userId");
    auId = getIntent().getStringExtra("auId");
    flagId = getIntent().getStringExtra("flagId");
    headUrl = getIntent().getStringExtra("headUrl");
    auName = getIntent().getStringExtra("auName");
    isSendBroadcast = getIntent().getBooleanExtra("isSendBroadcast", false);

    GlideHelper.loadBlur(ivbackground, headUrl);
    GlideHelper.loadCircle(mHeadImg, headUrl);
    // mBtnConfirm is declared further down, but ButterKnife.bind above has already bound it, so it
    // is non-null here.
    mBtnConfirm.setOnClickListener(view -> finishActivity());

    HttpAction.getInstance().newChattingRecord(userId, auId, flagId, new HttpBusinessCallback() {
      @Override public void onSuccess(String data) {
        super.onSuccess(data);
        // A null response or a missing uiHandler ends the callback without posting anything to the
        // views.
        if (data == null || uiHandler == null) {
          return;
        }
        // Posting to uiHandler hands the raw response to doHandler, which updates the views; 261
        // is the code doHandler checks for.
        uiHandler.obtainMessage(261, data).sendToTarget();
      }

      // A failure adds nothing beyond the base callback, so the time and coin texts keep their
      // layout values.
      @Override public void onFailure(Map<String, ?> resultMap) {
        super.onFailure(resultMap);
      }
    });
  }

  private void finishActivity() {
    finish();
  }

  @BindView(R.id.btnConfirm) Button mBtnConfirm;

  @Override public void doHandler(Message msg) {
    super.doHandler(msg);
    if (msg.what == 261) {
      CommonParseModel parseModel = JsonUtil.getInstance()
          .fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<EndModel>>() {
          }.getType());
      // HttpFunction.isSuc judges success from the code. A null parse result leaves the screen
      // unchanged and shows no toast.
      if (parseModel != null && HttpFunction.isSuc(parseModel.code)) {
        String timeSpan = ((EndModel) parseModel.data).getTime_span();

        // Total time is written only when time_span is non-empty, while the coin text is set on
        // every successful response.
        if (!TextUtils.isEmpty(timeSpan)) {
          mTvTotalTime.setText(String.format(getString(R.string.called_time_format), timeSpan));
        }
        mTvTotalCoin.setText(
            String.format(getString(R.string.called_pearl_earn), ((EndModel) parseModel.data).getTotal_gain()));
      } else if (parseModel != null) {
        ToastUtils.showToast(PeiliaoEndActivity.this, parseModel.message);
      }
    }
  }
}
