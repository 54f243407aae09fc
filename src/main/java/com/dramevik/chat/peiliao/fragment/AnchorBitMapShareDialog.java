/*
 * Shows a bottom-sheet dialog fragment that shares an image file through a share library. The host
 * must set shareImgStrFunc before a platform is tapped, because share reads the image path from it
 * at that moment. onStart pins the window to the bottom of the screen at full width and a fixed
 * 198dp height with a transparent background. onCreateView wires one platform to each icon plus a
 * cancel button, and a completed share shows a toast and dismisses the dialog. The callback field
 * is cleared in onDestroyView, so the host must set it again if the view is recreated.
 */
package com.dramevik.chat.peiliao.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quararen.share.Platform;
import com.quararen.share.UShare;
import com.quararen.share.UShareEntity;
import com.quararen.share.UShareListener;
import com.dramevik.chat.R;
import com.dramevik.chat.utils.TCUtils;
import com.dramevik.chat.utils.ToastUtils;

import java.io.File;

public class AnchorBitMapShareDialog extends DialogFragment {

    public ShareImgStrFunc shareImgStrFunc;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is converted from dp to pixels for the current density; for example, 198dp
        // becomes 594px at density 3.
        params.height = TCUtils.dp2pxConvertInt(getContext(), 198);
        window.setAttributes(params);
        int color = ContextCompat.getColor(getContext(), android.R.color.transparent);
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_share_anchor, container, false);
        View ivShareWeichat = rootView.findViewById(R.id.ivShareWeichat);
        View ivShareMoment = rootView.findViewById(R.id.ivShareMoment);
        View ivFaceBook = rootView.findViewById(R.id.ivFaceBook);
        View tvFaceBook = rootView.findViewById(R.id.tvFaceBook);
        View ivShareTwitter = rootView.findViewById(R.id.ivShareTwitter);
        View ivCancel = rootView.findViewById(R.id.tvCancel);
        ivShareWeichat.setOnClickListener(v -> share(Platform.Wechat));
        ivShareMoment.setOnClickListener(v -> share(Platform.Wechat_Circle));
        ivFaceBook.setOnClickListener(v -> share(Platform.Facebook));
        ivShareTwitter.setOnClickListener(v -> share(Platform.Twitter));
        ivCancel.setOnClickListener(v -> dismiss());
        // The third platform's icon and its label are hidden, so the click listener set on that
        // icon above cannot be reached from the screen.
        ivFaceBook.setVisibility(View.GONE);
        tvFaceBook.setVisibility(View.GONE);
        return rootView;
    }

    private void share(Platform platform) {

        UShareEntity shareEntity = new UShareEntity(platform);
        // The path is read when the platform is tapped, and the file object is handed to the share
        // entity, so the image must already exist on disk by then.
        shareEntity.setImage(new File(shareImgStrFunc.getImgBitMapPath()));

        UShare.share(getActivity(), shareEntity, new UShareListener() {
            @Override
            public void onStart(Platform platform) {
            }

            @Override
            public void onResult(Platform platform) {
                // Only a completed share gives feedback; the start, error and cancel callbacks do
                // nothing and leave the dialog open.
                ToastUtils.showToast(getContext(),getContext().getString(R.string.share_success));
                dismiss();
            }

            @Override
            public void onError(Platform platform, Throwable error) {
            }

            @Override
            public void onCancel(Platform platform) {
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shareImgStrFunc = null;
    }

    public interface ShareImgStrFunc {
        String getImgBitMapPath();
    }
}
