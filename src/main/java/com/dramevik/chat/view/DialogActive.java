/*
 * Shows an image pop-up for an ActiveModel as soon as the object is constructed, loading the
 * model's image as the background. The detail button dismisses the dialog and opens WebActivity at
 * the model's url and title. Each time it is built, it stores the current time, formatted by
 * Utility.getStrTime, under the "showDialog" preference key. Touches outside it do not close it,
 * but the dialog stays cancelable otherwise.
 */
package com.dramevik.chat.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.model.ActiveModel;
import com.dramevik.chat.model.WebTransportModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.SPreferencesTool;
import com.dramevik.chat.utils.Utility;

public class DialogActive {
    public DialogActive(final Activity context, final ActiveModel activeModel) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.NormalDialog).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Showing is skipped while the activity is finishing, but the window is still set up and
        // the preference still written.
        if (!context.isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams mWlp = window.getAttributes();
        window.setAttributes(mWlp);
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_active);
        ImageView iv_bg = (ImageView) window.findViewById(R.id.active_bg);
        Button btnDetail = (Button) window.findViewById(R.id.btnDetail);
        ImageView btnClose = (ImageView) window.findViewById(R.id.btnClose);
        GlideHelper.loadDefultImage(iv_bg, activeModel.getImg());
        // The timestamp is saved when the dialog is built, before any button is pressed.
        String str_out_date = Utility.getStrTime(String.valueOf(System.currentTimeMillis()));
        SPreferencesTool.getInstance().putValue(context, "showDialog", str_out_date);
        btnDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                WebTransportModel wt = new WebTransportModel();
                wt.url = activeModel.getUrl();
                wt.title = activeModel.getTitle();
                WebActivity.startWebActivity(context, wt);
            }
        });
        // Close only dismisses; nothing is reported back to the caller.
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
