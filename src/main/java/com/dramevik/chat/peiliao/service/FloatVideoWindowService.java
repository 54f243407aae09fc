/*
 * Hosts a small video preview in a system overlay window driven by the shared
 * PeiLiaoServerPresenter. onCreate builds the overlay params and adds the inflated layout to the
 * WindowManager, then wires up the views. The presenter gets the frame layout, the shrink button
 * collapses the window to a 57 dp avatar bubble, and a tap on the root restores the 112x198 dp
 * video view. The touch listener drags the window by raw-coordinate deltas. onDestroy removes the
 * overlay and then pauses and tears down the presenter.
 */
package com.dramevik.chat.peiliao.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.presenter.PeiLiaoServerPresenter;
import com.dramevik.chat.peiliao.view.FinalCircleImageView;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.TCUtils;

import io.agora.rtc.mediaio.AgoraTextureView;

public class FloatVideoWindowService extends Service{
    private Context context;
    private LayoutInflater inflater;
    private View mFloatingLayout;
    private ImageView ivSmally;
    private FinalCircleImageView ivHead;
    private FrameLayout flLocal;
    private WindowManager.LayoutParams wmParams;
    private AgoraTextureView atvRomote;
    private PeiLiaoServerPresenter peiLiaoNewPresenter;
    private WindowManager mWindowManager;
    private  int mTouchStartX;
    private  int mTouchStartY;
    private  int mTouchCurrentX;
    private  int mTouchCurrentY;
    private  int mStartX;
    private  int mStartY;
    private  int mStopX;
    private  int mStopY;
    private  boolean isMove;
    private RelativeLayout vRoot;
    private  int touchSlop;
    private boolean clickflag;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new MyBinder, which a client uses to reach this instance through
        // getService.
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        initWindow();
        // 没有 presenter 时 initWindow 已提前返回，悬浮窗未创建
        if (mFloatingLayout != null) {
            initFloating();
        }
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // There is no overlay to remove, and nothing was started on the presenter, unless
        // initWindow got far enough to inflate the layout.
        if(null != mFloatingLayout){
            mWindowManager.removeView(mFloatingLayout);
            // Pausing comes before onDestory4Peiliao, reversing initFloating's order of initLocal
            // followed by onResume.
            peiLiaoNewPresenter.onPause();
            peiLiaoNewPresenter.onDestory4Peiliao();
        }
    }

    private void  initWindow(){
        peiLiaoNewPresenter = PeiLiaoServerPresenter.getInstance();
        if (peiLiaoNewPresenter == null) {
            stopSelf();
            return;
        }
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        peiLiaoNewPresenter.setContext(this);
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        wmParams = getParams_2();
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left of the screen, so the
        // overlay starts 70 px right and 210 px down. The drag handler later shifts these same two
        // fields.
        wmParams.x = 70;
        wmParams.y = 210;
        inflater = LayoutInflater.from(getApplicationContext());
        // The layout is inflated without a parent, so the window size comes from wmParams and not
        // from the layout's root attributes.
        mFloatingLayout = inflater.inflate(R.layout.service_float_video, null);
        mWindowManager.addView(mFloatingLayout, wmParams);
    }

    /**
     * Builds fresh params and also stores them in wmParams. It reads the context field for dp
     * conversion, so onCreate must set context before initWindow runs.
     */
    private WindowManager.LayoutParams getParams_2() {
        wmParams = new WindowManager.LayoutParams();
        // From API 26 the older TYPE_PHONE is no longer allowed for app overlays, so
        // TYPE_APPLICATION_OVERLAY is chosen there.
        if (Build.VERSION.SDK_INT>=26) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL不阻塞事件传递到后面的窗口
        // 同时由于设置了WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE，因此不能获得按键输入等事件
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                // 即使在窗口外侧，也会接受触摸屏事件
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                // 窗口布局在整个屏幕内
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                // 布局时考虑状态栏等屏幕装饰
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        ;
        // 112x198 dp is the expanded size; rootClickListener restores these same numbers, so the
        // two places must change together.
        wmParams.width = TCUtils.dp2pxConvertInt(context, 112.0F);
        wmParams.height = TCUtils.dp2pxConvertInt(context, 198.0F);
        return wmParams;
    }

    private void initFloating(){
        flLocal = mFloatingLayout.findViewById(R.id.fl_service_remote_view);
        atvRomote = mFloatingLayout.findViewById(R.id.atv_service_local_view);
        ivHead = mFloatingLayout.findViewById(R.id.civ_service_head);
        ivSmally = mFloatingLayout.findViewById(R.id.iv_service_smally);
        vRoot = mFloatingLayout.findViewById(R.id.rl_service_video);
        // App.loginInfo and App.newUserInfo must already be filled in when the service is created.
        peiLiaoNewPresenter.initLocal(flLocal,App.loginInfo.uid, true);
        peiLiaoNewPresenter.onResume();

        GlideHelper.loadImage(ivHead,App.newUserInfo.avatar);

        ivSmally.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing shrinks the window to a 57 dp square, hides the presenter's GL view
                // and shows the avatar. The shrink button hides itself, so only a root tap can
                // expand the window again.
                wmParams.width = TCUtils.dp2pxConvertInt(context, 57.0F);
                wmParams.height = TCUtils.dp2pxConvertInt(context, 57.0F);
                mWindowManager.updateViewLayout(mFloatingLayout, wmParams);
                peiLiaoNewPresenter.showOrHideGLView(false);
                ivHead.setVisibility(View.VISIBLE);
                ivSmally.setVisibility(View.GONE);
                mFloatingLayout.invalidate();
            }
        });

        vRoot.setOnClickListener(rootClickListener);

        FloatingListener listener = new FloatingListener();
        vRoot.setOnTouchListener(listener);

    }

    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This acts only while collapsed (avatar visible), so taps on the full-size window do
            // nothing; it undoes each step of the shrink handler.
            if(ivHead.getVisibility() == View.VISIBLE){
                wmParams.width = TCUtils.dp2pxConvertInt(context, 112.0F);
                wmParams.height = TCUtils.dp2pxConvertInt(context, 198.0F);
                mWindowManager.updateViewLayout(mFloatingLayout, wmParams);
                ivHead.setVisibility(View.GONE);
                ivSmally.setVisibility(View.VISIBLE);
                peiLiaoNewPresenter.showOrHideGLView(true);
                mFloatingLayout.invalidate();
            }
        }
    };

    private class FloatingListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Reset on every ACTION_DOWN so that an earlier drag does not swallow the next
                    // tap.
                    isMove = false;
                    //获取起始坐标，手指点击移动的x,y轴的坐标
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    mStartX = (int) event.getRawX();
                    mStartY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    //移动的x,y轴的距离
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    //View向x轴方向移动的距离
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    //View向y轴方向移动的距离
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    // 更新悬浮窗的位置
                    mWindowManager.updateViewLayout(mFloatingLayout, wmParams);
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;
                case MotionEvent.ACTION_UP:
                    mStopX = (int) event.getRawX();
                    mStopY = (int) event.getRawY();
                    // Tap and drag are told apart by screen coordinates. A shift of even 1 px
                    // counts as a drag.
                    if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1) {
                        isMove = true;
                    }
                    break;
            }
            // Returning false for DOWN and MOVE still lets the root handle the gesture. Returning
            // true on the ACTION_UP of a drag stops that drag from also triggering
            // rootClickListener.
            return isMove;
        }
    }

    public class MyBinder extends Binder {
        /**
         * Hands bound clients the service object itself, which works only for clients in the same
         * process.
         */
        public FloatVideoWindowService getService(){
            return FloatVideoWindowService.this;
        }
    }
}
