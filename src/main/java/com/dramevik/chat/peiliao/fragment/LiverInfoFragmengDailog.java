/*
 * Shows a bottom-anchored profile dialog for the user given by liverID, with avatar, nickname,
 * following and fan counts, a follow toggle, a report link and a full-size avatar viewer.
 * show(manager, tag, liverID) shows the dialog and then calls showInfo. showInfo fetches the
 * profile through HttpAction, parses it into LiverInfoBean, and on code 200 posts the view updates
 * to the UI thread. The follow button's current text records the follow state: onClick compares it
 * to str_followed to choose follow() or unFollow(). Each of those, on a "200" reply, tells the
 * optional OnConcernListener and restyles the button. Views are bound by ButterKnife in
 * onCreateDialog and released in onDestroyView.
 */
package com.dramevik.chat.peiliao.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.peiliao.avtivity.PictureViewer;
import com.dramevik.chat.peiliao.avtivity.ReportActivity;
import com.dramevik.chat.peiliao.model.LiverInfoBean;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.JsonUtil;
import com.telmevik.web.handle.HttpBusinessCallback;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class LiverInfoFragmengDailog extends DialogFragment implements View.OnClickListener{
    /**
     * Holds the binding made in onCreateDialog; onDestroyView releases it, and the bound views are
     * null before binding and after release.
     */
    Unbinder unbinder;
    @butterknife.BindView(R.id.tv_report)
    TextView tv_report;
    @butterknife.BindView(R.id.tv_name)
    TextView tv_name;
    @butterknife.BindView(R.id.tv_concern)
    TextView tv_concern;
    @butterknife.BindView(R.id.tv_fans)
    TextView tv_fans;
    @butterknife.BindView(R.id.btn_concern)
    Button btn_concern;
    @butterknife.BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @butterknife.BindView(R.id.rl_back_root)
    RelativeLayout rl_back_root;
    /**
     * Optional callback set through setOnConcernListener; it is null-checked before each use.
     */
    OnConcernListener onConcernListener;
    /**
     * Stays null until a successful profile response sets it, so tapping the avatar before then
     * does nothing.
     */
    String avatarUrl;
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with no parent because the dialog's setContentView attaches it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_liver_info, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.show();
        // Binding fills the view fields, so it must come before any listener is set on them.
        unbinder = ButterKnife.bind(this, view);
        tv_report.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        btn_concern.setOnClickListener(this);
        rl_back_root.setOnClickListener(this);
        // Makes the dialog this fragment shows cancelable.
        setCancelable(true);
        //获取对话框的窗体，底部居中、宽度铺满、高度包裹内容
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Removing the decor view's padding lets the full-width content reach the screen edges.
        dialogWindow.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * Order matters: the fragment is shown first, then showInfo stores liverID and starts the
     * profile request whose reply fills the views.
     */
    public void show(FragmentManager manager, String tag,String liverID) {
        show(manager, tag);
        showInfo(liverID);
    }
    /**
     * Target user id, set by showInfo; follow, unFollow and the report screen all read it.
     */
    String liverID;
    public void showInfo(String liverID) {
        this.liverID = liverID;
        // The request carries the AppConfig.profileLiveRoom value, the logged-in uid, the target
        // id and the login token.
        HttpAction.getInstance().getLiverinfo(AppConfig.profileLiveRoom, App.loginInfo.uid, liverID, App.loginInfo.token, new HttpBusinessCallback(){
            @Override
            public void onSuccess(String packageInfo) {
                super.onSuccess(packageInfo);
                final LiverInfoBean liverInfoBean = JsonUtil.getInstance().fromJson(packageInfo, new TypeToken<LiverInfoBean>() {}.getType());
                // A null activity means the fragment is no longer attached, so the reply is
                // dropped without touching any view.
                if (getActivity()==null){
                    return;
                }
                // Only a parsed bean with code 200 updates the views; a null bean or any other
                // code leaves them as they are.
                if (liverInfoBean != null && liverInfoBean.getCode() == 200) {

                    // The callback may arrive off the main thread, so every view change is posted
                    // to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            avatarUrl =  liverInfoBean.getData().getAvatar();
                            GlideHelper.loadCircle(iv_avatar, avatarUrl);
                            // The follwer and fanser format strings take the counts from the
                            // response, as do the matching lines below.
                            String concern = String.format(getString(R.string.follwer), liverInfoBean.getData().getConcern());
                            tv_concern.setText(concern);
                            String fans = String.format(getString(R.string.fanser), liverInfoBean.getData().getFans());
                            tv_fans.setText(fans);
                            tv_name.setText(liverInfoBean.getData().getNickname());
                            // The is_follow flag picks the button style, and that style's text
                            // later decides what a button tap does.
                            if (liverInfoBean.getData().isIs_follow()){
                                setFollowStyle();
                            }else{
                                setUnFollowStyle();
                            }
                        }
                    });

                }
            }
        });

    }

    /**
     * Sets the str_followed text that onClick compares against, so after this a tap unfollows.
     */
    public void setFollowStyle() {
        btn_concern.setText(getString(R.string.str_followed));
        btn_concern.setTextColor(getResources().getColor(R.color.color_adadad));
        btn_concern.setBackgroundResource(R.drawable.liver_grey_back);
    }

    /**
     * Sets the str_follow text, so after this a tap follows.
     */
    public void setUnFollowStyle() {
        btn_concern.setText(getString(R.string.str_follow));
        btn_concern.setTextColor(getResources().getColor(R.color.white));
        btn_concern.setBackgroundResource(R.drawable.liver_concern_back);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields after the view is destroyed; per the binding class, a
        // second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // The action comes from the button text: only str_followed leads to unFollow, and any
        // other text, including the layout's text before the profile loads, leads to follow.
        if (v == btn_concern) {
            if (btn_concern.getText().equals(getString(R.string.str_followed))){
                unFollow();
            }else{
                follow();
            }
        } else if (v == iv_avatar) {
            // Empty until the profile has loaded, and the viewer is only opened once a URL is
            // known.
            if (!TextUtils.isEmpty(avatarUrl)) {
                PictureViewer.start(getContext(), avatarUrl, getString(R.string.see_big_img));
            }
        } else if (v == tv_report) {
            ReportActivity.Companion.start(getActivity(), liverID);
        }else if (v == rl_back_root){
            // Tapping the background root closes the dialog.
            dismiss();
        }
    }
    /**
     * Posts a follow for liverID. On a "200" code the listener's onConcerned runs on the callback
     * thread, and then the button is restyled on the UI thread. Any other code changes nothing,
     * and malformed JSON only prints a stack trace.
     */
    private void follow(){
            HttpAction.getInstance().follow(App.loginInfo.uid, liverID, App.loginInfo.token, new HttpBusinessCallback(){
                @Override
                public void onSuccess(String packageInfo) {
                    super.onSuccess(packageInfo);
                    // A null reply is ignored.
                    if (packageInfo != null) {
                        try {
                            JSONObject object = new JSONObject(packageInfo);
                            // optString turns a numeric code into text, so both 200 and "200"
                            // match here.
                            if (object.optString("code").equals("200")) {
                                if (onConcernListener != null) {
                                    onConcernListener.onConcerned();
                                }
                                // If the fragment has detached, the listener has still been told
                                // but the button is not restyled.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setFollowStyle();
                                        }
                                    });

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }

    /**
     * Mirror of follow(). On a "200" code it calls onCancelConcern and restores the unfollowed
     * style. Other codes, a null reply or malformed JSON leave the state unchanged.
     */
    private void unFollow(){
        HttpAction.getInstance().unFollow(App.loginInfo.uid, liverID, App.loginInfo.token, new HttpBusinessCallback(){
            @Override
            public void onSuccess(String packageInfo) {
                super.onSuccess(packageInfo);
                if (packageInfo != null) {
                    try {
                        JSONObject object = new JSONObject(packageInfo);
                        if (object.optString("code").equals("200")) {
                            if (onConcernListener != null) {
                                onConcernListener.onCancelConcern();
                            }
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setUnFollowStyle();
                                    }
                                });

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Package-private callback run only after a follow or unfollow request returns code "200".
     */
    interface  OnConcernListener {
        void  onConcerned();
        void onCancelConcern();
    }

    public void setOnConcernListener(OnConcernListener onConcernListener) {
        this.onConcernListener = onConcernListener;
    }
}
