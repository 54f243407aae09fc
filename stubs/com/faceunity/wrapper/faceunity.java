// Stand-in for FaceUnity Nama SDK (com.faceunity.wrapper.faceunity): the licence check always refuses, so no item loads and frames pass through unchanged.
package com.faceunity.wrapper;

/**
 * Without a valid licence nothing is rendered: fuSetup records the refusal, items are never
 * created (handle 0), and every frame comes back as it went in.
 */
public class faceunity {
    /** System error reported after a refused licence. */
    public static final int FU_ERROR_INVALID_LICENSE = 1;

    private static int systemError = 0;

    /**
     * This returns a fixed string rather than the SDK's version.
     */
    public static String fuGetVersion() {
        return "stand-in";
    }

    /**
     * Checks the licence; this stand-in has no key to check it against, so it is refused.
     */
    public static void fuSetup(byte[] v3, byte[] ardata, byte[] authpack) {
        // The arguments are ignored, so even a valid authpack is refused here.
        systemError = FU_ERROR_INVALID_LICENSE;
    }

    /** Returns the last error and clears it. */
    public static int fuGetSystemError() {
        int error = systemError;
        systemError = 0;
        return error;
    }

    public static String fuGetSystemErrorString(int error) {
        return error == FU_ERROR_INVALID_LICENSE ? "invalid license" : "no error";
    }

    /** Licensed module bits: none. */
    public static int fuGetModuleCode(int index) {
        return 0;
    }

    /** Item handle, or 0 when it cannot be created (always, without a licence). */
    public static int fuCreateItemFromPackage(byte[] data) {
        systemError = FU_ERROR_INVALID_LICENSE;
        return 0;
    }

    public static void fuItemSetParam(int item, String name, double value) {
    }

    public static void fuItemSetParam(int item, String name, String value) {
    }

    public static void fuDestroyItem(int item) {
    }

    public static void fuDestroyAllItems() {
    }

    public static void fuSetMaxFaces(int maxFaces) {
    }

    public static void fuOnDeviceLost() {
    }

    public static void fuDone() {
    }

    public static void fuOnCameraChange() {
    }

    public static void fuSetDefaultOrientation(int orientation) {
    }

    public static void fuSetDefaultRotationMode(int mode) {
    }

    public static void fuSetExpressionCalibration(int mode) {
    }

    public static void fuCreateEGLContext() {
    }

    public static void fuReleaseEGLContext() {
    }

    /** No face tracking: 0. */
    public static int fuIsTracking() {
        return 0;
    }

    /** Returns the input texture unchanged. */
    public static int fuRenderToTexture(int tex, int w, int h, int frameId, int[] items, int flags) {
        return tex;
    }

    /**
     * Returns the input texture unchanged and copies the input image into the read-back buffer
     * (as much as fits).
     */
    public static int fuDualInputToTexture(byte[] img, int tex, int flags, int w, int h, int frameId,
                                           int[] items, int readBackW, int readBackH, byte[] readBackImg) {
        if (img != null && readBackImg != null && img != readBackImg) {
            // The read-back buffer gets the raw input rather than a rendered frame as from the
            // SDK, and it is left untouched when both arrays are the same.
            System.arraycopy(img, 0, readBackImg, 0, Math.min(img.length, readBackImg.length));
        }
        return tex;
    }
}
