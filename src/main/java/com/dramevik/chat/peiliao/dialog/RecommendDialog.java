/*
 * Shows a dialog that recommends another anchor in place of the one passed as oldAnchorId. On
 * creation it binds its views, wires the two buttons and requests a replacement anchor over HTTP.
 * A successful reply fills in the avatar and name and stores the new uid in newAnchorId, which the
 * confirm button passes to Callback.onOK. The other button calls onCancel, and both buttons
 * dismiss the dialog. A failed request dismisses the dialog without calling either callback
 * method.
 */
package com.dramevik.chat.peiliao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dramevik.chat.R;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.model.RecommendBean;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.JsonUtil;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.Map;

public class RecommendDialog extends Dialog {

    private View mDialogView;
    private ImageView ivHeader;
    private TextView tvName;
    private Button btnGoSee;
    private Button btnNoSee;
    private Callback mcallback;
    /**
     * newAnchorId stays null until a successful reply arrives, so pressing the confirm button
     * earlier passes null to onOK.
     */
    private String newAnchorId, oldAnchorId;

    public RecommendDialog(Context context, String oldAnchorId, Callback callback) {
        super(context, R.style.alert_dialog);
        mcallback = callback;
        this.oldAnchorId = oldAnchorId;
        // A back press dismisses the dialog without calling either Callback method.
        setCancelable(true);
    }

    /**
     * Returns true when the event's coordinates fall inside the view's hit rectangle, with the
     * edges counted as inside. getHitRect reports the rectangle in the parent's coordinates, so
     * the event must be relative to that same parent.
     */
    private boolean inRangeOfView2(View view, MotionEvent ev) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        if (ev.getX() < rect.left || ev.getX() > rect.right || ev.getY() < rect.top || ev.getY() > rect.bottom) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend);
        // android.R.id.content is the container that holds the inflated layout, so the lookups in
        // initView only search this dialog's layout.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        initView(mDialogView);
        btnNoSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcallback != null) {
                    mcallback.onCancel();
                }
                dismiss();
            }
        });
        btnGoSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcallback != null) {
                    mcallback.onOK(newAnchorId);
                }
                dismiss();
            }
        });
        // The request starts after the listeners are set, so both buttons already respond while
        // the data is still loading.
        getData();
    }

    void initView(View parentView) {
        ivHeader = parentView.findViewById(com.dounai.video.R.id.ivHeader);
        tvName = parentView.findViewById(com.dounai.video.R.id.tvName);
        btnGoSee = parentView.findViewById(R.id.btnGoSee);
        btnNoSee = parentView.findViewById(R.id.btnNoSee);
    }

    void getData() {
        HttpAction.getInstance().getPopulerFreeAnchor(oldAnchorId, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                CommonParseModel<RecommendBean> model = JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<RecommendBean>>() {
                }.getType());
                // On a null parse or a non-success code, the views keep their layout defaults and
                // newAnchorId stays null.
                if (model != null && HttpFunction.isSuc(model.code)) {
                    GlideHelper.loadCircle(ivHeader, model.data.getAvatar());
                    tvName.setText(model.data.getNickname());
                    newAnchorId = model.data.getUid();
                }
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                super.onFailure(map);
                dismiss();
            }
        });
    }


    public interface Callback {
        void onOK(String newAnchorId);

        void onCancel();
    }
}
