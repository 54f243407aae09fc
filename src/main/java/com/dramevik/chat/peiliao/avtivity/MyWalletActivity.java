/*
 * Shows the user's coin balance and a list of recharge products, and buys a tapped product through
 * Google Play billing. On create, the cached balance is shown, the product list is requested from
 * the server and the billing helper connects. Each server reply is posted to uiHandler with its
 * own message code, and doHandler handles it. A tapped product id goes to startPay, which queries
 * the billing helper. onGetProducts launches payment and onPaySuccess hands each purchase to
 * saveOrder. The server's answer to a saved order replaces the stored coin balance and refreshes
 * the balance text. The "other" link opens a web recharge page instead.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.quararen.googlepay.library.ChargePriceModel;
import com.quararen.googlepay.library.GooglePlayBillingHelper;
import com.quararen.googlepay.library.GooglePlayCallBack;
import com.quararen.googlepay.library.GooglePurchaseModel;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.model.GoogleConinsModel;
import com.dramevik.chat.model.GoogleModel;
import com.dramevik.chat.model.WebTransportModel;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.adapter.ChargePriceAdapter;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.MathUtils;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;
import java.util.List;

public class MyWalletActivity extends BaseActivity {
    /**
     * Message codes that tell doHandler which server reply a message carries: the product list, or
     * the answer to a saved order.
     */
    private static final int GET_LIST_SUCCED = 1;
    private static final int SAVE_CHARGE_SUCCED = 2;

    /**
     * Kept because payProduct needs an Activity rather than a plain Context; it is set to null in
     * onDestroy.
     */
    private Activity activity;

    @BindView(R.id.iv_wallet_back)
    ImageView ivBack;
    @BindView(R.id.tv_wallet_other)
    TextView tvOther;
    @BindView(R.id.rv_wallet_recharge)
    RecyclerView rvChargeList;
    @BindView(R.id.tv_wallet_balance)
    TextView tvBalance;

    private ChargePriceAdapter priceAdapter;

    private GooglePlayBillingHelper billingHelper;

    /**
     * Id of the last tapped product; startPay builds the one-item query list from it.
     */
    private String currProductId;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoStatusBarBlack();
        setContentView(R.layout.activity_my_wallet);
        ButterKnife.bind(this);

        initData();
    }

    private void initData() {
        activity = this;
        // The cached balance is shown straight away; it changes only when a saved order returns a
        // non-empty coin value.
        tvBalance.setText(MathUtils.formatFloatNumber(App.newUserInfo.coin));

        // The product request and the billing connection start independently, so the list can
        // appear before billing is ready; taps made then are dropped by startPay.
        getProductId();
        initBillingHelper();
    }

    private void initBillingHelper() {
        billingHelper = new GooglePlayBillingHelper(mContext, new GooglePlayCallBack() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onGetProducts(List<ChargePriceModel> models) {
                // Only the first returned product is paid for; a null or empty result starts no
                // payment and shows no message.
                if (models != null && models.size() > 0) {
                    billingHelper.payProduct(activity, models.get(0).getSkuDetails());
                }
            }

            @Override
            public void onPaySuccess(List<GooglePurchaseModel> list) {
                // Each purchase is reported to the server on its own. The success toast appears at
                // once, before any server answer arrives, and only when a purchase verified.
                for (GooglePurchaseModel model : list) {
                    saveOrder(model);
                }
                if (!list.isEmpty()) {
                    ToastUtils.showToast(mContext, getString(R.string.pay_success));
                }
            }

            @Override
            public void onPayCancel() {
                ToastUtils.showToast(mContext, getString(R.string.pay_cancel));
            }

            @Override
            public void onPayError(int i) {
                // The billing error code is appended to the error text with no separator.
                ToastUtils.showToast(mContext, getString(R.string.pay_error) + i);
            }
        });

        // Called once per screen; startPay checks getReadyStatus before every query.
        billingHelper.connectGooglePlay();
    }

    private void startPay(String productId) {
        currProductId = productId;

        // When billing is not ready the tap does nothing visible, although currProductId has
        // already been updated.
        boolean isConnect = billingHelper.getReadyStatus();
        if (isConnect) {
            List<String> productIds = new ArrayList<>();
            productIds.add(currProductId);
            billingHelper.queryProduct(productIds);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
        // The billing connection lasts as long as the screen and is ended here.
        billingHelper.endConnection();
        mContext = null;
    }

    private void saveOrder(final GooglePurchaseModel model) {
        // Sends the purchase receipt, SKU and signature; only onSuccess is overridden, so a failed
        // save leaves the shown balance unchanged.
        httpAction.saveGoogleOrder(model.getReceipt(), model.getSku(), model.getInappSignature(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                // The reply is handed to doHandler through uiHandler, and only while a handler
                // exists.
                if (uiHandler != null) {
                    uiHandler.obtainMessage(SAVE_CHARGE_SUCCED, msg).sendToTarget();
                }
            }
        });
    }

    private void getProductId() {
        // The loading dialog is dismissed from onSuccess of the product request.
        LoadingDialog.getInstance().showLoadingDialog(this);
        httpAction.getGooglePlayPuducts(new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LoadingDialog.getInstance().cancelLoadingDialog();
                if (uiHandler != null) {
                    uiHandler.obtainMessage(GET_LIST_SUCCED, s).sendToTarget();
                }
            }
        });
    }

    @OnClick(R.id.iv_wallet_back)
    public void clickBack() {
        onBackPressed();
    }

    @OnClick(R.id.tv_wallet_other)
    public void toOther() {
        WebTransportModel transportModel = new WebTransportModel();
        // Opens the AppConfig.payPal page in WebActivity, passing the logged-in uid along with the
        // recharge title.
        transportModel.url = AppConfig.payPal;
        transportModel.title = getString(R.string.title_recharge);
        transportModel.uid = App.loginInfo.uid;
        WebActivity.startWebActivity(mContext, transportModel);
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case GET_LIST_SUCCED:
                // The reply is parsed as a CommonParseModel carrying a GoogleModel, whose list
                // feeds the adapter.
                CommonParseModel parseModel = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<GoogleModel>>() {
                }.getType());
                // A new adapter and layout manager are set each time a product list arrives.
                priceAdapter = new ChargePriceAdapter(mContext, R.layout.listitem_wallet_recharge, ((GoogleModel) parseModel.data).getList());
                rvChargeList.setLayoutManager(new LinearLayoutManager(mContext));
                rvChargeList.setAdapter(priceAdapter);
                priceAdapter.setListener(new ChargePriceAdapter.onClick2Charge() {
                    @Override
                    public void onClick(String productId) {
                        // Each tap in the list starts a purchase for that row's product id.
                        startPay(productId);
                    }
                });
                break;
            case SAVE_CHARGE_SUCCED:
                CommonParseModel parseModel2 = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<GoogleConinsModel>>() {
                }.getType());
                // The balance is updated only when the reply carries a non-empty coin string. The
                // server value replaces the local one rather than adding to it: for example
                // "120.5" sets coin to 120.5, saves it and shows it through formatFloatNumber.
                if (parseModel2 != null && parseModel2.data != null && !TextUtils.isEmpty(((GoogleConinsModel) parseModel2.data).getCoin())) {
                    Double coin = Double.parseDouble(((GoogleConinsModel) parseModel2.data).getCoin());
                    App.newUserInfo.coin = coin;
                    // Saves the new balance along with the rest of the shared user info, so other
                    // screens reading App.newUserInfo see it too.
                    App.saveUserCenterInfo(App.newUserInfo);
                    tvBalance.setText(MathUtils.formatFloatNumber(coin));
                }
                break;
        }
    }
}
