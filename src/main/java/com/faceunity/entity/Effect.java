/*
 * Immutable description of one prop bundle. Its three values are fixed at construction and read
 * through accessors named after the fields.
 */
package com.faceunity.entity;

/**
 * A prop bundle: its asset or file path, its type (0 = none) and how many faces it tracks.
 */
public class Effect {
    private final String path;
    private final int effectType;
    private final int maxFace;

    public Effect(String path, int effectType, int maxFace) {
        this.path = path;
        this.effectType = effectType;
        this.maxFace = maxFace;
    }

    public String path() {
        return path;
    }

    public int effectType() {
        return effectType;
    }

    public int maxFace() {
        return maxFace;
    }
}
