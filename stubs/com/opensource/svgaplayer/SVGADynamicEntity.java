// Stand-in for SVGAPlayer (com.opensource.svgaplayer): per-play replacements for an animation (none are drawn here).
package com.opensource.svgaplayer;

public class SVGADynamicEntity {
}
