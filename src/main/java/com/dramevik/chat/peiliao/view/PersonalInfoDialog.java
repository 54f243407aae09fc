/*
 * A dialog fragment that shows and edits the logged-in user's chatting cover: a cover image, a
 * signature and a pay text. On creation it inflates and binds the layout, then asynchronously
 * loads the current details into the views; if the server reports failure it shows a toast, opens
 * profile editing and closes. Tapping the cover starts the PictureObtain flow, whose camera, album
 * and crop results return through onActivityResult; the cropped picture is saved locally,
 * previewed, then uploaded by setUpPic. All these steps share imgPath, which confimInfo requires
 * before it submits the signature and path and notifies the PersonalEdit listener.
 */
package com.dramevik.chat.peiliao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.base.CommonModel;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.model.uploadPicModle;
import com.dramevik.chat.peiliao.model.ChattingCoverDetailModel;
import com.dramevik.chat.peiliao.profile.ProfileEditActivity;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.PictureObtain;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.utils.Utility;
import com.dramevik.chat.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.File;

public class PersonalInfoDialog extends DialogFragment {

    @BindView(R.id.iv_upload_cover)
    ImageView ivUploadCover;
    @BindView(R.id.et_sign)
    EditText etSign;
    @BindView(R.id.et_coins)
    TextView etCoins;
    @BindView(R.id.btn_open_chatting_state)
    GradientRoundButton btnOpenChattingState;
    Activity mActivity;
    Unbinder unbinder;
    /**
     * Optional listener that is called only after a successful save; if none is set, a successful
     * save just closes the dialog.
     */
    PersonalEdit mListener;

    /**
     * Cover path that confimInfo submits, and null blocks submission. The detail load or a
     * successful upload sets it to the server's path. Between crop and upload it briefly holds the
     * local saved file's path.
     */
    String imgPath = null;
    /**
     * Created in onCreateDialog, so the cover click and activity results assume the dialog has
     * already been built.
     */
    private PictureObtain obtain;
    // 剪切图片返回的uri
    private Uri distUri;


    /**
     * Fragments are attached before onCreateDialog runs, so mActivity is set in time for
     * inflation, toasts and keyboard handling.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public void setUpDataListener(PersonalEdit init) {
        mListener = init;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.peiliao_dialog_personal_info, null);
        Dialog dialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        dialog.setContentView(dialogView);
        dialog.show();
        // Views must be bound before getChattingDetail, because its callback writes into etCoins,
        // etSign and ivUploadCover.
        unbinder = ButterKnife.bind(this, dialogView);
        this.setCancelable(true);
        // Returns at once; the response fills the views later on the UI thread.
        getChattingDetail();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Wrap-content sizing lets the layout decide the dialog's size, centred by the gravity
        // above.
        lp.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        obtain = new PictureObtain();
        return dialog;

    }


    @OnClick(R.id.iv_upload_cover)
    public void onClickUpCover() {
        obtain.showDialog(getActivity(), this);
    }

    private void getChattingDetail() {
        // With no uid no request is sent, so the fields stay empty and imgPath stays null until a
        // cover is uploaded.
        if (App.loginInfo.uid != null) {
            HttpAction.getInstance().chattingCoverDetail(App.loginInfo, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    CommonParseModel<ChattingCoverDetailModel> model = JsonUtil.getInstance()
                            .fromJson(s, new TypeToken<CommonParseModel<ChattingCoverDetailModel>>() {
                            }.getType());
                    // Nothing is shown if the response cannot be parsed or the fragment has been
                    // detached by the time it arrives.
                    if (model == null) return;
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(() -> {
                        if (HttpFunction.isSuc(model.code)) {
                            etCoins.setText(model.data.getHow_pay());
                            etSign.setText(model.data.getSignature());
                            // Keeping the server path lets the user confirm without uploading a
                            // new cover.
                            imgPath = model.data.getPath();
                            GlideHelper.loadCorner(ivUploadCover, model.data.getPath(), 10);
                        } else {
                            ToastUtils.showToast(getContext(), model.message);
                            ProfileEditActivity.Companion.open(getActivity());
                            PersonalInfoDialog.this.dismiss();
                        }
                    });
                }
            });
        }
    }

    @OnClick(R.id.btn_open_chatting_state)
    public void confimInfo() {
        String signature = etSign.getText().toString();
        // Without a cover the user only gets a toast, and no request or loading dialog is started.
        if (imgPath == null) {
            ToastUtils.showToast(getContext(), getString(R.string.tip_set_cover_please));
            return;
        }
        Utility.closeKeybord(etSign, mActivity);
        LoadingDialog.getInstance().showLoadingDialog(getActivity());
        // Sends the current signature text and imgPath, which is the server path once an upload or
        // detail load has succeeded.
        HttpAction.getInstance().chattingCoverEdit(App.loginInfo, signature, imgPath, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                CommonModel model = JsonUtil.getInstance().fromJson(s, CommonModel.class);
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    // Both outcomes cancel the loading dialog and dismiss; only success notifies
                    // the listener.
                    if (HttpFunction.isSuc(model.code)) {
                        if (mListener != null) {
                            mListener.onEditPersonal();
                        }
                        LoadingDialog.getInstance().cancelLoadingDialog();
                        PersonalInfoDialog.this.dismiss();
                    } else {
                        ToastUtils.showToast(mActivity, model.message);
                        LoadingDialog.getInstance().cancelLoadingDialog();
                        PersonalInfoDialog.this.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Implemented by the caller to learn that the cover details were saved, for example to refresh
     * its own display.
     */
    public interface PersonalEdit {
        void onEditPersonal();
    }

