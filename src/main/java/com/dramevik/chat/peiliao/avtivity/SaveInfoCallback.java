/*
 * Receives the save-profile HTTP response for BaseInfoActivity. A success dismisses the loading
 * dialog and posts the raw body as message 321 to the activity's handler. A failure dismisses the
 * dialog and shows a server-error toast.
 */
package com.dramevik.chat.peiliao.avtivity;

import com.dramevik.chat.R;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.Map;

class SaveInfoCallback extends HttpBusinessCallback {
    final BaseInfoActivity activity;

    SaveInfoCallback(BaseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String msg) {
        super.onSuccess(msg);
        LoadingDialog.getInstance().cancelLoadingDialog();
        // The post is skipped if the activity's handler is null.
        if (activity.uiHandler != null) {
            activity.uiHandler.obtainMessage(321, msg).sendToTarget();
        }
    }

    @Override
    public void onFailure(Map<String, ?> orgiValue) {
        super.onFailure(orgiValue);
        LoadingDialog.getInstance().cancelLoadingDialog();
        if (activity.uiHandler != null) {
            // runOnUiThread puts the toast on the main thread, whatever thread this callback runs
            // on.
            activity.runOnUiThread(() -> ToastUtils.showToast(activity.getApplicationContext(), R.string.tip_server_error));
        }
    }
}
