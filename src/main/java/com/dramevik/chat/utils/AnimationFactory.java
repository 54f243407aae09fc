/*
 * Drives the gift banners of four display lanes, A to D, which share one set of animation
 * templates. setDataFactory stamps each incoming gift and puts it on a bounded queue. A router
 * thread takes gifts off that queue and appends each one to the lane whose last gift came from the
 * same sender with the same gift name within 3.5 s, or to a lane that has gone quiet, and requeues
 * it when no lane fits. Each lane has its own thread that, every 100 ms, turns the head of its
 * list into an entry, count or fade-out event and posts it on the default EventBus. startAnimation
 * receives those events on the main thread, fills the lane's views, runs the animators and hands
 * control back to the lane thread by changing the gift's type.
 */
package com.dramevik.chat.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.model.GiftAnimationModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.giftAnimation.GiftLinearLayout;
import com.dramevik.chat.view.RichText;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 礼物动画实现工厂，多条线程
 */
public class AnimationFactory {
    /**
     * Tick length in milliseconds for the router and all four lane loops. A lane posts at most one
     * event per pass, so it emits no more than about ten events a second.
     */
    private final int sleepTime = 100;
    /**
     * Loop condition of all five worker tasks. onDestroy clears it, and each loop ends the next
     * time it reaches the check.
     */
    private boolean isActivityRunning;

    /**
     * Root view of each lane. The cloned entry and exit sets animate its translationX and alpha,
     * and its visibility shows whether the lane is on screen.
     */
    private RelativeLayout LayoutGiftA, LayoutGiftB, LayoutGiftC, LayoutGiftD;
    /**
     * Per-lane views, set once by the matching initView method. startAnimation and the helpers
     * below reach them only through the lane letter chosen by the event type.
     */
    private ImageView iconVipA, iconLVA, userHandA, giftPicA, strBigGiftA, ivWinImgA, ivWinImgA1, ivWinImgA2, bgCircleA, ivHitA;
    private TextView userNameA, strJiangA, giftNameA;
    private ImageView iconVipB, iconLVB, userHandB, giftPicB, strBigGiftB, ivWinImgB, ivWinImgB1, ivWinImgB2, bgCircleB, ivHitB;
    private TextView userNameB, strJiangB, giftNameB;
    private ImageView iconVipC, iconLVC, userHandC, giftPicC, strBigGiftC, ivWinImgC, ivWinImgC1, ivWinImgC2, bgCircleC, ivHitC;
    private TextView userNameC, strJiangC, giftNameC;
    private ImageView iconVipD, iconLVD, userHandD, giftPicD, strBigGiftD, ivWinImgD, ivWinImgD1, ivWinImgD2, bgCircleD, ivHitD;
    private TextView userNameD, strJiangD, giftNameD;

    /**
     * Shared by all four lanes: loadAnim stores its latest animations here, and setClearTake
     * cancels whatever they hold, whichever lane started them.
     */
    private ScaleAnimation scaleAnimation;
    private Animation animation;
    private Animation animation1;

    private RelativeLayout giftInfoA, giftInfoB, giftInfoC, giftInfoD;
    /**
     * The most recent gift-picture slide from animGiftImage, kept so clearAnimation can cancel it;
     * earlier clones are no longer referenced here.
     */
    private ObjectAnimator giftTranslation;
    private ObjectAnimator initGiftTranslation;
    private LinearLayout llCountsA, llCountsB, llCountsC, llCountsD;
    private ImageView ivMultipA, ivMultipB, ivMultipC, ivMultipD;
    private GiftLinearLayout llGiftCountA, llGiftCountB, llGiftCountC, llGiftCountD;
    private Context mContext;
    /**
     * The most recently started entry and exit sets of any lane; clearAnimation cancels only these
     * two.
     */
    private AnimatorSet inAnimatorSet;
    private AnimatorSet outAnimatorSet;
    /**
     * Last gift routed to each lane. Its add time and its sender and gift names decide whether a
     * new gift continues that lane's combo and whether the lane has been quiet for TIME_OUT. The
     * router thread writes these while the lane threads read them, hence the synchronized
     * accessors.
     */
    private GiftAnimationModel lastGiftA = new GiftAnimationModel();
    private GiftAnimationModel lastGiftB = new GiftAnimationModel();
    /**
     * Gifts routed to a lane that are still waiting for their count event. Vector makes single
     * calls synchronized. The lane thread also locks the list itself while it reads the head, and
     * startAnimation takes the same lock when it retypes that head.
     */
    private List<GiftAnimationModel> listA = new Vector<>();
    private List<GiftAnimationModel> listB = new Vector<>();
    /**
     * Untargeted templates built once in init. Every use clones one and sets the target, so the
     * templates themselves are never started.
     */
    private AnimatorSet initInAnimatorSet;
    private AnimatorSet initOutAnimatorSet;

    private GiftAnimationModel lastGiftC = new GiftAnimationModel();
    private GiftAnimationModel lastGiftD = new GiftAnimationModel();
    private List<GiftAnimationModel> listC = new Vector<>();
    private List<GiftAnimationModel> listD = new Vector<>();

    //线程池
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Bounded to QUEUE_MAX_SIZE gifts. Producers use offer, which drops a gift and returns false
     * when 500 are already waiting; the router blocks in take until one arrives.
     */
    private ArrayBlockingQueue<GiftAnimationModel> queue = new ArrayBlockingQueue<>(QUEUE_MAX_SIZE);
    /**
     * One window for two rules. A gift within 3500 ms of a lane's last gift from the same sender
     * and gift name joins that lane. A lane whose last gift is at least this old may fade out or
     * take a new sender.
     */
    private static final long TIME_OUT = 3500;
    private static final int QUEUE_MAX_SIZE = 500;
    /**
     * Event types carried in a gift's animatorType, one per lane for each of fade-out, count and
     * entry. They must differ from each other and from 0, the untyped value set by setDataFactory,
     * which startAnimation matches to no case.
     */
    private static final int ANIMATOR_ALPHA_A = 0x3fa;
    private static final int ANIMATOR_ALPHA_B = 0x3fb;
    private static final int ANIMATOR_ALPHA_C = 0x3fc;
    private static final int ANIMATOR_ALPHA_D = 0x3fd;
    private static final int ANIMATOR_SCALE_A = 0x2fa;
    private static final int ANIMATOR_SCALE_B = 0x2fb;
    private static final int ANIMATOR_SCALE_C = 0x2fc;
    private static final int ANIMATOR_SCALE_D = 0x2fd;

