/*
 * Lets the signed-in user edit a chat profile and submit it in one request: cover image, nickname,
 * region, birth date, signature, a voice clip and up to two tags. setViewData wires the views,
 * loads the tag catalogue and fetches the current profile, which refreshUserData copies into the
 * m-prefixed fields and the views. The cover and the voice clip are uploaded as soon as they are
 * picked or recorded, and only the message field of each upload response is kept for the save.
 * Network callbacks report back through uiHandler messages handled in doHandler, and a successful
 * save sets RESULT_OK and closes the screen.
 */
package com.dramevik.chat.peiliao.profile

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.qqtheme.framework.entity.City
import cn.qqtheme.framework.entity.County
import cn.qqtheme.framework.entity.Province
import cn.qqtheme.framework.picker.DatePicker
import cn.qssq666.voiceutil.PlayEngine

import com.google.gson.reflect.TypeToken
import com.quararen.imagepicker.MediaCallback
import com.quararen.imagepicker.PicPickHelper
import com.quararen.imagepicker.Size
import com.quararen.json.JsonUtil
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.StrUtil
import com.quararen.ut.callback.Callback
import com.dramevik.chat.R
import com.dramevik.chat.activity.BaseToolbarActivity
import com.dramevik.chat.application.AgoraManager
import com.dramevik.chat.application.App
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.funaction.HttpFunction
import com.dramevik.chat.model.base.CommonModel
import com.dramevik.chat.model.base.CommonParseModel
import com.dramevik.chat.peiliao.AddressPickHelper
import com.dramevik.chat.peiliao.model.DetailUserinfo
import com.dramevik.chat.peiliao.model.HttpResponse
import com.dramevik.chat.peiliao.model.NewAudioBean
import com.dramevik.chat.peiliao.model.TagItemBean
import com.dramevik.chat.peiliao.tag.TagManager
import com.dramevik.chat.peiliao.view.FlowLayout
import com.dramevik.chat.peiliao.view.GradientRoundButton
import com.dramevik.chat.peiliao.view.TagAdapter
import com.dramevik.chat.peiliao.view.TagFlowLayout
import com.dramevik.chat.peiliao.voice.VoiceRecordDialog
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.ScreenUtils
import com.dramevik.chat.utils.ToastUtils
import com.dramevik.chat.utils.Utility
import com.telmevik.web.handle.HttpBusinessCallback

import java.util.Calendar

/**
 * Every clickable view registers this activity as its listener, so all taps arrive in onClick,
 * which tells the views apart by identity.
 */
