/*
 * Collects a new account's profile (avatar, nickname, gender, region, birthday), submits it, then
 * calls tcLoginMgr.imLogin with the returned uid and sig before opening TabMenuActivity. Intent
 * extras seed the nickname, avatar URL and gender, and pickers and the photo flow update the
 * fields. UI refreshes and network results all pass through doHandler by message code. The save
 * path runs in this order: saveBaseInfo validates, the confirm dialog calls comfirmSave,
 * SaveInfoCallback posts 321, doHandler parses the body into datas and calls imLogin, and
 * onSuccess stores the user and posts 257, which opens the tab screen.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.reflect.TypeToken;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.activity.mgr.TCLoginMgr;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.db.CacheDataManager;
import com.dramevik.chat.db.model.LoginInfoDBModel;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.funaction.HttpFunction;
import com.dramevik.chat.model.base.CommonModel;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.peiliao.AddressPickHelper;
import com.dramevik.chat.peiliao.mgr.UserInfoMannager;
import com.dramevik.chat.peiliao.model.ChatLoginModel;
import com.dramevik.chat.utils.EditTextLimitTextWatcher;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.utils.PictureObtain;
import com.dramevik.chat.utils.ScreenUtils;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.utils.Utility;
import com.dramevik.chat.view.CommDialog;
import com.dramevik.chat.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.File;
import java.util.Calendar;

/**
 * 描述： 基础信息页面
 */

public class BaseInfoActivity extends BaseActivity implements TCLoginMgr.TCLoginCallback {

    /**
     * Remote avatar URL; it starts from the headimgurl extra and is replaced by the server message
     * after an upload succeeds (message 268), and saving is refused while it is empty.
     */
    private String avatar;
    /**
     * Nickname; it is seeded from the name extra and re-read, trimmed, from the edit text on every
     * save attempt.
     */
    private String baseName;
    private String wxSex;
    /**
     * Picture helper that shows the camera/album dialog, starts the crop and turns crop results
     * into a bitmap file; it is created in initView.
     */
    private PictureObtain obtain;
    /**
     * Crop output URI, set when the camera or album returns and read again when the crop result
     * arrives without inline bitmap data.
     */
    private Uri distUri;
    /**
     * Region text shown in the area field, rebuilt on every pick and re-applied by the 320
     * refresh.
     */
    private String address;
    /**
     * Birthday as the picker's year, month and day joined by "-"; it stays null if the user never
     * picks one, and it is sent as is.
     */
    private String birthday;
    /**
     * Gender code sent to the server: "1" for the first picker option (male), "2" for the second;
     * onCreate and the picker keep it in step with mGender.
     */
    private String sexType = "1";
    /**
     * Local file path of the last cropped bitmap, which is passed to the upload.
     */
    private String imgPath = null;
    /**
     * Province and city names are sent with the save request, while the county is only kept here
     * and in the address text.
     */
    private String mProvince;
    private String mCity;
    private String mCounty;
    /**
     * Display label of the chosen gender; onCreate sets it in both branches, so it is non-empty
     * from the start.
     */
    private String mGender;
    /**
     * Value of the wxToken extra, forwarded unchanged to the save request.
     */
    private String wxToken;
    /**
     * Parsed save response, written by the 321 handler and read later by onSuccess, so it must be
     * set before imLogin can call back.
     */
    private CommonParseModel<ChatLoginModel> datas;
    private TCLoginMgr tcLoginMgr;
    /**
     * Posted by onSuccess when the save response has no uid.
     */
    private static final int MSG_LOGIN_ERROR = 11;

