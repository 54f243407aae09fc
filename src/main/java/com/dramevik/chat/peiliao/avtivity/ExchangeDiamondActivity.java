/*
 * Lets the user turn gold coins into diamonds. On creation it fetches the balance. A text watcher
 * keeps the typed amount within that balance and mirrors it into a second label, and the confirm
 * button sends the amount. Both network calls post their raw response to uiHandler with their own
 * what code, and doHandler parses it there and updates currGoldCount, which the watcher reads.
 * Until the balance reply arrives, currGoldCount is 0, so any positive amount typed is cut back to
 * "0".
 */
package com.dramevik.chat.peiliao.avtivity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.model.CoinModel;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.MathUtils;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

public class ExchangeDiamondActivity extends BaseActivity {

    /**
     * Message what codes: each HTTP callback tags its response with one of them, and doHandler
     * picks its parsing branch by that code.
     */
    private static final int ACTION_GET_GOLD_COIN = 1111;
    private static final int ACTION_EXCHANGE_DIAMOND = 1112;
    @BindView(R.id.iv_exchange_back)
    ImageView ivBack;
    @BindView(R.id.tv_exchange_gold_count)
    TextView tvGoldCount;
    @BindView(R.id.tv_exchange_coin)
    TextView tvExchangeCoin;
    @BindView(R.id.et_exchange_diamond)
    EditText etDiamond;
    @BindView(R.id.btn_exchange_ensure)
    Button btnEnsure;

    /**
     * Latest balance from the server, taken from getCoin after the balance fetch and from
     * getLeftCoins after a successful exchange; the watcher caps input against it.
     */
    private double currGoldCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoStatusBarBlack();
        setContentView(R.layout.activity_exchange_diamond);
        // Must follow setContentView, because the views are looked up in the layout just set;
        // initData then relies on these fields.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        getCurrGlodCoin();
        etDiamond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the typed amount at the balance, in whole coins. For example, with a balance
                // of 100, typing 150 replaces the text with "100". That setText runs this watcher
                // again, but the value then no longer exceeds the balance, so the second pass just
                // mirrors it.
                if (!TextUtils.isEmpty(s) && currGoldCount < Double.parseDouble(s.toString())){
                    etDiamond.setText(String.valueOf((int) currGoldCount));
                    tvExchangeCoin.setText(String.valueOf((int) currGoldCount));
                    return;
                }
                tvExchangeCoin.setText(s);
            }
        });
        // The activity itself receives both clicks, and onClick tells them apart by view id.
        btnEnsure.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_exchange_ensure:
                String input = etDiamond.getText().toString().trim();
                if (!TextUtils.isEmpty(input)){
                    // An input of "0" or "00" fails this check, so both fields are cleared and a
                    // toast is shown instead of sending. A positive value sends the trimmed text
                    // as typed, so "007" goes out as "007".
                    if (Integer.parseInt(input) > 0){
                        exchangeDiamond(input);
                        return;
                    }
                    ToastUtils.showToast(mContext, getString(R.string.exchange_input_zero));
                    etDiamond.setText("");
                    tvExchangeCoin.setText("");
                } else {
                    ToastUtils.showToast(mContext, getString(R.string.exchange_input_empty));
                }
                break;
            case R.id.iv_exchange_back:
                onBackPressed();
                break;
        }
    }

    //获取当前金币余额
    private void getCurrGlodCoin() {
        LoadingDialog.getInstance().showLoadingDialog(this);
        // Only onSuccess is overridden: it closes the loading dialog and hands the body to
        // uiHandler, so parsing and view updates happen in doHandler. If uiHandler is null, the
        // response is dropped but the dialog is still closed.
        httpAction.getCurrGlodCoin(App.loginInfo.uid, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LoadingDialog.getInstance().cancelLoadingDialog();
                if (uiHandler != null){
                    uiHandler.obtainMessage(ACTION_GET_GOLD_COIN, s).sendToTarget();
                }
            }
        });
    }

    //提交兑换钻石数量
    private void exchangeDiamond(String input) {
        LoadingDialog.getInstance().showLoadingDialog(this);
        // Uses the same flow as the balance fetch, with its own what code so that doHandler reads
        // the remaining coins rather than the balance.
        httpAction.exchangeDiamond(App.loginInfo.uid, input, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LoadingDialog.getInstance().cancelLoadingDialog();
                if (uiHandler != null){
                    uiHandler.obtainMessage(ACTION_EXCHANGE_DIAMOND, s).sendToTarget();
                }
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        CommonParseModel<CoinModel> model;
        switch (msg.what){
            case ACTION_GET_GOLD_COIN:
                // The balance reply is not checked for a code: any parsable body with data updates
                // both the label and currGoldCount.
                model = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<CoinModel>>(){}.getType());
                if (model != null && model.data != null){
                    tvGoldCount.setText(MathUtils.formatFloatNumber(model.data.getCoin()));
                    currGoldCount = model.data.getCoin();
                }
                break;
            case ACTION_EXCHANGE_DIAMOND:
                model = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<CoinModel>>(){}.getType());
                // Only code "200" with data counts as success. The remaining coins then replace
                // currGoldCount, and the inputs are cleared. Otherwise, a non-empty server message
                // is shown as a toast.
                if (model != null && model.code.equals("200") && model.data != null){
                    tvGoldCount.setText(MathUtils.formatFloatNumber(model.data.getLeftCoins()));
                    currGoldCount = model.data.getLeftCoins();
                    ToastUtils.showToast(mContext, getString(R.string.exchange_success));
                    etDiamond.setText("");
                    tvExchangeCoin.setText("");
                } else if (model != null && !TextUtils.isEmpty(model.message)){
                    ToastUtils.showToast(mContext, model.message);
                }
                break;
        }
    }
}
