/*
 * Mutable holder for the four beauty values, set together by the constructor and changed one at a
 * time by the setters. Because the field names are the JSON keys, renaming one changes the stored
 * format.
 */
package com.faceunity.bean;

/**
 * One beauty preset, each value on a 0-100 scale: whitening, skin smoothing, eye enlarging and
 * face thinning. Stored as JSON with these field names.
 */
public class BeautyParamsBean {
    private int white;
    private int blur;
    private int eye;
    private int face;

    public BeautyParamsBean(int white, int blur, int eye, int face) {
        this.white = white;
        this.blur = blur;
        this.eye = eye;
        this.face = face;
    }

    public int getWhite() {
        return white;
    }

    /**
     * Setters change the instance in place, so every holder of it sees the new value.
     */
    public void setWhite(int white) {
        this.white = white;
    }

    public int getBlur() {
        return blur;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public int getEye() {
        return eye;
    }

    public void setEye(int eye) {
        this.eye = eye;
    }

    public int getFace() {
        return face;
    }

    public void setFace(int face) {
        this.face = face;
    }
}
