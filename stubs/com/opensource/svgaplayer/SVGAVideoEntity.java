// Stand-in for SVGAPlayer (com.opensource.svgaplayer): a loaded animation file (its bytes; no SVGA decoding).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    /** Frames played by the stand-in view: one second at 20 fps. */
    static final int FRAMES = 20;
    static final int FPS = 20;
    final byte[] bytes;

    public SVGAVideoEntity(byte[] bytes) {
        this.bytes = bytes;
    }
}
