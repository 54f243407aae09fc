/*
 * Full-screen image viewer with an optional replace action. start packs the URL, title and edit
 * flag into the intent extras. setViewData reads them, loads the image, sets the title (a default
 * string when none is given) and shows the upload button only in edit mode. Tapping the button
 * opens PicPickHelper for a square picture, and its success callback passes the chosen path to
 * uploadHead. uploadHead shows the local file at once, uploads it through HttpAction and toasts
 * the server's message on the UI thread.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quararen.imagepicker.MediaCallback;
import com.quararen.imagepicker.PicPickHelper;
import com.quararen.imagepicker.Size;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseToolbarActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.model.base.CommonModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.PicView;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.telmevik.web.okhttp3.UIProgressRequestListener;

import org.jetbrains.annotations.Nullable;

/**
 * 图像点击查看大图的activity
 */
public class PictureViewer extends BaseToolbarActivity {
  /**
   * Extra keys shared by start and setViewData.
   */
  private static final String BUNDLE_DATA = "data";
  private static final String TITLE = "title";
  private static final String ISEDIT = "isEdit";
  /**
   * This id comes from com.dounai.video.R, not com.dramevik.chat.R, and the binding class uses the
   * same one.
   */
  @BindView(com.dounai.video.R.id.picture_view) PicView pictureView;
  @BindView(R.id.btn_upData) Button btnUpData;
  private PicPickHelper picPickHelper;
  /**
   * Returns without starting anything when there is no context or the URL is empty, so no blank
   * viewer opens.
   */
  public static void start(Context context, String picUrl, String title,boolean isEdit) {
    if (context == null || picUrl.isEmpty()) {
      return;
    }
    Intent intent = new Intent(context, PictureViewer.class);
    Bundle bundle = new Bundle();
    bundle.putString(BUNDLE_DATA, picUrl);
    bundle.putString(TITLE, title);
    bundle.putBoolean(ISEDIT,isEdit);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }
  /**
   * View-only overload: edit mode is off and the upload button stays hidden.
   */
  public static void start(Context context, String picUrl, String title) {
    start(context,picUrl,title,false);
  }

  @Override protected Drawable requestToolBarBackground() {
    return new ColorDrawable(Color.BLACK);
  }

  @Override protected int requestToolbarMode() {
    return 0;
  }

  @Override protected int requestLayoutId() {
    return R.layout.picture_viewer;
  }

  /**
   * Views are bound here, so setViewData, which uses them, must run after initView.
   */
  @Override protected void initView() {
    setNoStatusBarBlack();
    super.initView();
    ButterKnife.bind(this);
    this.setTitleTextColor(Color.WHITE);
  }

  @Override protected void setViewData() {
    String picUrl = this.getIntent().getStringExtra(BUNDLE_DATA);
    String title = getIntent().getStringExtra(TITLE);
    boolean isEdit = getIntent().getBooleanExtra(ISEDIT,false);

    GlideHelper.loadDefultImage(pictureView, picUrl);
    if (title == null || title.isEmpty()) {
      setTitle(getString(R.string.see_big_img));
    } else {
      setTitle(title);
    }
    if (isEdit) {
      btnUpData.setVisibility(View.VISIBLE);
    } else {
      btnUpData.setVisibility(View.GONE);
    }
    // The helper is created before the click listener that uses it. onActivityResult skips
    // forwarding while it is still null.
    picPickHelper = new PicPickHelper(this);

    btnUpData.setOnClickListener(v ->
        picPickHelper.show(Size.Square, new MediaCallback<String>() {
          @Override public void onSuccess(@Nullable String imagePath) {
            uploadHead(imagePath);
          }

          @Override public void onTakePhone() {
          }
    }));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are forwarded so the helper can finish its pick and call back with the chosen path.
    if(picPickHelper != null) {
      picPickHelper.onActivityResult(requestCode,resultCode,data);
    }
  }

  final void uploadHead(String path) {
    // An empty or null path from the picker shows a failure toast and skips the upload.
    if (TextUtils.isEmpty(path)) {
      ToastUtils.showToast(this, getString(R.string.tips_upPic_filad));
      return;
    }
    // The local file is shown before the upload finishes, so the image already changes even if the
    // upload later fails.
    GlideHelper.loadDefultImage(pictureView,path);
    HttpAction.getInstance()
        .uploadFile(App.loginInfo, "qlavatar", path, new UIProgressRequestListener() {
          @Override public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
          }
        }, new HttpBusinessCallback() {
          @Override public void onSuccess(String data) {
            super.onSuccess(data);
            final CommonModel commonModel = JsonUtil.getInstance().fromJson(data, CommonModel.class);
            // The toast is posted through runOnUiThread, and it shows the server's message
            // whatever code came back.
            runOnUiThread(() ->{
              if (commonModel != null) {
                ToastUtils.showToast(PictureViewer.this, commonModel.message);
              }
            });

          }
        });
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // -1 is Activity.RESULT_OK, the result reported to a caller that started this viewer for a
    // result.
    setResult(-1);
  }

  @Override protected int requestBackIcon() {
    return R.drawable.back_icon_white;
  }
}
