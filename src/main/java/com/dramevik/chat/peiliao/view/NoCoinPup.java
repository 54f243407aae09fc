/*
 * show builds an AlertDialog with a cancel button and a recharge button. Recharge fills a
 * WebTransportModel with the recharge URL from AppConfig, a localized title and the given uid,
 * then opens WebActivity with it. The last dialog is kept only to detect whether it is still
 * showing.
 */
package com.dramevik.chat.peiliao.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.model.WebTransportModel;

/**
 * The low-balance prompt during a paid call: the coins left are nearly used up; "recharge" opens
 * the recharge page for the anchor being called. Shown once at a time.
 */
public class NoCoinPup {

    private final Activity activity;
    private AlertDialog dialog;

    public NoCoinPup(Activity activity) {
        this.activity = activity;
    }

    public void show(final String anchorUid) {
        // Nothing is shown for a null or finishing activity, or while the previous dialog is still
        // on screen.
        if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_coins_insufficient)
                .setMessage(R.string.tip_coin_not_enough)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.dialog_confirm_gorecharge, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        WebTransportModel model = new WebTransportModel();
                        model.url = AppConfig.payPal;
                        model.title = activity.getString(R.string.title_recharge);
                        model.auid = anchorUid;
                        WebActivity.startWebActivity(activity, model);
                    }
                })
                .create();
        dialog.show();
    }
}
