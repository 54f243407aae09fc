/*
 * Waiting screen shown while a viewer waits for an anchor to accept an order. After the frame
 * layout gets its first size, it places the user's round avatar in the centre and a member badge
 * below it. It then picks four random positions and adds a stock avatar at one of them every
 * second. The pixel sizes from initView and the parent size captured in the layout listener must
 * be set before the position and drawing methods run.
 */
package com.dramevik.chat.peiliao.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.model.ViewMarginModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.TCUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OrderWatingActivity extends OrderBaseActivity {
    /**
     * Delay in milliseconds before each stock avatar appears.
     */
    private static final int DRAW_DELAY_TIME = 1000;
    /**
     * Stock avatar edge in dp; converted to pixels into mesuredSize.
     */
    private static final int IMG_SIZE = 46;
    /**
     * Centre avatar edge in dp; converted to pixels into creatorHeadSize.
     */
    private static final int CREATOR_SIZE = 84;
    @BindView(R.id.fl_order_waiting)
    FrameLayout flWaitting;//等待主播接单页面
    private int parentWidth, parentHeight, mesuredSize, creatorHeadSize;
    /**
     * Drawable pool that createImageIndex picks from.
     */
    private int[] images = {R.drawable.ic_wait_head1, R.drawable.ic_wait_head2, R.drawable.ic_wait_head3,
            R.drawable.ic_wait_head4, R.drawable.ic_wait_head5, R.drawable.ic_wait_head6, R.drawable.ic_wait_head7,
            R.drawable.ic_wait_head8, R.drawable.ic_wait_head9, R.drawable.ic_wait_head10, R.drawable.ic_wait_head11,
            R.drawable.ic_wait_head12, R.drawable.ic_wait_head13, R.drawable.ic_wait_head14, R.drawable.ic_wait_head15,
            R.drawable.ic_wait_head16, R.drawable.ic_wait_head17, R.drawable.ic_wait_head18, R.drawable.ic_wait_head19,
            R.drawable.ic_wait_head20};
    /**
     * Top-left margins of the stock avatars. createImgLocation fills this list and drawOtherImg
     * reads it in order.
     */
    private List<ViewMarginModel> points = new ArrayList<>();


    public static void start(Context context) {
        Intent starter = new Intent(context, OrderWatingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_order);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        initTitleBar(R.string.waiting_accept);
        mesuredSize = TCUtils.dp2pxConvertInt(mContext, IMG_SIZE);
        creatorHeadSize = TCUtils.dp2pxConvertInt(mContext, CREATOR_SIZE);
        // Width and height are zero until the first layout pass, so drawing waits for this
        // callback. Removing the listener first keeps it to one run; otherwise every later layout
        // would add more views.
        flWaitting.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                flWaitting.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                parentHeight = flWaitting.getHeight();
                parentWidth = flWaitting.getWidth();
                drawImgs();
            }
        });
    }

    private void drawImgs() {
        ImageView ivLocal = new ImageView(mContext);
        GlideHelper.loadCircle(ivLocal, App.loginInfo.avatar);
        FrameLayout.LayoutParams paramsLocal = new FrameLayout.LayoutParams(creatorHeadSize, creatorHeadSize);
        paramsLocal.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        ivLocal.setLayoutParams(paramsLocal);
        flWaitting.addView(ivLocal);

        // Member level 1 shows the gold badge and any other non-zero level shows the diamond
        // badge. Level 0 or missing user info shows no badge.
        if (App.newUserInfo != null && App.newUserInfo.member_level != 0) {
            ImageView ivLevel = new ImageView(mContext);
            if (1 == App.newUserInfo.member_level) {
                GlideHelper.loadDefultImage(ivLevel, R.drawable.ic_member_gold);
            } else {
                GlideHelper.loadDefultImage(ivLevel, R.drawable.ic_member_diamond);
            }
            int imgH = TCUtils.dp2pxConvertInt(mContext, 30);
            int topMargine = TCUtils.dp2pxConvertInt(mContext, 76);
            // topMargine first holds the badge width of 76 dp, then is reused for a 24 dp offset.
            // The badge sits that far below the vertical centre: with parentHeight 1600 px and
            // density 2 the top margin is 800 + 48 = 848 px.
            FrameLayout.LayoutParams ivLevelParamas = new FrameLayout.LayoutParams(topMargine, imgH);
            ivLevelParamas.gravity = Gravity.CENTER_HORIZONTAL;
            topMargine = TCUtils.dp2pxConvertInt(mContext, 24);
            ivLevelParamas.setMargins(0, parentHeight / 2 + topMargine, 0, 0);
            ivLevel.setLayoutParams(ivLevelParamas);
            flWaitting.addView(ivLevel);
        }

        createImgLocation();
        drawOtherImg();
    }


    private void drawOtherImg() {
        // Nothing is scheduled if no positions were generated.
        if (points.size() == 0) return;
        final int[] indexs = createImageIndex();
        // A one-element array lets the anonymous runnable advance a shared index. Each run draws
        // point k with image indexs[k] and reposts itself until every point is drawn, so four
        // avatars appear at 1 s, 2 s, 3 s and 4 s.
        final int[] koko = {0};
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawImg(points.get(koko[0]).getMarginLeft(), points.get(koko[0]).getMarginTop(), images[indexs[koko[0]]]);
                koko[0]++;
                if (koko[0] < points.size()) {
                    uiHandler.postDelayed(this, DRAW_DELAY_TIME);
                }
            }
        }, DRAW_DELAY_TIME);
    }


    private void drawImg(int marginLeft, int marginTop, @DrawableRes int resing) {
        ImageView ivOther = new ImageView(mContext);
        ivOther.setImageResource(resing);
        GlideHelper.loadCircle(ivOther, resing);
        FrameLayout.LayoutParams paramsOther = new FrameLayout.LayoutParams(mesuredSize, mesuredSize);
        paramsOther.setMargins(marginLeft, marginTop, 0, 0);
        ivOther.setLayoutParams(paramsOther);
        flWaitting.addView(ivOther);
    }

    /**
     * Draws random points until four pass the filter, with no check for overlap between them. Each
     * coordinate starts in [mesuredSize/2, parentSize - mesuredSize/2). It must also stay below
     * parentSize - mesuredSize and be more than creatorHeadSize from the centre on both axes. For
     * example, with width 1080, mesuredSize 92 and creatorHeadSize 168, x must lie in 46..987 and
     * differ from 540 by more than 168. Both parent sizes must exceed mesuredSize, or nextInt
     * throws IllegalArgumentException.
     */
    private void createImgLocation() {
        Random random = new Random();
        int pointX, pointY, i = 0;
        while (i < 4) {
            pointX = random.nextInt(parentWidth - mesuredSize) + mesuredSize / 2;
            pointY = random.nextInt(parentHeight - mesuredSize) + mesuredSize / 2;
            if (Math.abs(pointX - parentWidth / 2) > creatorHeadSize && Math.abs(pointY - parentHeight / 2) > creatorHeadSize
                    && pointX < parentWidth - mesuredSize && pointY < parentHeight - mesuredSize) {
                points.add(new ViewMarginModel(pointX, pointY));
                i++;
            }

        }
    }

    /**
     * Picks four image indexes two apart from a base in 0..18. Bases above 10 step down and all
     * others step up, so every index stays within 0..18. For example, base 14 gives 14, 12, 10, 8
     * and base 3 gives 3, 5, 7, 9.
     */
    private int[] createImageIndex() {
        int[] indexs = new int[4];
        Random random = new Random();
        int base = random.nextInt(19);
        indexs[0] = base;
        if (base > 10) {
            indexs[1] = base - 2;
            indexs[2] = base - 4;
            indexs[3] = base - 6;
        } else {
            indexs[1] = base + 2;
            indexs[2] = base + 4;
            indexs[3] = base + 6;
        }
        return indexs;
    }

    /**
     * Reports whether a point lies within mesuredSize of any stored point on either axis; an empty
     * list gives false.
     */
    private boolean isContain(int pointX, int pointY) {
        if (points.size() == 0) return false;
        boolean isContain = false;
        int size = points.size();
        for (int i = 0; i < size; i++) {
            ViewMarginModel viewPoint = points.get(i);
            if (Math.abs(pointX - viewPoint.getMarginLeft()) < mesuredSize || Math.abs(pointY - viewPoint.getMarginTop()) < mesuredSize) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }
}