class ProfileEditActivity :BaseToolbarActivity(){

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, ProfileEditActivity::class.java))
        }

        /**
         * The caller receives RESULT_OK only when doHandler handles a successful save; leaving by
         * back yields Android's default RESULT_CANCELED.
         */
        fun open(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, ProfileEditActivity::class.java), requestCode)
        }
    }

    private val permissionHelper by lazy {
        PermissionHelper(this)
    }

    /**
     * Passed to the nickname's MaxTextLengthFilter; the over-limit toast formats it as two
     * numbers, 16 / 2 = 8 and 16.
     */
    private val MaxLenth = 16
    private val avatarPickDialogHelper by lazy {
        PicPickHelper(this)
    }
    /**
     * Holds the cover value loaded from the profile or returned by the cover upload, not the local
     * picked path; saveUserInfo refuses to submit while it is empty.
     */
    private var mCover: String? = null
    /**
     * Region fields set from the profile and from the address picker; both must be non-empty
     * before saveUserInfo sends anything.
     */
    private var mProvince: String? = null
    private var mCity: String? = null
    /**
     * After a recording, path holds the upload response message rather than the local file;
     * refreshVoiceView and the play button act only when path is non-empty.
     */
    var mVoiceBean: NewAudioBean? = null
    /**
     * Tags from the loaded profile; they are preselected by whichever of fillTagView and
     * refreshUserData runs while an adapter exists.
     */
    private var mSelectTags:List<TagItemBean>?=null
    /**
     * Ids sent on save, rebuilt by the selection listener on each change and replaced by the
     * profile's tab ids when the profile loads.
     */
    private var mTagIds:List<Int>?=null

    /**
     * The county wheel is hidden, so a pick resolves to a province and a city; the nullable county
     * in the callback is ignored.
     */
    private val addressPicker: AddressPickHelper by lazy {
        AddressPickHelper.getInstance().apply {
            setHideProvince(false)
            setHideCounty(true)
        }
    }

    /**
     * The range runs from 1900-01-01 to today; Calendar.MONTH is zero-based, hence the +1, so on 5
     * March the end is year-3-5 from month index 2 + 1 = 3.
     */
    private val datePicker: DatePicker by lazy {
        DatePicker(this).apply {
            val calendar = Calendar.getInstance()
            setCanceledOnTouchOutside(true)
            setUseWeight(true)
            setTopPadding(ScreenUtils.dip2px(this@ProfileEditActivity, 5f))
            setRangeEnd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
            setRangeStart(1900, 1, 1)
            setSelectedItem(2000, 1, 1)
            setResetWhileWheel(false)
            setOnDatePickListener(DatePicker.OnYearMonthDayPickListener { year, month, day -> showToast("$year-$month-$day") })
            // While a wheel turns, the title shows the prospective date by combining the moved
            // wheel's value with the other two current selections.
            setOnWheelListener(object : DatePicker.OnWheelListener {
                override fun onYearWheeled(index: Int, year: String) {
                    setTitleText("$year-$selectedMonth-$selectedDay")
                }

                override fun onMonthWheeled(index: Int, month: String) {
                    setTitleText("$selectedYear-$month-$selectedDay")
                }

                override fun onDayWheeled(index: Int, day: String) {
                    setTitleText("$selectedYear-$selectedMonth-$day")
                }
            })
            // Writes the picked date into birthTv as year-month-day without zero padding, for
            // example 2000-1-1; saveUserInfo reads the birth value back from that label.
            setOnDatePickListener(DatePicker.OnYearMonthDayPickListener { year, month, day ->
                val view = findViewById<TextView>(R.id.birthTv)
                view.text = "$year-$month-$day"
            })
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.profile_activity_edit
    }

    /**
     * Tag loading and the profile request both report through callbacks and can finish in either
     * order, which is why fillTagView and refreshUserData each apply mSelectTags.
     */
    override fun setViewData() {
        setTitle(getString(R.string.tittle_info_edit))
        with(this@ProfileEditActivity) {
            findViewById<CardView>(R.id.uploadCoverView).setOnClickListener(this)
            findViewById<TextView>(R.id.locationTv).setOnClickListener(this)
            findViewById<TextView>(R.id.birthTv).setOnClickListener(this)
            findViewById<GradientRoundButton>(R.id.recordVoiceBtn).setOnClickListener(this)
            findViewById<GradientRoundButton>(R.id.playVoiceBtn).setOnClickListener(this)
            findViewById<Button>(R.id.saveBtn).setOnClickListener(this)
            // The cap of two matches the "/2" in the tag counter.
            findViewById<TagFlowLayout>(R.id.tagFlowlayout).setMaxSelectCount(2)
            findViewById<TagFlowLayout>(R.id.tagFlowlayout).setOnSelectListener {
                // Each selected position maps through the adapter to its TagItemBean id, so
                // positions 0 and 3 become the ids of the first and fourth tags.
                mTagIds = it.map {
                    val layout = findViewById<TagFlowLayout>(R.id.tagFlowlayout)
                    val item = layout.adapter.getItem(it) as TagItemBean
                    return@map item.id
                }
                // The counter shows the selection size, for example (1/2) with one tag chosen.
                val tmp = it.size
                val view = findViewById<TextView>(R.id.tagCountTv)
                view.text = ("($tmp/2)")
            }
            TagManager.get().getTagList {
                fillTagView(it)
            }
        }
        // check passes the inserted slice source[start, end) to Utility.checkAccountMark and
        // returns its result to the filter; onMaxLenth shows the limit toast.
        var filter: MaxTextLengthFilter = MaxTextLengthFilter(MaxLenth)
        filter.setOnTextChangeListener(object : MaxTextLengthFilter.OnTextChangeListener {
            override fun check(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): Boolean {
                return Utility.checkAccountMark(source.subSequence(start, end));
            }

            override fun onMaxLenth() {
                ToastUtils.showToast(this@ProfileEditActivity, String.format(getString(R.string.limit_input),(MaxLenth / 2).toString(),MaxLenth.toString()))
            }
        })
        val text = findViewById<EditText>(R.id.nameEt)
        // Assigning filters replaces any filters the layout declared, such as an XML maxLength,
        // with this single filter.
        text.filters = arrayOf<InputFilter>(filter)
        // The profile is fetched for the current uid; on success, refreshUserData is posted to the
        // main thread because it touches views.
        HttpAction.getInstance()
            .getDetailUserinfo(App.newUserInfo.uid, object : HttpBusinessCallback() {
                override fun onSuccess(response: String?) {
                    super.onSuccess(response)
                    val detailUserinfo: CommonParseModel<DetailUserinfo>? = JsonUtil.fromJson(response, object : TypeToken<CommonParseModel<DetailUserinfo>>() {}.type);
                    // A null parse result or a non-success code leaves the form unfilled and shows
                    // no message.
                    if (detailUserinfo != null && HttpFunction.isSuc(detailUserinfo.code)) {
                        MainThreadHelper.post {
                            refreshUserData(detailUserinfo.data)
                        }
                    }
                }

                override fun onFailure(errorMap: Map<String, *>?) {
                    super.onFailure(errorMap)
                    // With a null map the message text is the string "null", since toString on a
                    // nullable receiver returns that.
                    uiHandler.obtainMessage(284, errorMap.toString()).sendToTarget()
                }
            })
    }

     /**
      * Copies server values into the fields before updating the views, so an unchanged profile can
      * be saved without touching the cover, region or voice again.
      */
     fun refreshUserData(detailUserinfo: DetailUserinfo) {
        this@ProfileEditActivity.mCover = detailUserinfo.cover
        this@ProfileEditActivity.mProvince = detailUserinfo.province
        this@ProfileEditActivity.mCity = detailUserinfo.city
        this@ProfileEditActivity.mVoiceBean = detailUserinfo.audio
        GlideHelper.loadDefultImage(findViewById<ImageView>(R.id.coverIv), this@ProfileEditActivity.mCover)
        findViewById<EditText>(R.id.nameEt).setText(detailUserinfo.nickname)
        // Moves the caret to the end of the loaded nickname.
        findViewById<EditText>(R.id.nameEt).setSelection(findViewById<EditText>(R.id.nameEt).text.length)
        var view = findViewById<TextView>(R.id.genderTv)
        // Gender is shown for display only; saveUserInfo does not send it.
        view.text = (detailUserinfo.sex)
        refreshLocation(this@ProfileEditActivity.mProvince, this@ProfileEditActivity.mCity)
        view = findViewById<TextView>(R.id.birthTv)
        // birthTv receives the age field, and saveUserInfo submits whatever this label holds
        // unless the date picker replaced it.
        view.text = (detailUserinfo.age)
        findViewById<EditText>(R.id.signEt).setText(detailUserinfo.sign)
        // While is_check is true, the save button is disabled and greyed, so a profile under
        // review cannot reach saveUserInfo from this button.
        if (detailUserinfo.is_check) {
            var btn = findViewById<Button>(R.id.saveBtn);
            btn.text=(getString(R.string.wait_examine))
            findViewById<Button>(R.id.saveBtn).isEnabled=(false)
            findViewById<Button>(R.id.saveBtn)?.setBackgroundResource(R.drawable.rect_rounded_arc_b9b9b9);
        } else {
            findViewById<Button>(R.id.saveBtn)?.text=(getString(R.string.xml_save_info))
            findViewById<Button>(R.id.saveBtn).isEnabled =(true)
            findViewById<Button>(R.id.saveBtn)?.setBackgroundResource(R.drawable.rect_rounded_arc_9c32ff_5a79ff);
        }
        // A null tab list keeps whatever tags were already selected in this session.
        if(detailUserinfo.tab!=null) {
            this.mSelectTags = detailUserinfo.tab
            this.mTagIds = detailUserinfo.tab?.map { it.id }
            view = findViewById<TextView>(R.id.tagCountTv)
            view.text = ("(" + mSelectTags!!.size + "/2)")
            // The adapter is null until the tag catalogue arrives; in that case fillTagView
            // applies mSelectTags itself.
            if (findViewById<TagFlowLayout>(R.id.tagFlowlayout).adapter != null) {
                findViewById<TagFlowLayout>(R.id.tagFlowlayout).adapter.setSelectedItemList(mSelectTags)
            }
        }
        refreshVoiceView();
    }

    /**
     * The trailing trim removes the separating space when one side is blank.
     */
    private fun refreshLocation(province: String?, city: String?) {
        var view = findViewById<TextView>(R.id.locationTv)
        view.text=(((StrUtil.stringNotNull(province) + " " + StrUtil.stringNotNull(city))).trim())
    }

    /**
     * The play button stays hidden until a voice path exists; its label appends the clip's time to
     * the play text.
     */
    fun refreshVoiceView() {
        if (mVoiceBean != null && !TextUtils.isEmpty(mVoiceBean!!.path)) {
            findViewById<GradientRoundButton>(R.id.playVoiceBtn).visibility = View.VISIBLE
            findViewById<GradientRoundButton>(R.id.playVoiceBtn).text=(getString(R.string.play_voice) + mVoiceBean!!.time)
        } else {
            findViewById<GradientRoundButton>(R.id.playVoiceBtn).visibility = View.GONE
        }
    }

    private fun fillTagView(list: List<TagItemBean>) {
        findViewById<TagFlowLayout>(R.id.tagFlowlayout).adapter = object : TagAdapter<TagItemBean>(list) {
            override fun getView(parent: FlowLayout?, position: Int, item: TagItemBean?): View {
                // Each tag view is inflated against the flow layout for its layout params but not
                // attached, since the layout adds it itself.
                var tagView = layoutInflater.inflate(R.layout.item_flow_tab, findViewById<TagFlowLayout>(R.id.tagFlowlayout), false) as TextView
                tagView.text = item?.name
                return tagView
            }
        }
        if(mSelectTags!=null){
            findViewById<TagFlowLayout>(R.id.tagFlowlayout).adapter.setSelectedItemList(mSelectTags);
        }

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            findViewById<CardView>(R.id.uploadCoverView) -> {
                // The picked image is shown at once from its local path, but mCover changes only
                // after the upload succeeds, so saving earlier submits the previous cover or fails
                // the empty-cover check.
                avatarPickDialogHelper.show(Size.Tall, object : MediaCallback<String> {
                    override fun onSuccess(result: String?) {
                        if (TextUtils.isEmpty(result)) {
                            ToastUtils.showToast(this@ProfileEditActivity, R.string.tip_photo_no_exist);
                            return
                        }
                        GlideHelper.loadDefultImage(findViewById<ImageView>(R.id.coverIv), result);
                        uploadCover(result!!);
                    }

                    override fun onTakePhone() {
                    }

                })
            }
            findViewById<TextView>(R.id.locationTv) -> {
                addressPicker.show(this, getString(R.string.zhejiang), getString(R.string.hangzhou), getString(R.string.xihu), object : AddressPickHelper.PickCallback {
                    override fun onAddressInitFailed() {
                        showToast(getString(R.string.tip_data_init_failed))
                    }

                    // A pick overwrites mProvince and mCity with the area names and refreshes the
                    // label.
                    override fun onAddressPicked(province: Province, city: City, county: County?) {
                        this@ProfileEditActivity.mProvince = province.areaName
                        this@ProfileEditActivity.mCity = city.areaName
                        refreshLocation(this@ProfileEditActivity.mProvince, this@ProfileEditActivity.mCity)
                    }
                })
            }
            findViewById<TextView>(R.id.birthTv) -> {
                datePicker.show()
            }
            findViewById<GradientRoundButton>(R.id.recordVoiceBtn) -> {
                // Storage and microphone permissions are requested together; nothing happens here
                // unless onGranted is called.
                permissionHelper.request(setOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO), object : PermissionCallback() {
                    override fun onGranted() {
                        // Local audio is switched off while the record dialog is open and switched
                        // back on once a recording is returned or the dialog goes away.
                        enableAudio(false)
                        // A returned recording is uploaded, and mVoiceBean changes only once that
                        // upload succeeds.
                        val recordDialog = VoiceRecordDialog(object : Callback<NewAudioBean> {
                            override fun onCall(bean: NewAudioBean) {
                                enableAudio(true);
                                uploadVoice(bean)
                            }
                        })
                        // Registered before show, so the dialog's destruction cannot be missed.
                        // The callback matches the dialog by reference and unregisters itself, so
                        // it fires once and also restores audio when the dialog closes without a
                        // recording.
                        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                                if (f === recordDialog) {
                                    fm.unregisterFragmentLifecycleCallbacks(this)
                                    enableAudio(true)
                                }
                            }
                        }, false)
                        recordDialog.show(supportFragmentManager, "voice_record");
                    }
                })
            }
            findViewById<GradientRoundButton>(R.id.playVoiceBtn) -> {
                if (mVoiceBean != null && !TextUtils.isEmpty(mVoiceBean!!.path)) {
                    // Plays from mVoiceBean.path. The listener swaps the button icon to pause on
                    // start and back to play on pause.
                    PlayEngine.play(mVoiceBean!!.path, null, object : PlayEngine.PlayListener {
                        override fun onStart(remote: Boolean) {
                            findViewById<GradientRoundButton>(R.id.playVoiceBtn).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@ProfileEditActivity, R.drawable.voice_pause_icon), null, null, null);
                        }

                        override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
                        }

                        override fun onPause(p0: Int, p1: Boolean) {
                            findViewById<GradientRoundButton>(R.id.playVoiceBtn).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@ProfileEditActivity, R.drawable.voice_play_icon), null, null, null);
                        }

                        override fun onPositionChange(p0: Int, p1: Int) {
                        }

                    });
                }
            }
            findViewById<Button>(R.id.saveBtn)-> {
                saveUserInfo();
            }

        }
    }

    /**
     * Uploads the file under the "cover" field. On code 200 the response message becomes mCover;
     * otherwise the code is appended to the failure text, so a 500 shows the upload-failed text
     * followed by " code:500".
     */
    private fun uploadCover(path: String) {
        HttpAction.getInstance().uploadFile(App.loginInfo, "cover", path, null, object : HttpBusinessCallback() {
            override fun onSuccess(response: String?) {
                super.onSuccess(response)
                val response: HttpResponse<*> = JsonUtil.fromJson(response, HttpResponse::class.java)
                if (response.code == 200) {
                    mCover = response?.message
                } else {
                    uiHandler.obtainMessage(284, getString(R.string.tip_failed_upload_photo) + " code:" + response.code).sendToTarget()
                }
            }

            override fun onFailure(errorMap: Map<String, *>?) {
                super.onFailure(errorMap)
                uiHandler.obtainMessage(284, getString(R.string.tip_failed_upload_photo) + ":" + errorMap).sendToTarget()
            }
        })
    }

    /**
     * Any exception thrown while reaching the RTC engine is swallowed, so toggling local audio
     * never aborts the recording flow.
     */
    fun enableAudio(isEnable:Boolean) {
        try {
            AgoraManager.getInstance().rtcEngine.enableLocalAudio(isEnable)
        } catch (e: Exception) {
        }
    }

    /**
     * Uploads under the "audio" field. On success the play button is refreshed on the main thread;
     * on failure the error text goes through uiHandler.
     */
    fun uploadVoice(voiceData: NewAudioBean) {
        HttpAction.getInstance().uploadFile(App.loginInfo, "audio", voiceData.path, null, object : HttpBusinessCallback() {
            override fun onSuccess(response: String?) {
                super.onSuccess(response)
                val response: HttpResponse<*> = JsonUtil.fromJson(response, HttpResponse::class.java)
                if (response.code == 200) {
                    // With no existing bean, the recorded one is adopted. Otherwise the existing
                    // bean keeps its other fields and takes the new path and time.
                    if (mVoiceBean == null) {
                        mVoiceBean = voiceData;
                    }
                    mVoiceBean!!.path = response.message;
                    mVoiceBean!!.time = voiceData.time;
                    MainThreadHelper.post {
                        refreshVoiceView()
                    }
                } else {
                    uiHandler.obtainMessage(284, getString(R.string.voice_upload_error) + " code:" + response.code).sendToTarget()
                }
            }
            override fun onFailure(errorMap: Map<String, *>?) {
                super.onFailure(errorMap)
                uiHandler.obtainMessage(284, getString(R.string.voice_upload_error) + ":" + errorMap).sendToTarget()
                uiHandler.obtainMessage(284, Unit)
            }
        })
    }

    /**
     * Checks run in form order and stop at the first missing value, each with its own toast:
     * cover, nickname, region, birth date, signature, voice, then tags. Only when all pass is the
     * edit request sent.
     */
    private fun saveUserInfo() {
        if (TextUtils.isEmpty(mCover)) {
            ToastUtils.showToast(this, R.string.tip_first_upload_cover_please);
            return;
        }
        val text = findViewById<EditText>(R.id.nameEt)
        val nicknameStr = text.text.toString().trim();
        if (TextUtils.isEmpty(nicknameStr)) {
            ToastUtils.showToast(this, R.string.tip_input_nick_name_please);
            return;
        }
        if (TextUtils.isEmpty(mProvince) || TextUtils.isEmpty(mCity)) {
            ToastUtils.showToast(this, R.string.tip_choose_area_please);
            return;
        }
        val view = findViewById<TextView>(R.id.birthTv)
        val birthStr = view.text.toString().trim();
        if (TextUtils.isEmpty(birthStr)) {
            ToastUtils.showToast(this, R.string.tip_choose_birthday_please);
            return;
        }

        val text1 = findViewById<EditText>(R.id.signEt)
        val signStr = text1.text.toString().trim();
        if (TextUtils.isEmpty(signStr)) {
            ToastUtils.showToast(this, R.string.tip_input_autograph_please);
            return;
        }

        if (mVoiceBean==null||TextUtils.isEmpty(mVoiceBean?.path)) {
            ToastUtils.showToast(this, R.string.tip_upload_recording_please);
            return;
        }
        if (mTagIds==null||mTagIds!!.isEmpty()) {
            ToastUtils.showToast(this, R.string.tip_choose_tabs_please);
            return;
        }
        HttpAction.getInstance().postChattingEditUserInfo(mCover, nicknameStr, mProvince, mCity, birthStr, signStr, mVoiceBean, mTagIds, object : HttpBusinessCallback() {
            override fun onSuccess(response: String) {
                super.onSuccess(response)

                try {
                    // This parse uses the app's own JsonUtil rather than the imported one. A
                    // NullPointerException while parsing or reading the model is printed, and the
                    // screen stays open without a message.
                    val model: CommonModel = com.dramevik.chat.utils.JsonUtil.getInstance().fromJson(response, CommonModel::class.java)
                    if (null != model) {
                        if (HttpFunction.isSuc(model.code)) {
                            uiHandler.obtainMessage(261, model.message).sendToTarget()
                        } else {
                            uiHandler.obtainMessage(284, model.message).sendToTarget()
                        }
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(errorMap: Map<String, *>) {
                super.onFailure(errorMap)
                // Failures show a generic save-failed text instead of the error map.
                uiHandler.obtainMessage(284, getString(R.string.save_fail)).sendToTarget()
            }
        })

    }

    override fun onReceiveOrderMsg() {
        super.onReceiveOrderMsg()
    }

    override fun doHandler(msg: Message?) {
        super.doHandler(msg)
        // 284 carries an error text to show, 261 the text of a successful save
        when (msg!!.what) {
            284 -> {
                ToastUtils.showToast(this@ProfileEditActivity, msg.obj as String)
            }
            // Hands RESULT_OK back to a caller that opened this screen with open(Activity, Int),
            // then closes the screen.
            261 -> {
                ToastUtils.showToast(this@ProfileEditActivity, msg.obj as String)
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, so the picker started from the cover card can receive the
        // image it asked for.
        avatarPickDialogHelper.onActivityResult(requestCode, resultCode, data);
    }
}
