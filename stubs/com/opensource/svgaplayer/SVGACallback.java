// Stand-in for SVGAPlayer (com.opensource.svgaplayer): playback events of an SVGAImageView.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    /** frame: the frame just shown; percentage: how far through the animation (0..1). */
    void onStep(int frame, double percentage);
}