    /**
     * Entry types. While a lane's head still carries its entry type the lane thread waits, and
     * startAnimation replaces it with the count type once the entry has started.
     */
    private static final int ANIMATOR_TRANSLATION_A = 0x1fa;
    private static final int ANIMATOR_TRANSLATION_B = 0x1fb;
    private static final int ANIMATOR_TRANSLATION_C = 0x1fc;
    private static final int ANIMATOR_TRANSLATION_D = 0x1fd;

    /**
     * Registers with the default EventBus before init starts the worker threads, so the first
     * event a lane posts already has this subscriber. initViewA to initViewD must run before the
     * first gift is queued, because startAnimation writes to those views as soon as an event
     * arrives.
     */
    public AnimationFactory(Context context) {
        isActivityRunning = true;
        this.mContext = context;
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * Synchronized on the factory, like the three pairs below, so the lane threads see the gift
     * that the router thread last stored.
     */
    private synchronized GiftAnimationModel getLastGiftA() {
        return lastGiftA;
    }

    private synchronized void setLastGiftA(GiftAnimationModel lastGiftA) {
        this.lastGiftA = lastGiftA;
    }

    private synchronized GiftAnimationModel getLastGiftB() {
        return lastGiftB;
    }

    private synchronized void setLastGiftB(GiftAnimationModel lastGiftB) {
        this.lastGiftB = lastGiftB;
    }

    private synchronized GiftAnimationModel getLastGiftC() {
        return lastGiftC;
    }

    private synchronized void setLastGiftC(GiftAnimationModel lastGiftC) {
        this.lastGiftC = lastGiftC;
    }

    private synchronized GiftAnimationModel getLastGiftD() {
        return lastGiftD;
    }

    private synchronized void setLastGiftD(GiftAnimationModel lastGiftD) {
        this.lastGiftD = lastGiftD;
    }

    /**
     * Stamps the enqueue time that all combo and timeout checks use, clears the animator type, then
     * queues the gift without blocking. Callable from any thread.
     */
    public void setDataFactory(GiftAnimationModel model) {
        model.setmAddTime(System.currentTimeMillis());
        // animatorType also travels in the gift JSON, and a lane waits while its head still has
        // the lane's entry type, so every gift starts untyped here.
        model.setAnimatorType(0);
        // When 500 gifts are already waiting this gift is dropped; the false result from offer is
        // ignored.
        queue.offer(model);
    }

    /**
     * Empties the pending queue and all four lane lists, and stops the last started entry, exit
     * and gift-picture animators. Lane flags and last gifts are left as they are, so a lane that
     * is showing still posts its fade-out once its last gift is TIME_OUT old.
     */
    public synchronized void clearAnimation() {
        if (queue != null) {
            queue.clear();
        }
        if (inAnimatorSet != null) {
            inAnimatorSet.cancel();
        }
        DebugLogs.d("destroy clearAnimation");
        // Each lane's counter view is destroyed, so all four initView methods must have run before
        // this is called.
        llGiftCountA.destroy();
        llGiftCountB.destroy();
        llGiftCountC.destroy();
        llGiftCountD.destroy();
        if (outAnimatorSet != null) {
            outAnimatorSet.cancel();
        }
        if (giftTranslation != null) {
            giftTranslation.cancel();
        }
        if (listA != null)
            listA.clear();
        if (listB != null)
            listB.clear();
        if (listC != null)
            listC.clear();
        if (listD != null)
            listD.clear();
    }


    /**
     * Clears the running flag first so each loop stops at its next check. It then clears the
     * animations and drops the context and the last gifts before shutting the pool down.
     */
    public synchronized void onDestroy() {
        isActivityRunning = false;
        clearAnimation();
        this.mContext = null;
        if (lastGiftA != null) {
            lastGiftA = null;
        }
        if (lastGiftB != null) {
            lastGiftB = null;
        }
        if (lastGiftC != null) {
            lastGiftC = null;
        }
        if (lastGiftD != null) {
            lastGiftD = null;
        }
        if (executorService != null) {
            // shutdownNow interrupts the five tasks. This wakes the router out of queue.take and
            // the lanes out of their sleep, so they reach the running check.
            executorService.shutdownNow();
        }
        // Removes every sticky event on the default bus, not only ones from this class, then stops
        // delivery to startAnimation.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        llGiftCountA.destroy();
        llGiftCountB.destroy();
        llGiftCountC.destroy();
        llGiftCountD.destroy();
    }

    /**
     * 初始化动画
     */
    private void init() {
        //进入动画
        ObjectAnimator animTranslationIn = new ObjectAnimator();
        // Lane entry: slides in from 200 px to the left while alpha rises from 0 to 1, both in 50
        // ms.
        animTranslationIn.setPropertyName("translationX");
        animTranslationIn.setFloatValues(-200, 0);

        ObjectAnimator animAnlphaIn = new ObjectAnimator();
        animAnlphaIn.setPropertyName("alpha");
        animAnlphaIn.setFloatValues(0, 1);
        initInAnimatorSet = new AnimatorSet();
        initInAnimatorSet.playTogether(animTranslationIn, animAnlphaIn);
        initInAnimatorSet.setDuration(50);
        //礼物进入动画
        initGiftTranslation = new ObjectAnimator();
        // Gift-picture entry: slides in from 500 px to the left over 300 ms after a 30 ms delay,
        // so it outlasts the lane's own entry.
        initGiftTranslation.setPropertyName("translationX");
        initGiftTranslation.setFloatValues(-500, 0);
        initGiftTranslation.setDuration(300);
        initGiftTranslation.setStartDelay(30);

        //退出动画
        ObjectAnimator animAnlphaOut = new ObjectAnimator();
        // Lane exit: fades out while sliding 350 px to the right, in 50 ms; startAnimation hides
        // the lane when it ends.
        animAnlphaOut.setPropertyName("alpha");
        animAnlphaOut.setFloatValues(1, 0);

        ObjectAnimator animTranslationOut = new ObjectAnimator();
        animTranslationOut.setPropertyName("translationX");
        animTranslationOut.setFloatValues(0, 350);

        initOutAnimatorSet = new AnimatorSet();
        initOutAnimatorSet.playTogether(animAnlphaOut, animTranslationOut);
        initOutAnimatorSet.setDuration(50);

        // Five endless tasks, the router and one per lane, exactly fill the fixed pool of five
        // threads; a smaller pool would leave some loop never started. They begin here, before any
        // initView call, so the views must be set before gifts arrive.
        executorService.execute(getItemRunnable);
        executorService.execute(animationARunnable);
        executorService.execute(animationBRunnable);
        executorService.execute(animationCRunnable);
        executorService.execute(animationDRunnable);

    }

    /**
     * Stores lane A's views for startAnimation and its helpers. The argument order differs from
     * the field order, so match arguments by name when changing a caller.
     */
    public void initViewA(
            RelativeLayout LayoutGift, ImageView iconVipA, ImageView iconLVA,
            TextView userNameA, TextView giftNameA, ImageView strBigGiftA, ImageView ivMultipA, GiftLinearLayout llGiftCount, TextView strJiangA, ImageView giftPicA, ImageView userHandA,
            ImageView bgCircleA, RelativeLayout giftInfo, LinearLayout llCountsA, ImageView ivHitA,
            ImageView ivWinImgA, ImageView ivWinImgA1, ImageView ivWinImgA2) {
        this.LayoutGiftA = LayoutGift;
        this.iconVipA = iconVipA;
        this.iconLVA = iconLVA;
        this.userNameA = userNameA;
        this.giftNameA = giftNameA;
        this.strBigGiftA = strBigGiftA;
        this.strJiangA = strJiangA;
        this.giftPicA = giftPicA;
        this.userHandA = userHandA;
        this.bgCircleA = bgCircleA;
        this.giftInfoA = giftInfo;
        this.llCountsA = llCountsA;
        this.ivHitA = ivHitA;
        this.ivWinImgA = ivWinImgA;
        this.ivWinImgA1 = ivWinImgA1;
        this.ivWinImgA2 = ivWinImgA2;
        this.ivMultipA = ivMultipA;
        this.llGiftCountA = llGiftCount;
    }

    /**
     * Lane B counterpart of initViewA, with the same argument order.
     */
    public void initViewB(
            RelativeLayout LayoutGift, ImageView iconVipB, ImageView iconLVB,
            TextView userNameB, TextView giftNameB, ImageView strBigGiftB, ImageView ivMultipB, GiftLinearLayout llGiftCount, TextView strJiangB, ImageView giftPicB, ImageView userHandB,
            ImageView bgCircleB, RelativeLayout giftInfo, LinearLayout llCountsB, ImageView ivHitB,
            ImageView ivWinImgB, ImageView ivWinImgB1, ImageView ivWinImgB2) {
        this.LayoutGiftB = LayoutGift;
        this.iconVipB = iconVipB;
        this.iconLVB = iconLVB;
        this.userNameB = userNameB;
        this.giftNameB = giftNameB;
        this.strBigGiftB = strBigGiftB;
        this.strJiangB = strJiangB;
        this.giftPicB = giftPicB;
        this.userHandB = userHandB;
        this.bgCircleB = bgCircleB;
        this.giftInfoB = giftInfo;
        this.llCountsB = llCountsB;
        this.ivHitB = ivHitB;
        this.ivWinImgB = ivWinImgB;
        this.ivWinImgB1 = ivWinImgB1;
        this.ivWinImgB2 = ivWinImgB2;
        this.ivMultipB = ivMultipB;
        this.llGiftCountB = llGiftCount;
    }

    /**
     * Lane C counterpart of initViewA, with the same argument order.
     */
    public void initViewC(
            RelativeLayout LayoutGift, ImageView iconVipC, ImageView iconLVC,
            TextView userNameC, TextView giftNameC, ImageView strBigGiftC, ImageView ivMultipC, GiftLinearLayout llGiftCount, TextView strJiangC, ImageView giftPicC, ImageView userHandC,
            ImageView bgCircleC, RelativeLayout giftInfo, LinearLayout llCountsC, ImageView ivHitC, ImageView ivWinImgC, ImageView ivWinImgC1, ImageView ivWinImgC2) {
        this.LayoutGiftC = LayoutGift;
        this.iconVipC = iconVipC;
        this.iconLVC = iconLVC;
        this.userNameC = userNameC;
        this.giftNameC = giftNameC;
        this.strBigGiftC = strBigGiftC;
        this.strJiangC = strJiangC;
        this.giftPicC = giftPicC;
        this.userHandC = userHandC;
        this.bgCircleC = bgCircleC;
        this.giftInfoC = giftInfo;
        this.llCountsC = llCountsC;
        this.ivHitC = ivHitC;
        this.ivWinImgC = ivWinImgC;
        this.ivWinImgC1 = ivWinImgC1;
        this.ivWinImgC2 = ivWinImgC2;
        this.ivMultipC = ivMultipC;
        this.llGiftCountC = llGiftCount;
    }

    /**
     * Lane D counterpart of initViewA, with the same argument order.
     */
    public void initViewD(
            RelativeLayout LayoutGift, ImageView iconVipD, ImageView iconLVD,
            TextView userNameD, TextView giftNameD, ImageView strBigGiftD, ImageView ivMultipD, GiftLinearLayout llGiftCount, TextView strJiangD, ImageView giftPicD, ImageView userHandD,
            ImageView bgCircleD, RelativeLayout giftInfo, LinearLayout llCountsD, ImageView ivHitD, ImageView ivWinImgD, ImageView ivWinImgD1, ImageView ivWinImgD2) {
        this.LayoutGiftD = LayoutGift;
        this.iconVipD = iconVipD;
        this.iconLVD = iconLVD;
        this.userNameD = userNameD;
        this.giftNameD = giftNameD;
        this.strBigGiftD = strBigGiftD;
        this.strJiangD = strJiangD;
        this.giftPicD = giftPicD;
        this.userHandD = userHandD;
        this.bgCircleD = bgCircleD;
        this.giftInfoD = giftInfo;
        this.llCountsD = llCountsD;
        this.ivHitD = ivHitD;
        this.ivWinImgD = ivWinImgD;
        this.ivWinImgD1 = ivWinImgD1;
        this.ivWinImgD2 = ivWinImgD2;
        this.ivMultipD = ivMultipD;
        this.llGiftCountD = llGiftCount;
    }

    /**
     * True while a lane is in use. Its lane thread sets it when it posts the entry, and
     * startAnimation clears it on the main thread when the exit set ends. isTranslationDRun plays
     * this role for lane D.
     */
    private boolean isTranslationAFinish = false;
    private boolean isTranslationBFinish = false;
    private boolean isTranslationCFinish = false;
    private boolean isTranslationDRun = false;

    /**
     * Lane A driver, run on its own pool thread. Each 100 ms tick it posts at most one event,
     * which startAnimation handles on the main thread. Example with two gifts queued in an idle
     * lane: tick 1 posts an entry for g1; the first tick after startAnimation has played that entry
     * posts g1's count, the next one g2's count. Then, 3.5 s after g2 was enqueued, it posts a
     * fade-out.
     */
    private Runnable animationARunnable = new Runnable() {
        @Override
        public void run() {
            while (isActivityRunning) {
                GiftAnimationModel giftData = null;
                // The head is read under the list's lock, so a clear cannot fall between the
                // check and the read.
                synchronized (listA) {
                    if (!listA.isEmpty()) {
                        giftData = listA.get(0);
                    }
                }
                // No pending gift: the lane can only fade out, and only while it is in use.
                if (giftData == null) {
                    // Fade-out rule: with an empty list, the lane fades once TIME_OUT has passed
                    // since its last gift's add time. For a last gift added at 10 000 ms, ticks
                    // from 13 500 ms on post the fade-out. The flag stays set until the exit set
                    // ends, so each tick before that posts another fade-out.
                    if (isTranslationAFinish) {
                        long time = System.currentTimeMillis();
                        GiftAnimationModel lastGift = getLastGiftA();
                        if (lastGift != null && time - lastGift.getmAddTime() >= TIME_OUT) {
                            // A blank model carries the fade-out, so the header switches in
                            // startAnimation skip it and only the exit case runs.
                            giftData = new GiftAnimationModel();
                            giftData.setAnimatorType(ANIMATOR_ALPHA_A);
                        }
                    }
                } else {
                    // The head read above stays in the list until its count has been posted.
                    // First gift of a new run: post the slide-in entry and keep the gift, so a
                    // later tick posts its count once the entry has been delivered.
                    if (!isTranslationAFinish) {
                        // Set here on the lane thread before the post, so the next tick already
                        // takes the second branch and waits until the entry has been delivered.
                        isTranslationAFinish = true;
                        giftData.setAnimatorType(ANIMATOR_TRANSLATION_A);
                    } else if (giftData.getAnimatorType() == ANIMATOR_TRANSLATION_A) {
                        // The entry has not been delivered yet; wait for the next tick.
                        giftData = null;
                    } else {
                        giftData.setAnimatorType(ANIMATOR_SCALE_A);
                        // Removed only after it is typed as a count, so the next tick moves on to
                        // the following gift in this lane.
                        listA.remove(giftData);
                    }
                }
                if (giftData != null) {
                    // Delivered to startAnimation on the main thread, which picks the lane and the
                    // action from the type set above.
                    EventBus.getDefault().post(giftData);
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    // Keeps the interrupt from shutdownNow visible. The loop then stops because
                    // onDestroy cleared the running flag before the shutdown.
                    Thread.currentThread().interrupt();
                }
            }
        }
    };


    /**
     * Lane B driver: the same tick logic as lane A, on listB with its flag, lastGiftB and the B
     * type codes.
     */
    private Runnable animationBRunnable = new Runnable() {
        @Override
        public void run() {
            while (isActivityRunning) {
                GiftAnimationModel giftData = null;
                synchronized (listB) {
                    if (!listB.isEmpty()) {
                        giftData = listB.get(0);
                    }
                }
                if (giftData == null) {
                    if (isTranslationBFinish) {
                        long time = System.currentTimeMillis();
                        GiftAnimationModel lastGift = getLastGiftB();
                        if (lastGift != null && time - lastGift.getmAddTime() >= TIME_OUT) {
                            giftData = new GiftAnimationModel();
                            giftData.setAnimatorType(ANIMATOR_ALPHA_B);
                        }
                    }
                } else {
                    if (!isTranslationBFinish) {
                        isTranslationBFinish = true;
                        giftData.setAnimatorType(ANIMATOR_TRANSLATION_B);
                    } else if (giftData.getAnimatorType() == ANIMATOR_TRANSLATION_B) {
                        giftData = null;
                    } else {
                        giftData.setAnimatorType(ANIMATOR_SCALE_B);
                        listB.remove(giftData);
                    }
                }
                if (giftData != null) {
                    EventBus.getDefault().post(giftData);
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * Lane C driver: the same tick logic as lane A, with lane C's list, flag, last gift and type
     * codes.
     */
    private Runnable animationCRunnable = new Runnable() {
        @Override
        public void run() {
            while (isActivityRunning) {
                GiftAnimationModel giftData = null;
                synchronized (listC) {
                    if (!listC.isEmpty()) {
                        giftData = listC.get(0);
                    }
                }
                if (giftData == null) {
                    if (isTranslationCFinish) {
                        long time = System.currentTimeMillis();
                        GiftAnimationModel lastGift = getLastGiftC();
                        if (lastGift != null && time - lastGift.getmAddTime() >= TIME_OUT) {
                            giftData = new GiftAnimationModel();
                            giftData.setAnimatorType(ANIMATOR_ALPHA_C);
                        }
                    }
                } else {
                    if (!isTranslationCFinish) {
                        isTranslationCFinish = true;
                        giftData.setAnimatorType(ANIMATOR_TRANSLATION_C);
                    } else if (giftData.getAnimatorType() == ANIMATOR_TRANSLATION_C) {
                        giftData = null;
                    } else {
                        giftData.setAnimatorType(ANIMATOR_SCALE_C);
                        listC.remove(giftData);
                    }
                }
                if (giftData != null) {
                    EventBus.getDefault().post(giftData);
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * Lane D driver: the same tick logic as lane A; its in-use flag is isTranslationDRun.
     */
    private Runnable animationDRunnable = new Runnable() {
        @Override
        public void run() {
            while (isActivityRunning) {
                GiftAnimationModel giftData = null;
                synchronized (listD) {
                    if (!listD.isEmpty()) {
                        giftData = listD.get(0);
                    }
                }
                if (giftData == null) {
                    if (isTranslationDRun) {
                        long time = System.currentTimeMillis();
                        GiftAnimationModel lastGift = getLastGiftD();
                        if (lastGift != null && time - lastGift.getmAddTime() >= TIME_OUT) {
                            giftData = new GiftAnimationModel();
                            giftData.setAnimatorType(ANIMATOR_ALPHA_D);
                        }
                    }
                } else {
                    if (!isTranslationDRun) {
                        isTranslationDRun = true;
                        giftData.setAnimatorType(ANIMATOR_TRANSLATION_D);
                    } else if (giftData.getAnimatorType() == ANIMATOR_TRANSLATION_D) {
                        giftData = null;
                    } else {
                        giftData.setAnimatorType(ANIMATOR_SCALE_D);
                        listD.remove(giftData);
                    }
                }
                if (giftData != null) {
                    EventBus.getDefault().post(giftData);
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * Router task. For each gift it tries the lanes in order A, B, C, D. For each lane it first
     * asks whether the gift continues that lane's combo, then whether the lane is free, meaning
     * its last gift is at least TIME_OUT older than this gift and its list is empty. A free lane
     * still hands the gift to another lane whose combo it continues, and takes it only when none
     * does.
     */
    private Runnable getItemRunnable = new Runnable() {
        @Override
        public void run() {
            while (isActivityRunning) {
                try {
                    // Blocks until a gift is queued. ArrayBlockingQueue holds no nulls, so the
                    // null check only guards.
                    GiftAnimationModel model = queue.take();
                    if (model == null) {
                        continue;
                    }
                    // Combo test for A, measured against the new gift's add time rather than the
                    // clock. Example: A's last gift is a rose from one sender at 1 000 ms. A rose
                    // from that sender at 3 000 ms comes 2 000 ms later, under 3 500, so it joins
                    // A and becomes A's last gift.
                    if (model.getmAddTime() - getLastGiftA().getmAddTime() < TIME_OUT && TextUtils.equals(model.getUserName(), getLastGiftA().getUserName())
                            && TextUtils.equals(model.getName(), getLastGiftA().getName())) { //A未超时,
                        listA.add(model);
                        setLastGiftA(model);
                    } else if (model.getmAddTime() - getLastGiftA().getmAddTime() >= TIME_OUT && listA.isEmpty()) {  //A超时，A集合是空的
                        // A running combo in another lane is preferred, so the same sender's gift
                        // stays in the lane where its count is already shown.
                        if (TextUtils.equals(model.getName(), getLastGiftB().getName()) && TextUtils.equals(model.getUserName(), getLastGiftB().getUserName())
                                && model.getmAddTime() - getLastGiftB().getmAddTime() < TIME_OUT) {
                            listB.add(model);
                            setLastGiftB(model);
                        } else if (TextUtils.equals(model.getName(), getLastGiftC().getName()) && TextUtils.equals(model.getUserName(), getLastGiftC().getUserName())
                                && model.getmAddTime() - getLastGiftC().getmAddTime() < TIME_OUT) {
                            listC.add(model);
                            setLastGiftC(model);
                        } else if (TextUtils.equals(model.getName(), getLastGiftD().getName()) && TextUtils.equals(model.getUserName(), getLastGiftD().getUserName())
                                && model.getmAddTime() - getLastGiftD().getmAddTime() < TIME_OUT) {
                            listD.add(model);
                            setLastGiftD(model);
                        } else {
                            // No combo elsewhere, so A starts a new run with this gift, and later
                            // gifts from the same sender and gift name keep coming to A.
                            listA.add(model);
                            setLastGiftA(model);
                        }
                    } else if (model.getmAddTime() - getLastGiftB().getmAddTime() < TIME_OUT && TextUtils.equals(model.getUserName(), getLastGiftB().getUserName())
                            && TextUtils.equals(model.getName(), getLastGiftB().getName())) {
                        // Combo test for B, reached when A neither continues with this gift nor is
                        // free.
                        listB.add(model);
                        setLastGiftB(model);
                    } else if (model.getmAddTime() - getLastGiftB().getmAddTime() >= TIME_OUT && listB.isEmpty()) {
                        if (TextUtils.equals(model.getName(), getLastGiftA().getName()) && TextUtils.equals(model.getUserName(), getLastGiftA().getUserName())
                                && model.getmAddTime() - getLastGiftA().getmAddTime() < TIME_OUT) {
                            listA.add(model);
                            setLastGiftA(model);
                        } else if (TextUtils.equals(model.getName(), getLastGiftC().getName()) && TextUtils.equals(model.getUserName(), getLastGiftC().getUserName())
                                && model.getmAddTime() - getLastGiftC().getmAddTime() < TIME_OUT) {
                            listC.add(model);
                            setLastGiftC(model);
                        } else if (TextUtils.equals(model.getName(), getLastGiftD().getName()) && TextUtils.equals(model.getUserName(), getLastGiftD().getUserName())
                                && model.getmAddTime() - getLastGiftD().getmAddTime() < TIME_OUT) {
                            listD.add(model);
                            setLastGiftD(model);
                        } else {
                            listB.add(model);
                            setLastGiftB(model);
                        }
                    } else if (model.getmAddTime() - getLastGiftC().getmAddTime() < TIME_OUT && TextUtils.equals(model.getUserName(), getLastGiftC().getUserName())
                            && TextUtils.equals(model.getName(), getLastGiftC().getName())) {
                        listC.add(model);
                        setLastGiftC(model);
                    } else if (model.getmAddTime() - getLastGiftC().getmAddTime() >= TIME_OUT && listC.isEmpty()) {
                        if (TextUtils.equals(model.getName(), getLastGiftA().getName()) && TextUtils.equals(model.getUserName(), getLastGiftA().getUserName())
                                && model.getmAddTime() - getLastGiftA().getmAddTime() < TIME_OUT) {
                            listA.add(model);
                            setLastGiftA(model);
                        } else if (TextUtils.equals(model.getName(), getLastGiftB().getName()) && TextUtils.equals(model.getUserName(), getLastGiftB().getUserName())
                                && model.getmAddTime() - getLastGiftB().getmAddTime() < TIME_OUT) {
                            listB.add(model);
                            setLastGiftB(model);
                        } else if (TextUtils.equals(model.getName(), getLastGiftD().getName()) && TextUtils.equals(model.getUserName(), getLastGiftD().getUserName())
                                && model.getmAddTime() - getLastGiftD().getmAddTime() < TIME_OUT) {
                            listD.add(model);
                            setLastGiftD(model);
                        } else {
                            listC.add(model);
                            setLastGiftC(model);
                        }
                    } else if (model.getmAddTime() - getLastGiftD().getmAddTime() < TIME_OUT && TextUtils.equals(model.getUserName(), getLastGiftD().getUserName())
                            && TextUtils.equals(model.getName(), getLastGiftD().getName())) {
                        listD.add(model);
                        setLastGiftD(model);
                    } else if (model.getmAddTime() - getLastGiftD().getmAddTime() >= TIME_OUT && listD.isEmpty()) {
                        if (TextUtils.equals(model.getName(), getLastGiftA().getName()) && TextUtils.equals(model.getUserName(), getLastGiftA().getUserName())
                                && model.getmAddTime() - getLastGiftA().getmAddTime() < TIME_OUT) {
                            listA.add(model);
                            setLastGiftA(model);
                        } else if (TextUtils.equals(model.getName(), getLastGiftC().getName()) && TextUtils.equals(model.getUserName(), getLastGiftC().getUserName())
                                && model.getmAddTime() - getLastGiftC().getmAddTime() < TIME_OUT) {
                            listC.add(model);
                            setLastGiftC(model);
                        } else if (TextUtils.equals(model.getName(), getLastGiftB().getName()) && TextUtils.equals(model.getUserName(), getLastGiftB().getUserName())
                                && model.getmAddTime() - getLastGiftB().getmAddTime() < TIME_OUT) {
                            listB.add(model);
                            setLastGiftB(model);
                        } else {
                            listD.add(model);
                            setLastGiftD(model);
                        }
                    } else {
                        // No lane continues this gift and none is free, for example when all four
                        // lanes got gifts from other senders within the last 3 500 ms. The gift
                        // goes back to the tail with a fresh add time, so its later combo and
                        // timeout comparisons start from now. If 500 gifts are waiting, offer
                        // drops it.
                        model.setmAddTime(System.currentTimeMillis());
                        queue.offer(model);
                    }
                    // Routes at most one gift per tick, so gifts leave the queue at no more than
                    // about ten a second.
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                    // Any failure, including the interruption from shutdownNow, ends this pass.
                    // The interrupt flag is set again and the loop rechecks the running flag.
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * EventBus handler for the lane events, run on the main thread. The first four switches
     * refresh a lane's header for its entry and count events, and the last switch performs the
     * action. Fade-out events carry a blank model and so match only the last switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void startAnimation(final GiftAnimationModel model) {
        if (model == null) {
            return;
        }
        switch (model.getAnimatorType()) {
            case ANIMATOR_TRANSLATION_A:
            case  ANIMATOR_SCALE_A:
                GlideHelper.loadDefultImage(iconVipA, "file:///android_asset/vip/vip_" + model.getVipLevel() + ".png");
                GlideHelper.loadDefultImage(iconLVA, "file:///android_asset/level/" + model.getLevel() + ".png");
                userNameA.setText(model.getUserName());
                // Without a recipient the line reads the send_a_gift string followed by the gift
                // name. With one, the tip_gift_send_to string is followed by the recipient's name
                // in orange, parsed as HTML.
                if (model.getOtherName() == null) {
                    giftNameA.setText(mContext.getString(R.string.send_a_gift) + model.getName());
                } else {
                    giftNameA.setText(Html.fromHtml(mContext.getString(R.string.tip_gift_send_to) + " <font color='#ff9600'>" + model.getOtherName() + "</font>"));
                }
                String nobleUrlA = model.getUserIconUrl();
                GlideHelper.loadCircle(userHandA, nobleUrlA);
                break;
        }
        switch (model.getAnimatorType()) {
            // Same header refresh for lane B, as the two switches below do for C and D.
            case ANIMATOR_TRANSLATION_B:
            case  ANIMATOR_SCALE_B:
                GlideHelper.loadDefultImage(iconVipB, "file:///android_asset/vip/vip_" + model.getVipLevel() + ".png");
                GlideHelper.loadDefultImage(iconLVB, "file:///android_asset/level/" + model.getLevel() + ".png");
                userNameB.setText(model.getUserName());
                if (model.getOtherName() == null) {
                    giftNameB.setText(mContext.getString(R.string.send_a_gift) + model.getName());
                } else {
                    giftNameB.setText(Html.fromHtml(mContext.getString(R.string.tip_gift_send_to) + " <font color='#ff9600'>" + model.getOtherName() + "</font>"));
                }
                String nobleUrlB = model.getUserIconUrl();
                GlideHelper.loadCircle(userHandB, nobleUrlB);
                break;
        }
        switch (model.getAnimatorType()) {
            case ANIMATOR_TRANSLATION_C:
            case  ANIMATOR_SCALE_C:
                GlideHelper.loadDefultImage(iconVipC, "file:///android_asset/vip/vip_" + model.getVipLevel() + ".png");
                GlideHelper.loadDefultImage(iconLVC, "file:///android_asset/level/" + model.getLevel() + ".png");
                userNameC.setText(model.getUserName());
                if (model.getOtherName() == null) {
                    giftNameC.setText(mContext.getString(R.string.send_a_gift) + model.getName());
                } else {
                    giftNameC.setText(Html.fromHtml(mContext.getString(R.string.tip_gift_send_to) + " <font color='#ff9600'>" + model.getOtherName() + "</font>"));
                }
                String nobleUrlC = model.getUserIconUrl();
                GlideHelper.loadCircle(userHandC, nobleUrlC);
                break;
        }
        switch (model.getAnimatorType()) {
            case ANIMATOR_TRANSLATION_D:
            case  ANIMATOR_SCALE_D:
                GlideHelper.loadDefultImage(iconVipD, "file:///android_asset/vip/vip_" + model.getVipLevel() + ".png");
                GlideHelper.loadDefultImage(iconLVD, "file:///android_asset/level/" + model.getLevel() + ".png");
                userNameD.setText(model.getUserName());
                if (model.getOtherName() == null) {
                    giftNameD.setText(mContext.getString(R.string.send_a_gift) + model.getName());
                } else {
                    giftNameD.setText(Html.fromHtml(mContext.getString(R.string.tip_gift_send_to) + " <font color='#ff9600'>" + model.getOtherName() + "</font>"));
                }
                String nobleUrlD = model.getUserIconUrl();
                GlideHelper.loadCircle(userHandD, nobleUrlD);
                break;
        }
        // Action switch. An entry starts the gift-picture slide and the lane's entry, a count
        // clears leftovers and shows the number, and a fade-out runs the exit set.
        switch (model.getAnimatorType()) {
            case ANIMATOR_TRANSLATION_A:
                // The picture slide runs beside the lane entry. It waits 30 ms and lasts 300 ms,
                // longer than the 50 ms entry.
                animGiftImage(giftPicA, model.getImg());
                // A fresh clone per entry gives this lane its own target and listener and leaves
                // the template unchanged for the other lanes.
                inAnimatorSet = initInAnimatorSet.clone();
                inAnimatorSet.setTarget(LayoutGiftA);
                inAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // An exit leaves the lane invisible at alpha 0, so it is shown again here
                        // as the entry's fade begins.
                        LayoutGiftA.setAlpha(1);
                        LayoutGiftA.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                inAnimatorSet.start();
                // Marks the entry as delivered, so the lane may now post this gift's count.
                synchronized (listA) {
                    model.setAnimatorType(ANIMATOR_SCALE_A);
                }
                break;
            case ANIMATOR_TRANSLATION_B:
                animGiftImage(giftPicB, model.getImg());
                inAnimatorSet = initInAnimatorSet.clone();
                inAnimatorSet.setTarget(LayoutGiftB);
                inAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Lane B also hides its circle background when it enters; the other lanes
                        // leave theirs to setClearTake.
                        bgCircleB.setVisibility(View.GONE);
                        LayoutGiftB.setAlpha(1);
                        LayoutGiftB.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                inAnimatorSet.start();
                synchronized (listB) {
                    model.setAnimatorType(ANIMATOR_SCALE_B);
                }
                break;
            case ANIMATOR_TRANSLATION_C:
                animGiftImage(giftPicC, model.getImg());
                inAnimatorSet = initInAnimatorSet.clone();
                inAnimatorSet.setTarget(LayoutGiftC);
                inAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        LayoutGiftC.setAlpha(1);
                        LayoutGiftC.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                inAnimatorSet.start();
                synchronized (listC) {
                    model.setAnimatorType(ANIMATOR_SCALE_C);
                }
                break;
            case ANIMATOR_TRANSLATION_D:
                animGiftImage(giftPicD, model.getImg());
                inAnimatorSet = initInAnimatorSet.clone();
                inAnimatorSet.setTarget(LayoutGiftD);
                inAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        LayoutGiftD.setAlpha(1);
                        LayoutGiftD.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                inAnimatorSet.start();
                synchronized (listD) {
                    model.setAnimatorType(ANIMATOR_SCALE_D);
                }
                break;
            case ANIMATOR_SCALE_A:
                // Count event: leftovers from earlier events are hidden first, then AnimScale
                // shows the number and picks the background.
                setClearTake(strBigGiftA, llCountsA, strJiangA, bgCircleA, ivWinImgA1, ivWinImgA2, ivWinImgA);
                AnimScale(model, llCountsA, strBigGiftA, strJiangA, bgCircleA, ivMultipA, llGiftCountA, giftInfoA, ivHitA, ivWinImgA1, ivWinImgA2, ivWinImgA);
                break;
            case ANIMATOR_SCALE_B:
                setClearTake(strBigGiftB, llCountsB, strJiangB, bgCircleB, ivWinImgB1, ivWinImgB2, ivWinImgB);
                AnimScale(model, llCountsB, strBigGiftB, strJiangB, bgCircleB, ivMultipB, llGiftCountB, giftInfoB, ivHitB, ivWinImgB1, ivWinImgB2, ivWinImgB);
                break;
            case ANIMATOR_SCALE_C:
                setClearTake(strBigGiftC, llCountsC, strJiangC, bgCircleC, ivWinImgC1, ivWinImgC2, ivWinImgC);
                AnimScale(model, llCountsC, strBigGiftC, strJiangC, bgCircleC, ivMultipC, llGiftCountC, giftInfoC, ivHitC, ivWinImgC1, ivWinImgC2, ivWinImgC);
                break;
            case ANIMATOR_SCALE_D:
                setClearTake(strBigGiftD, llCountsD, strJiangD, bgCircleD, ivWinImgD1, ivWinImgD2, ivWinImgD);
                AnimScale(model, llCountsD, strBigGiftD, strJiangD, bgCircleD, ivMultipD, llGiftCountD, giftInfoD, ivHitD, ivWinImgD1, ivWinImgD2, ivWinImgD);
                break;
            //退出动画
            case ANIMATOR_ALPHA_A:
                // Fade-out: a clone of the exit template on lane A's root, whose callbacks hide
                // the lane and free it.
                outAnimatorSet = initOutAnimatorSet.clone();
                outAnimatorSet.setTarget(LayoutGiftA);
                outAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Clears the lane's extra views as the fade starts.
                        setClearTake(strBigGiftA, llCountsA, strJiangA, bgCircleA, ivWinImgA1, ivWinImgA2, ivWinImgA);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // When the fade ends the lane is hidden and its counter reset. Clearing
                        // the flag makes the next gift routed here play the entry again instead of
                        // going straight to its count.
                        ivMultipA.setVisibility(View.INVISIBLE);
                        llGiftCountA.setVisibility(View.INVISIBLE);
                        llGiftCountA.reset();
                        LayoutGiftA.setVisibility(View.INVISIBLE);
                        isTranslationAFinish = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                outAnimatorSet.start();
                break;
            case ANIMATOR_ALPHA_B:
                outAnimatorSet = initOutAnimatorSet.clone();
                outAnimatorSet.setTarget(LayoutGiftB);
                outAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        setClearTake(strBigGiftB, llCountsB, strJiangB, bgCircleB, ivWinImgB1, ivWinImgB2, ivWinImgB);

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ivMultipB.setVisibility(View.INVISIBLE);
                        llGiftCountB.setVisibility(View.INVISIBLE);
                        llGiftCountB.reset();
                        LayoutGiftB.setVisibility(View.INVISIBLE);
                        isTranslationBFinish = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                outAnimatorSet.start();
                break;
            case ANIMATOR_ALPHA_C:
                outAnimatorSet = initOutAnimatorSet.clone();
                outAnimatorSet.setTarget(LayoutGiftC);
                outAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        setClearTake(strBigGiftC, llCountsC, strJiangC, bgCircleC, ivWinImgC1, ivWinImgC2, ivWinImgC);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ivMultipC.setVisibility(View.INVISIBLE);
                        llGiftCountC.setVisibility(View.INVISIBLE);
                        LayoutGiftC.setVisibility(View.INVISIBLE);
                        llGiftCountC.reset();
                        isTranslationCFinish = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                outAnimatorSet.start();
                break;
            case ANIMATOR_ALPHA_D:
                outAnimatorSet = initOutAnimatorSet.clone();
                outAnimatorSet.setTarget(LayoutGiftD);
                outAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        setClearTake(strBigGiftD, llCountsD, strJiangD, bgCircleD, ivWinImgD1, ivWinImgD2, ivWinImgD);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ivMultipD.setVisibility(View.INVISIBLE);
                        llGiftCountD.setVisibility(View.INVISIBLE);
                        LayoutGiftD.setVisibility(View.INVISIBLE);
                        isTranslationDRun = false;
                        llGiftCountD.reset();
                    }
                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                outAnimatorSet.start();
                break;

        }
    }

    /**
     * 礼物图片入场动画
     */
    private void animGiftImage(final ImageView giftImage, final String url) {
        // Hidden first, then shown again from the slide's start callback, which also requests the
        // image from url through GlideHelper. The last clone is kept in giftTranslation for
        // clearAnimation.
        giftImage.setVisibility(View.INVISIBLE);
        giftTranslation = initGiftTranslation.clone();
        giftTranslation.setTarget(giftImage);
        giftTranslation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftImage.setVisibility(View.VISIBLE);
                GlideHelper.loadDefultImage(giftImage, url);
            }
        });
        giftTranslation.start();
    }

    /**
     * 礼物数字入场动画
     */
    private void AnimScale(GiftAnimationModel model, LinearLayout llCounts, ImageView strBigGift, TextView strJiang, ImageView bgCircle, ImageView ivMultip,
                           GiftLinearLayout llGiftCount, RelativeLayout giftInfo, ImageView ivHit, ImageView ivWinImg1, ImageView ivWinImg2, ImageView ivWinImg) {
        // Count event: shows the multiplier sign and the counter, hands the count to loadNumber,
        // then picks the lane background by count.
        int number = model.getGiftCount();
        ivMultip.setVisibility(View.VISIBLE);
        llGiftCount.setVisibility(View.VISIBLE);
        loadNumber(number, llGiftCount);
        // Background bands: 1-99, 100-199, 200-519, 520-999, 1000-1313, 1314-4999, and 5000 and up
        // map to bg1 through bg7, so a count of 250 picks room_item_bg3. A count of 0 or below
        // matches no band and keeps the previous background.
        if (number > 0 && number <= 99) {
            giftInfo.setBackgroundResource(R.drawable.room_item_bg1);
        } else if (number >= 100 && number <= 199) {
            giftInfo.setBackgroundResource(R.drawable.room_item_bg2);
        } else if (number >= 200 && number <= 519) {
            giftInfo.setBackgroundResource(R.drawable.room_item_bg3);
        } else if (number >= 520 && number <= 999) {
            giftInfo.setBackgroundResource(R.drawable.room_item_bg4);
        } else if (number >= 1000 && number <= 1313) {
            giftInfo.setBackgroundResource(R.drawable.room_item_bg5);
        } else if (number >= 1314 && number <= 4999) {
            giftInfo.setBackgroundResource(R.drawable.room_item_bg6);
        } else if (number >= 5000) {
            giftInfo.setBackgroundResource(R.drawable.room_item_bg7);
        }
    }

    /**
     * Shows the circle and both win backgrounds and starts their XML animations, keeping those
     * animations in the shared fields for setClearTake. The multiplier digits then grow from
     * nothing to full size around their centre over 500 ms, after a 500 ms wait.
     */
    private void loadAnim(ImageView ivWinBg1, ImageView ivWinBg2, int number, LinearLayout multipleLayout, ImageView bgCircle) {
        bgCircle.setVisibility(View.VISIBLE);
        ivWinBg1.setVisibility(View.VISIBLE);
        ivWinBg2.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(mContext, R.anim.win_500_small_bg_anim1);
        ivWinBg1.startAnimation(animation);
        animation1 = AnimationUtils.loadAnimation(mContext, R.anim.win_500_small_bg_anim2);
        ivWinBg2.startAnimation(animation1);
        loadWinMultiple(number, multipleLayout);
        multipleLayout.setVisibility(View.VISIBLE);
        scaleAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setStartOffset(500);
        multipleLayout.startAnimation(scaleAnimation);
    }

    /**
     * Hides every extra view of a lane and cancels the shared animations; it runs before each
     * count and at the start of each fade-out.
     */
    private void setClearTake(ImageView strBigGift, LinearLayout llCounts, TextView strJiang, ImageView bgCircle, ImageView ivWinImg1, ImageView ivWinImg2, ImageView ivWinImg) {
        strBigGift.setVisibility(View.GONE);
        llCounts.setVisibility(View.GONE);
        llCounts.removeAllViews();
        strJiang.setVisibility(View.GONE);
        bgCircle.setVisibility(View.GONE);
        bgCircle.clearAnimation();
        ivWinImg.setVisibility(View.GONE);
        ivWinImg1.setVisibility(View.GONE);
        ivWinImg2.setVisibility(View.GONE);
        // The animation fields are shared, so this cancels the ones loadAnim started last,
        // whichever lane that was; this lane's own views are still cleared above.
        if (animation != null) {
            animation.cancel();
            ivWinImg1.clearAnimation();
            ivWinImg1.setVisibility(View.GONE);
        }
        if (animation1 != null) {
            animation1.cancel();
            ivWinImg2.clearAnimation();
            ivWinImg2.setVisibility(View.GONE);
        }
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
    }

    /**
     * Builds one image tag per digit plus a trailing multiplier sign, then shows them in a
     * single-line RichText that replaces any earlier content.
     */
    private void loadWinMultiple(int number, LinearLayout multipleLayout) {
        multipleLayout.removeAllViews();
        // Splitting on the empty string yields one entry per character, and the isEmpty test skips
        // the leading empty entry that some Java versions produce. For 25 the tags load
        // shuzi2.png, shuzi5.png, then beishu.png.
        String[] textArr = String.valueOf(number).split("");
        StringBuilder builder = new StringBuilder();
        for (String text : textArr) {
            if (!text.isEmpty()) {
                builder.append("<img src='file:///android_asset/medal/");
                builder.append("shuzi" + text);
                builder.append(".png");
                builder.append("'>");
            }
        }
        builder.append("<img src='file:///android_asset/medal/beishu.png'>");
        RichText richText = new RichText(mContext);
        richText.setSingleLine();
        richText.setRichText(builder.toString());
        multipleLayout.addView(richText);
    }

    /**
     * Synchronized on the factory, so it cannot overlap the other synchronized methods; the
     * counter view does the rest in addNumber.
     */
    private synchronized void loadNumber(int number, GiftLinearLayout llGiftCount) {
        llGiftCount.addNumber(number);
    }
}
