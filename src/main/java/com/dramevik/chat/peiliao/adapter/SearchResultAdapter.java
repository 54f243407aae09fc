/*
 * Shows search results as rows with a circular avatar, the nickname, the signature and a follow
 * button, and sends a follow request when that button is tapped. convert sets the button's look
 * from the model. addFollow posts the request with the logged-in user's uid and token. When the
 * reply arrives, it switches to the main thread to show a toast and, on success, locks the button
 * in the followed state.
 */
package com.dramevik.chat.peiliao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararen.ut.MainThreadHelper;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.peiliao.model.ChatSearchModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SearchResultAdapter extends CommonAdapter<ChatSearchModel> {


    public SearchResultAdapter(Context context, int layoutId, List<ChatSearchModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final ChatSearchModel chatSearchModel, int position) {
        ImageView iv_header = holder.getView(R.id.iv_search_result_img);
        TextView tv_name = holder.getView(R.id.tv_search_result_name);
        TextView tv_sign = holder.getView(R.id.tv_search_result_sign);
        TextView tv_follow = holder.getView(R.id.tv_search_result_follow);

        GlideHelper.loadCircle(iv_header, chatSearchModel.getAvatar());
        tv_name.setText(chatSearchModel.getNickname());
        tv_sign.setText(chatSearchModel.getSign());
        // Re-enabled on every bind because a successful follow disables the button, and a recycled
        // row would otherwise stay disabled.
        tv_follow.setEnabled(true);
        // The button is visible only for models flagged is_new, drawn as follow or following
        // depending on is_follow; otherwise it is gone.
        if (chatSearchModel.isIs_new()) {
            tv_follow.setVisibility(View.VISIBLE);
            if (!chatSearchModel.isIs_follow()) {//没有关注
                tv_follow.setBackgroundResource(R.drawable.ranking_btn_follow_n);
            } else { //关注
                tv_follow.setBackgroundResource(R.drawable.ranking_btn_following_n);

            }
        } else {
            tv_follow.setVisibility(View.GONE);
        }

        // The listener is attached even when the button is gone, and it sends the uid of the model
        // bound in this call.
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFollow(chatSearchModel.getUid(), tv_follow);
            }
        });

    }

    private void addFollow(String followUid, final View view) {
        HttpAction.getInstance().follow(App.loginInfo.uid, followUid, App.loginInfo.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    // optString returns an empty string when "code" is absent, so code is never
                    // null and only "200" counts as success. A JSONException is only printed, and
                    // no toast is shown.
                    String code = new JSONObject(json).optString("code");
                    MainThreadHelper.runOnUiThread(() -> {
                        if (code.equals("200")) {
                            ToastUtils.showToast(mContext, R.string.tip_focus_success);
                            view.setBackgroundResource(R.drawable.ranking_btn_following_n);
                            view.setEnabled(false);
                        } else {
                            ToastUtils.showToast(mContext, R.string.tip_focus_failed);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
