/*
 * Plays SVGA animations through one shared instance. setPlay parses the source with a parser it
 * builds on first use, puts the resulting drawable into the given view, starts it and attaches the
 * shared SVGACallback field. That callback hides the view when playback finishes and forwards step
 * and finish events to the single SSVAGCallback set through setCallback. A listener must therefore
 * be set before setPlay to hear onComplete. Each setPlay replaces the view that the callbacks act
 * on, and setClearSVGA stops that view and drops the parser.
 */
package com.dramevik.chat.utils;

import android.content.Context;
import android.view.View;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

public class SVGAPlayUtil {
    /**
     * Created lazily in getInstance, so every caller shares the parser, the current view and the
     * listener.
     */
    private static SVGAPlayUtil instance; ///单例模式 --直接调用里面的方法
    private SVGAImageView svgaImageView;
    private SVGAParser svgaParser;
    private SSVAGCallback ssCallback;
    public interface SSVAGCallback {
        /**
         * Called for every animation step with the frame and the second value from the library,
         * and once more with 1000 and 0 when playback finishes.
         */
        void onFinished(int parseCompleted, double currentFrame);
        void   onComplete();
    }
    public void setCallback(SSVAGCallback callback) {
        ssCallback = callback;
    }
    private SVGAPlayUtil() {
    }
    public static SVGAPlayUtil getInstance() {
        if (instance == null) {
            synchronized (SVGAPlayUtil.class) {
                if (instance == null) {
                    instance = new SVGAPlayUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Same flow as the public setPlay, but it builds the drawable with dynamic content and leaves
     * visibility alone. Parse errors are only logged, and exceptions thrown by the parse call are
     * caught here.
     */
    private void setPlay(final Context context,SVGAImageView svgaImageView,String svgaUrl,SVGADynamicEntity svgaDynamicEntity) {

          if (this.svgaParser == null) {
              this.svgaParser = new SVGAParser(context);
          }
        this.svgaImageView = svgaImageView;
          this.svgaImageView.clearAnimation();

        try {
            this.svgaParser.parse(svgaUrl, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem,svgaDynamicEntity);
                    SVGAPlayUtil.this.svgaImageView.setImageDrawable(drawable);
                    SVGAPlayUtil.this.svgaImageView.startAnimation();
                    SVGAPlayUtil.this.svgaImageView.setCallback(callback);
                    if (ssCallback != null) {
                        ssCallback.onComplete();
                    }
                }

                @Override
                public void onError() {
                    DebugLogs.w("---SVGA--onError>");
                }
            });
        } catch (Exception e) {
            System.out.print(true);
        }
    }
    public void setPlay(final Context context,SVGAImageView svgaImageView,String svgaUrl) {
        if (this.svgaParser == null) {
            this.svgaParser = new SVGAParser(context);
        }
        this.svgaImageView = svgaImageView;
        this.svgaImageView.clearAnimation();
        this.svgaParser.parse(svgaUrl, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                // Visibility is restored here because the finish callback sets the view to GONE.
                SVGAPlayUtil.this.svgaImageView.setVisibility(View.VISIBLE);
                SVGAPlayUtil.this.svgaImageView.setImageDrawable(drawable);
                SVGAPlayUtil.this.svgaImageView.startAnimation();
                SVGAPlayUtil.this.svgaImageView.setCallback(callback);
                if (ssCallback != null) {
                    ssCallback.onComplete();
                }
            }

            @Override
            public void onError() {

            }
        });
    }
    public void setClearSVGA(){
        if (svgaImageView!=null){
            svgaImageView.stopAnimation(true);
            // Dropping the parser makes the next setPlay build a new one from the context it is
            // given. Nothing happens when no view has been played yet.
            svgaParser = null;
        }
    }
    public  interface SSvgaCallback{
        void onFinished();
        void onRepeat();
        void onComplete();
    }

    private SVGACallback callback = new SVGACallback() {
        @Override
        public void onPause() {
        }

        @Override
        public void onFinished() {

            svgaImageView.clearAnimation();
            svgaImageView.setVisibility(View.GONE);
            if (ssCallback != null) {
                ssCallback.onFinished(1000, 0);
            }
        }

        @Override
        public void onRepeat() {
            // Stops the view as soon as a loop would start over.
            svgaImageView.stopAnimation();
        }

        @Override
        public void onStep(int nCurFrame, double numA) {
            if (ssCallback != null) {
                ssCallback.onFinished(nCurFrame, numA);
            }
        }

    };


}
