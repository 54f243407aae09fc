/*
 * Charges the first fee for a viewer's chat and handles the reply on the UI thread: success starts
 * the local camera through the fragment's presenter, and failure closes the room and shows a
 * toast. Both callbacks return early when the parent activity is finishing, so nothing touches a
 * screen that is being torn down.
 */
package com.dramevik.chat.peiliao.fragment;

import com.quararen.ut.MainThreadHelper;
import com.dramevik.chat.R;
import com.dramevik.chat.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.Map;

class DeductionCallback extends HttpBusinessCallback {
        final ViewerChatFragment fragment;

        DeductionCallback(ViewerChatFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            if (fragment.parentActivity.isFinishing()) {
                return;
            }
            MainThreadHelper.runOnUiThread(() -> {
                // Request code 2 is the same value as the fragment's PERMISSION_VIEWER. The camera
                // starts only when that check passes, and isCanUseExp is then reset to false.
                if (fragment.permissionCheck(2)) {//第一次扣费 开启摄像机
                    fragment.peiLiaoPresenter.initLocal(fragment.rl_remote_view, fragment.roomId);
                    fragment.peiLiaoPresenter.onResume();
                    fragment.isCanUseExp = false;
                }
            });

        }

        @Override
        public void onFailure(Map<String, ?> response) {
            super.onFailure(response);
            if (fragment.parentActivity.isFinishing()) {
                return;
            }
            MainThreadHelper.runOnUiThread(() -> {
                fragment.closeRoom(true, fragment.getString(R.string.call_error_called_net_error));
                ToastUtils.showToast(fragment.mContext, R.string.tip_net_exception_charging_failed_retry_please);
            });


            //扣费失败 网络原因
        }
    }
