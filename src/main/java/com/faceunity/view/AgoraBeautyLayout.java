/*
 * Provides a beauty panel, hidden when created, with four preset modes (SIMPLE, FRESH, GODDESS,
 * NET_STAR) and four sliders whose levels are pushed to the AgoraRender singleton. On creation it
 * reads the saved mode and that mode's parameters through AgoraBeautySPTools, applies them to the
 * renderer and the sliders, then checks the matching radio button. Switching modes loads the
 * stored parameters for the new mode and saves the mode name. Dragging a slider changes the
 * renderer live and, on release, writes the value into the current mode's entry of the stored map.
 * Reset restores the checked mode's defaults, and flip clicks go to an OnBeautyListener.
 */
package com.faceunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.faceunity.AgoraBeautySPTools;
import com.faceunity.AgoraRender;
import com.faceunity.bean.BeautyParamsBean;
import com.faceunity.faceunitylibrary.R;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Acts as its own click and seek-bar listener, so onClick and the seek-bar callbacks tell their
 * sources apart by comparing the view argument with the fields below.
 */
public class AgoraBeautyLayout extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    Context context;
    RadioGroup rgBeauty;
    RadioButton rb_simple;
    RadioButton rb_goddess;
    RadioButton rb_fresh;
    RadioButton rb_net_star;
    RelativeLayout rlRoot;
    /**
     * Receives flip clicks; while it is null, flip clicks are ignored.
     */
    OnBeautyListener onClickListener;
    LinearLayout ll_flip, ll_reset;
    SeekBar sb_white, sb_blur, sb_big_eye, sb_thin_face;

    public AgoraBeautyLayout(Context context) {
        super(context);
        init(context);
    }

    public AgoraBeautyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AgoraBeautyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * AgoraBeautySPTools is set up before initView, which reads the saved mode and parameters
     * through it straight away.
     */
    private void init(Context context) {
        this.context = context;
        AgoraBeautySPTools.init(context);
        initView(context);
    }

    private void initView(final Context context) {
        // Inflates into this layout itself, so the findViewById lookups below search the inflated
        // children.
        inflate(context, R.layout.agora_beauty_layout, this);
        rgBeauty = (RadioGroup) findViewById(R.id.rg_beauty);
        rb_simple = (RadioButton) findViewById(R.id.rb_simple);
        rb_goddess = (RadioButton) findViewById(R.id.rb_goddess);
        rb_fresh = (RadioButton) findViewById(R.id.rb_fresh);
        rb_net_star = (RadioButton) findViewById(R.id.rb_net_star);
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        ll_flip = (LinearLayout) findViewById(R.id.ll_flip);
        ll_reset = (LinearLayout) findViewById(R.id.ll_reset);
        sb_white = (SeekBar) findViewById(R.id.sb_white);
        sb_blur = (SeekBar) findViewById(R.id.sb_blur);
        sb_big_eye = (SeekBar) findViewById(R.id.sb_big_eye);
        sb_thin_face = (SeekBar) findViewById(R.id.sb_thin_face);
        // The renderer and the sliders get the saved values before the radio button for the saved
        // mode is checked.
        String beautyMode = AgoraBeautySPTools.getBeautyMode(context);
        BeautyParamsBean beautyParams = AgoraBeautySPTools.getDefault(context, beautyMode);
        setParams(beautyParams);
        // Runs before the checked-change listener is attached, so checking the saved mode here
        // neither re-reads the map nor writes the mode back.
        setCheckMode(beautyMode);
        ll_reset.setOnClickListener(this);
        ll_flip.setOnClickListener(this);
        rgBeauty.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Map<String, BeautyParamsBean> beautyParams1 = AgoraBeautySPTools.getBeautyParams(context);
                // A null map leaves the saved mode and the sliders unchanged.
                if (beautyParams1 == null) return;
                // Stays null if the id matches none of the four buttons or the map has no entry
                // for the mode; setParams then changes nothing.
                BeautyParamsBean beautyParam=null;
                if (checkedId == rb_simple.getId()) {
                    beautyParam = beautyParams1.get("SIMPLE");
                    AgoraBeautySPTools.putBeautyMode(context, "SIMPLE");
                } else if (checkedId == rb_fresh.getId()) {
                    beautyParam = beautyParams1.get("FRESH");
                    AgoraBeautySPTools.putBeautyMode(context, "FRESH");
                } else if (checkedId == rb_goddess.getId()) {
                    beautyParam = beautyParams1.get("GODDESS");
                    AgoraBeautySPTools.putBeautyMode(context, "GODDESS");
                } else if (checkedId == rb_net_star.getId()) {
                    beautyParam = beautyParams1.get("NET_STAR");
                    AgoraBeautySPTools.putBeautyMode(context, "NET_STAR");
                }
                setParams(beautyParam);
            }
        });
        sb_white.setOnSeekBarChangeListener(this);
        sb_blur.setOnSeekBarChangeListener(this);
        sb_big_eye.setOnSeekBarChangeListener(this);
        sb_thin_face.setOnSeekBarChangeListener(this);
        // The panel starts hidden; showView displays it.
        hideView();
    }

    /**
     * Maps a mode name to its radio button, and any unrecognised name selects FRESH. The mode must
     * be non-null, since switching on a null String throws NullPointerException. After initView, a
     * check that changes the selection also fires the checked-change listener, which loads and
     * saves that mode.
     */
    public void setCheckMode(String mode) {
        switch (mode) {
            case "SIMPLE":
                rgBeauty.check(rb_simple.getId());
                break;
            case "FRESH":
                rgBeauty.check(rb_fresh.getId());
                break;
            case "GODDESS":
                rgBeauty.check(rb_goddess.getId());
                break;
            case "NET_STAR":
                rgBeauty.check(rb_net_star.getId());
                break;
            default:
                rgBeauty.check(rb_fresh.getId());
                break;
        }
    }

    public void showFlip(boolean show) {
        // GONE rather than INVISIBLE, so the hidden flip button gives up its space in the layout.
        if (show)
            ll_flip.setVisibility(VISIBLE);
        else
            ll_flip.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == rlRoot) {
            return;
        } else if (v == ll_flip) {
            if (onClickListener != null) onClickListener.onClickFlip();
        } else if (v == ll_reset) {
            // Only the checked mode's entry is replaced by its default values; the other modes
            // keep their saved values, and the whole map is then saved as JSON.
            BeautyParamsBean bgOrFuOrMlBeautyParamsBean;
            Map<String, BeautyParamsBean> beautyParams = AgoraBeautySPTools.getBeautyParams(context);
            if (rb_simple.isChecked()) {
                bgOrFuOrMlBeautyParamsBean = AgoraBeautySPTools.getDefaultSimple();
                setParams(bgOrFuOrMlBeautyParamsBean);
                beautyParams.put("SIMPLE", bgOrFuOrMlBeautyParamsBean);
            } else if (rb_fresh.isChecked()) {
                bgOrFuOrMlBeautyParamsBean = AgoraBeautySPTools.getDefaultFresh();
                setParams(bgOrFuOrMlBeautyParamsBean);
                beautyParams.put("FRESH", bgOrFuOrMlBeautyParamsBean);
            } else if (rb_goddess.isChecked()) {
                bgOrFuOrMlBeautyParamsBean = AgoraBeautySPTools.getDefaultGoddess();
                setParams(bgOrFuOrMlBeautyParamsBean);
                beautyParams.put("GODDESS", bgOrFuOrMlBeautyParamsBean);
            } else if (rb_net_star.isChecked()) {
                bgOrFuOrMlBeautyParamsBean = AgoraBeautySPTools.getDefaultNetStar();
                setParams(bgOrFuOrMlBeautyParamsBean);
                beautyParams.put("NET_STAR", bgOrFuOrMlBeautyParamsBean);
            }
            // If no button is checked, nothing is replaced, but the map read above is still
            // written back.
            AgoraBeautySPTools.putBeautyParams(context, new Gson().toJson(beautyParams));
        }
    }

    public void setOnClickListener(OnBeautyListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes are skipped, so setProgress in setParams does not send each level
        // to the renderer a second time.
        if (!fromUser)
            return;
        if (seekBar == sb_white) {
            // Each level goes to the renderer with 100 as the second argument, the same pairing
            // setParams uses.
            AgoraRender.getInstance().setColorLevel(progress, 100);
        } else if (seekBar == sb_blur) {
            AgoraRender.getInstance().setBlurLevel(progress, 100);
        } else if (seekBar == sb_big_eye) {
            AgoraRender.getInstance().setEyeEnlarging(progress, 100);
        } else if (seekBar == sb_thin_face) {
            AgoraRender.getInstance().setCheekThinning(progress, 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Values are saved only when a drag ends, not on every step. For example, dragging sb_blur to
     * 60 in FRESH mode sends 60 to the renderer during the drag, and on release stores blur = 60
     * in the FRESH entry.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (rb_simple.isChecked()) {
            saveParams(seekBar, "SIMPLE");
        } else if (rb_fresh.isChecked()) {
            saveParams(seekBar, "FRESH");
        } else if (rb_goddess.isChecked()) {
            saveParams(seekBar, "GODDESS");
        } else if (rb_net_star.isChecked()) {
            saveParams(seekBar, "NET_STAR");
        }
    }

    /**
     * Reads the whole stored map, changes one field of the given mode's bean and writes the full
     * map back, so the other modes' entries are kept.
     */
    private void saveParams(SeekBar seekBar, String mode) {
        Map<String, BeautyParamsBean> beautyParams = AgoraBeautySPTools.getBeautyParams(context);
        BeautyParamsBean mlBeautyParamsBean = beautyParams.get(mode);
        if (seekBar == sb_white) {
            mlBeautyParamsBean.setWhite(seekBar.getProgress());
        } else if (seekBar == sb_blur) {
            mlBeautyParamsBean.setBlur(seekBar.getProgress());
        } else if (seekBar == sb_big_eye) {
            mlBeautyParamsBean.setEye(seekBar.getProgress());
        } else if (seekBar == sb_thin_face) {
            mlBeautyParamsBean.setFace(seekBar.getProgress());
        }
        beautyParams.put(mode, mlBeautyParamsBean);
        AgoraBeautySPTools.putBeautyParams(context, new Gson().toJson(beautyParams));
    }

    /**
     * Applies one parameter set to both the renderer and the sliders; a null set leaves both
     * untouched.
     */
    private void setParams(BeautyParamsBean mlBeautyParamsBean) {

        if (mlBeautyParamsBean == null) {
            return;
        }
        AgoraRender.getInstance().setColorLevel(mlBeautyParamsBean.getWhite(), 100);
        AgoraRender.getInstance().setBlurLevel(mlBeautyParamsBean.getBlur(), 100);
        AgoraRender.getInstance().setCheekThinning(mlBeautyParamsBean.getFace(), 100);
        AgoraRender.getInstance().setEyeEnlarging(mlBeautyParamsBean.getEye(), 100);
        // A programmatic setProgress reports fromUser as false, and onStopTrackingTouch is not
        // called, so these lines neither re-apply nor save.
        sb_white.setProgress(mlBeautyParamsBean.getWhite());
        sb_blur.setProgress(mlBeautyParamsBean.getBlur());
        sb_big_eye.setProgress(mlBeautyParamsBean.getEye());
        sb_thin_face.setProgress(mlBeautyParamsBean.getFace());
    }

    /**
     * Implemented by the host to react to the flip button.
     */
    public interface OnBeautyListener {
        void onClickFlip();
    }

    public void showView() {
        this.setVisibility(View.VISIBLE);
    }

    public void hideView() {
        this.setVisibility(View.GONE);
    }

    /**
     * isShown also needs every ancestor to be visible, so this returns false once hideView has set
     * this layout to GONE.
     */
    public boolean isShow() {
        return rlRoot.isShown();
    }
}