    /**
     * Request code that ties permissionCheck to onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA
    };

    /**
     * These views are filled by BaseInfoActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate, and they are set back to null by unbind in onDestroy.
     */
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.layout_bar)
    LinearLayout layoutBar;
    @BindView(R.id.iv_base_head)
    ImageView ivBaseHead;
    @BindView(R.id.tv_set_head)
    TextView tvSetHead;
    @BindView(R.id.et_base_name)
    EditText etBaseName;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.et_base_gender)
    TextView etBaseGender;
    @BindView(R.id.ll_gender)
    LinearLayout llGender;
    @BindView(R.id.et_base_area)
    TextView etBaseArea;
    @BindView(R.id.ll_area)
    LinearLayout llArea;
    @BindView(R.id.et_base_birthday)
    TextView etBaseBirthday;
    @BindView(R.id.ll_birthday)
    LinearLayout llBirthday;
    @BindView(R.id.btn_save_base_info)
    Button btnSaveBaseInfo;
    private Unbinder unbinder;
    /**
     * Value of the referer extra, passed through to the save request.
     */
    private String referer;
    /**
     * Kept in a field so the dialog's own callbacks can cancel it.
     */
    private CommDialog commDialog;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window instead of resizing it when the keyboard opens over the name
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.fragment_base_info);
        // Binding must come before any use of the view fields below.
        unbinder = ButterKnife.bind(this);
        wxToken = getIntent().getStringExtra("wxToken");
        baseName = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("headimgurl");
        wxSex = getIntent().getStringExtra("sex");
        referer = getIntent().getStringExtra("referer");
        etBaseName.setText(baseName);
        // Puts the cursor after the seeded nickname.
        etBaseName.setSelection(etBaseName.getText().length());
        // Only the exact string "0" maps to the male label and code "1"; any other value,
        // including a missing extra (null), gives the female label and "2".
        if ("0".equals(wxSex)) {
            mGender = getString(R.string.xml_male);
            sexType = "1";
        } else {
            mGender = getString(R.string.xml_feamle);
            sexType = "2";
        }
        setListener();
        initView();
    }

    /**
     * Creates the picture helper and the login manager; no views are touched here.
     */
    private void initView() {
        obtain = new PictureObtain();
        tcLoginMgr = new TCLoginMgr();
    }


    /**
     * Sends every listed view's click to onClick and attaches the nickname length watcher.
     */
    private void setListener() {
        btnBack.setOnClickListener(this);
        ivBaseHead.setOnClickListener(this);
        etBaseName.setOnClickListener(this);
        etBaseGender.setOnClickListener(this);
        etBaseArea.setOnClickListener(this);
        etBaseBirthday.setOnClickListener(this);
        btnSaveBaseInfo.setOnClickListener(this);

        // The watcher gets a limit of 16 and the length tip string.
        EditTextLimitTextWatcher mNameWatcher = new EditTextLimitTextWatcher(this, etBaseName, 16,
                getString(R.string.tips_nickname_islenght));
        etBaseName.addTextChangedListener(mNameWatcher);
    }

    /**
     * Dispatches clicks by view id; the name field needs no action because editing is handled by
     * the EditText itself.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_base_head:
                // An avatar tap goes through the camera permission check before the picture dialog
                // opens.
                permissionCheck();
                break;
            case R.id.et_base_name:
                break;
            case R.id.et_base_gender:
                selectGender();
                break;
            case R.id.et_base_area:
                selectAddres();
                break;
            case R.id.et_base_birthday:
                selectBirthday();
                break;
            case R.id.btn_save_base_info:
                saveBaseInfo();
                break;
        }
    }

    /**
     * 保存基础信息
     */
    private void saveBaseInfo() {
        // Stored in the field so the dialog's OK callback submits the trimmed value.
        baseName = etBaseName.getText().toString().trim();
        //信息完整验证
        if (TextUtils.isEmpty(avatar)) {
            ToastUtils.showToast(this, getString(R.string.tip_choose_the_head_please));
            return;
        }
        if (TextUtils.isEmpty(baseName)) {
            ToastUtils.showToast(this, getString(R.string.tip_input_nickname_please));
            return;
        }
        if (!Utility.checkAccountMark(baseName)) {
            ToastUtils.showToast(this, getString(R.string.tip_username_must_chinese_number_character));
            return;
        }
        if (TextUtils.isEmpty(mGender)) {
            ToastUtils.showToast(this, getString(R.string.tip_choose_gender_please));
            return;
        }
        // Nothing is sent until the user confirms in this dialog; cancel only closes it.
        if (!TextUtils.isEmpty(mGender)) {
            commDialog = new CommDialog();
            commDialog.CommDialog(this, getString(R.string.dialog_title_tips),
                    getString(R.string.gender_save_toast), false, R.color.main_red,
                    getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                        @Override
                        public void onCancel() {
                            commDialog.cancelDialog();
                        }

                        @Override
                        public void onOK() {

                            // Records the saveGender flag in the baseSaveInfo preferences before
                            // the request starts.
                            SharedPreferencesTool.putValue(BaseInfoActivity.this, "baseSaveInfo", "saveGender", true);
                            comfirmSave(baseName);
                            commDialog.cancelDialog();
                        }

                    });
        }

    }

    /**
     * Shows the loading dialog; SaveInfoCallback dismisses it when the response arrives and
     * forwards the body as message 321.
     */
    private void comfirmSave(String baseName) {
        LoadingDialog.getInstance().showLoadingDialog(this);
        HttpAction.getInstance().saveBaseInfo(AppConfig.saveBaseInfo, referer, avatar, baseName, sexType, mProvince, mCity, birthday, wxToken, new SaveInfoCallback(this));
    }

    /**
     * 选择性别
     */
    private void selectGender() {
        // The option index becomes the gender code: index 0 gives "1", index 1 gives "2".
        OptionPicker picker = new OptionPicker(this, new String[]{
                getString(R.string.xml_male), getString(R.string.xml_feamle),
        });
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0.0F);
        picker.setShadowColor(Color.RED, 40);
        // The picker always opens on the first option, whatever gender is currently chosen.
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                sexType = String.valueOf(index + 1);
                mGender = item;
                etBaseGender.setText(item);
            }
        });

        picker.show();

    }

    /**
     * 选择地址
     */
    private void selectAddres() {
        AddressPickHelper instance = AddressPickHelper.getInstance();
        instance.setHideProvince(false);
        instance.setHideCounty(false);
        // The initial selection comes from three string resources.
        instance.show(BaseInfoActivity.this, getString(R.string.zhejiang),
                getString(R.string.hangzhou),
                getString(R.string.xihu),
                new AddressPickHelper.PickCallback() {
                    @Override
                    public void onAddressInitFailed() {

                    }

                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        // Without a county, mCounty is cleared and the text is just province plus
                        // city with no separator; for example "A" and "B" give "AB".
                        if (county == null) {
                            mProvince = province.getAreaName();
                            mCity = city.getAreaName();
                            mCounty = null;
                            address = province.getAreaName() + city.getAreaName();
                            etBaseArea.setText(address);
                        } else {
                            mProvince = province.getAreaName();
                            mCity = city.getAreaName();
                            mCounty = county.getAreaName();
                            address = province.getAreaName() + city.getAreaName() + county.getAreaName();
                            etBaseArea.setText(address);
                        }
                    }
                });
    }


    /**
     * 选择日期
     */
    private void selectBirthday() {
        Calendar calendar = Calendar.getInstance();
        final DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ScreenUtils.dip2px(this, 5));
        // Calendar.MONTH counts from zero, hence the +1, so the range ends at today's date.
        picker.setRangeEnd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        picker.setRangeStart(1900, 1, 1);
        // The range opens at 1900-01-01 and the wheel starts on 2018-01-01.
        picker.setSelectedItem(2018, 1, 1);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                BaseInfoActivity.this.showToast(year + "-" + month + "-" + day);
            }
        });
        // Updates the title live as each wheel turns, combining the turned value with the other
        // two current selections.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        // Saves the picked date as the joined strings and shows it in the birthday field.
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                birthday = year + "-" + month + "-" + day;
                etBaseBirthday.setText(year + "-" + month + "-" + day);
            }
        });
        picker.show();


    }

    /**
     * 权限检查
     */
    private void permissionCheck() {
        // Starts as granted and flips to denied if any listed permission is missing.
        int hasAllPermission = PermissionChecker.PERMISSION_GRANTED;
        for (String permission : permissionManifest) {
            if (PermissionChecker.checkSelfPermission(mContext, permission) != PermissionChecker.PERMISSION_GRANTED) {
                hasAllPermission = PermissionChecker.PERMISSION_DENIED;
            }
        }
        if (hasAllPermission != PermissionChecker.PERMISSION_GRANTED) {
            // The result arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(BaseInfoActivity.this, permissionManifest, PERMISSION_REQUEST_CODE);
        } else {
            obtain.showDialog(BaseInfoActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For this request code and any non-empty result, the picture dialog is shown whether or
        // not the camera was granted.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == -1) {
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    }
                }
            }
            obtain.showDialog(BaseInfoActivity.this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting 320 re-applies the stored state to the views on every resume, including after
        // returning from the camera, album or crop screens.
        uiHandler.obtainMessage(320).sendToTarget();

    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 320:
                //刷新页面数据
                GlideHelper.loadCircle(ivBaseHead, avatar);
                if (!TextUtils.isEmpty(mGender)) {
                    etBaseGender.setText(mGender);
                }
                if (!TextUtils.isEmpty(birthday)) {
                    etBaseBirthday.setText(birthday);
                }
                if (!TextUtils.isEmpty(address)) {
                    etBaseArea.setText(address);
                }
                // Re-setting the same text moves the cursor back to the end.
                if (!TextUtils.isEmpty(etBaseName.getText().toString())) {
                    etBaseName.setText(etBaseName.getText().toString());
                    etBaseName.setSelection(etBaseName.getText().length());
                }
                break;
            // Message 1 dismisses the loading dialog and shows the upload-failed tip.
            case 1:
                LoadingDialog.getInstance().cancelLoadingDialog();
                ToastUtils.showToast(this, getString(R.string.tips_upPic_filad));
                break;
            case 268:
                //头像上传成功
                avatar = msg.obj.toString();
                GlideHelper.loadCircle(ivBaseHead, avatar);
                break;
            case 284:
                // Shows the server message from an upload the server rejected.
                ToastUtils.showToast(this, msg.obj.toString());
                break;
            case 321:
                //保存信息接口返回
                datas = JsonUtil.getInstance().fromJson(msg.obj.toString(),
                        new TypeToken<CommonParseModel<ChatLoginModel>>() {
                        }.getType());
                if (datas != null && HttpFunction.isSuc(datas.code)) {
                    if (datas != null) {
                        try {
                            // The callback is registered before imLogin so that its result reaches
                            // onSuccess or onFailure below.
                            tcLoginMgr.setTCLoginCallback(this);
                            tcLoginMgr.imLogin(datas.data.getUid(), datas.data.getSig());
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    if (datas != null) {
                        ToastUtils.showToast(this, datas.message);
                    }
                }
                break;
            case 257:
                //保存成功
                LoadingDialog.getInstance().cancelLoadingDialog();
                // Reloads the cached user into App.loginInfo, then finish removes this screen so
                // Back does not return to it.
                App.loginInfo = CacheDataManager.getInstance().loadUser();
                startActivity(new Intent(this, TabMenuActivity.class));
                finish();
                break;
            case MSG_LOGIN_ERROR:
                showToast(getString(R.string.login_error));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        Bitmap bitmapDate = null;
        String photoPath = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 262:
                    //拍照返回
                    distUri = obtain.getImageContentUri(this);
                    if (distUri != null) {
                        if (intentData != null) {
                            obtain.cropBig(this, intentData.getData(), distUri,
                                    264, 400, 400);
                        } else {
                            obtain.notifyChange(this, distUri);
                            obtain.cropBig(this, distUri, 264, 400, 400);
                        }
                    } else {
                        ToastUtils.showToast(this, getString(R.string.pression_tips));
                    }
                    break;
                case 263:
                    //相册返回
                    if (intentData != null) {
                        // An album pick gets a fresh output URI before cropping.
                        distUri = obtain.obtainUrl();
                        obtain.cropBig(this, intentData.getData(), distUri,
                                264, 400, 400);
                    }
                    break;
                case 264:
                    //裁剪返回
                    bitmapDate = intentData != null ? (Bitmap) intentData.getParcelableExtra("data") : null;
                    if (bitmapDate == null) {
                        photoPath = obtain.getRealPathFromURI(this, distUri);
                        File rwer = new File(photoPath);
                        if (!rwer.exists()) return;
                        bitmapDate = obtain.getimage(photoPath);
                    }
                    imgPath = obtain.saveBitmapFile(bitmapDate);
                    // Shows the cropped image at once, before the upload finishes.
                    ivBaseHead.setImageBitmap(bitmapDate);
                    // Uploads under "cover"; a success code posts 268 with the URL, any other code
                    // posts 284 with the server message, and an unparsable body posts nothing.
                    HttpAction.getInstance().uploadFileImg("cover", imgPath, null, new HttpBusinessCallback() {
                        @Override
                        public void onSuccess(String msg) {
                            super.onSuccess(msg);
                            CommonModel commonModel = JsonUtil.getInstance().fromJson(msg, CommonModel.class);
                            if (commonModel != null) {
                                if (HttpFunction.isSuc(commonModel.code)) {
                                    if (uiHandler != null) {
                                        uiHandler.obtainMessage(268, commonModel.message).sendToTarget();
                                    }
                                } else {
                                    uiHandler.obtainMessage(284, commonModel.message).sendToTarget();
                                }
                            }
                        }
                    });
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound views.
        unbinder.unbind();
    }


    @Override
    public void onSuccess() {
        /**
         * 在保存完我的信息，将返回信息封装成一个ChatLoginModel，通过几个关键的信息比如uid sig
         * 重新登录的时候需要这几个参数
         */
        if (datas != null) {
            try {
                LoadingDialog.getInstance().cancelLoadingDialog();
                // A response without a uid posts MSG_LOGIN_ERROR and stops before anything is
                // stored.
                if (datas.data.getUid() == null) {
                    uiHandler.obtainMessage(MSG_LOGIN_ERROR).sendToTarget();
                    return;
                }
                LoginInfoDBModel saveModel = new LoginInfoDBModel();

                // Writes the response into the local store, then reads it back. App.loginInfo and
                // UserInfoMannager change only if the stored record has a uid, but 257 is posted
                // either way.
                saveModel.SaveChatUserInfo(datas.data);

                LoginInfoDBModel data = CacheDataManager.getInstance().loadUser();
                if (data != null && data.uid != null) {
                    App.loginInfo = data;
                    //保存个人信息之后更新内存
                    UserInfoMannager.INSTANCE.updateLoginModel(datas.data);
                }
                uiHandler.obtainMessage(257).sendToTarget();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int code, String message) {
        LoadingDialog.getInstance().cancelLoadingDialog();
        // Codes 6208 and 6206 each show their own string resource; any other code shows the
        // message it came with.
        if (code == 6208) {
            showToast(getString(R.string.login_kick_other_device));
        } else if (code == 6206) {
            showToast(getString(R.string.login_restart_app));
        } else {//错误
            showToast(message);
        }
    }
}
