/*
 * Immutable description of one makeup bundle, with its values fixed at construction and read
 * through accessors named after the fields; level is the only float.
 */
package com.faceunity.entity;

/**
 * A makeup bundle: its path (empty turns that makeup off), its kind and its intensity (0-1).
 */
public class Makeup {
    private final String path;
    private final int makeupType;
    private final float level;

    public Makeup(String path, int makeupType, float level) {
        this.path = path;
        this.makeupType = makeupType;
        this.level = level;
    }

    public String path() {
        return path;
    }

    public int makeupType() {
        return makeupType;
    }

    public float getLevel() {
        return level;
    }
}