    /**
     * 这里处理方式和调用相机、调用相册一样，如果用户不取消应该都是进这里
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed picker and crop results are ignored, leaving the current cover and
        // imgPath unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 返回的相机界面
                case 262:
                    distUri = obtain.getImageContentUri(getContext());
                    // 权限问题是否获取了启动相机的权限
                    if (distUri != null) {
                        if (intent != null) {
                            // With result data the crop reads from the returned uri; without it
                            // the picture is expected at distUri, so that uri is cropped in place.
                            obtain.cropBig(this, intent.getData(), distUri, 264, 400, 400);
                        } else {
                            // 通知系统刷新相册
                            obtain.notifyChange(getActivity(), distUri);
                            obtain.cropBig(this, distUri, 264, 400, 400);
                        }
                    } else {
                        //权限问题也没有开启允许自拍权限情况下
                        ToastUtils.showToast(getContext(), getString(R.string.pression_tips));
                    }
                    break;
                // 返回的相册界面
                case 263:
                    // An album result without data does nothing, so no crop starts.
                    if (intent != null) {
                        distUri = obtain.obtainUrl();
                        obtain.cropBig(this, intent.getData(), distUri, 264, 400, 400);
                    }
                    break;
                // 剪切完成
                case 264:
                    // 返回的bitmap可能为空
                    Bitmap img = intent != null ? intent.getParcelableExtra("data") : null;
                    if (img == null) {
                        String path = obtain.getRealPathFromURI(getActivity(), distUri);
                        File f = new File(path);
                        if (!f.exists()) return;
                        img = obtain.getimage(path);
                    }
                    // The bitmap is written to a file whose path is previewed and then uploaded;
                    // setUpPic later replaces or clears this path.
                    imgPath = obtain.saveBitmapFile(img);
                    GlideHelper.loadCorner(ivUploadCover, imgPath, 30);
                    setUpPic();
                    break;
            }
        }
    }

    /**
     * Uploads the file at imgPath as type "cover" while a loading dialog is shown, and stores the
     * outcome back into imgPath on the UI thread.
     */
    private void setUpPic() {
        LoadingDialog.getInstance().showLoadingDialog(getActivity());
        HttpAction.getInstance().uploadFile(App.loginInfo, "cover", imgPath, null, new HttpBusinessCallback() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                CommonParseModel<uploadPicModle> model = JsonUtil.getInstance().fromJson(s, new TypeToken<CommonParseModel<uploadPicModle>>() {
                }.getType());
                // An unparseable response or a detached fragment returns before the loading dialog
                // is cancelled.
                if (model == null) return;
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    if (HttpFunction.isSuc(model.code)) {
                        // On success the server's stored path arrives in message and replaces the
                        // local path. On failure the local path is cleared.
                        imgPath = model.message;
                        LoadingDialog.getInstance().cancelLoadingDialog();
                    } else {
                        imgPath = null;
                        ToastUtils.showToast(mActivity, model.message);
                        LoadingDialog.getInstance().cancelLoadingDialog();
                    }
                });
            }
        });
    }

}
