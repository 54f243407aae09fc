/*
 * Exercises the beauty settings screen. The panel's presets set four sliders, a drag pushes the
 * value into the AgoraRender singleton's params, and preset and slider choices survive into a new
 * activity, with reset restoring a preset's defaults. One NV21 frame is also fed through the
 * screen's video source and draw callback, and the texture id and bytes must come back unchanged.
 * AgoraRender is a singleton, so its params carry across activities within a test.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.faceunity.AgoraRender;
import com.faceunity.faceunitylibrary.R.id;
import com.faceunity.view.AgoraBeautyLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.MediaIO;

public class BeautySettingTest extends AppTestBase {

    /**
     * Reads white, blur, big eye and thin face in that order, the order every expected array in
     * these tests uses.
     */
    private static int[] sliders(AgoraBeautyLayout panel) {
        return new int[]{((SeekBar) panel.findViewById(id.sb_white)).getProgress(),
                ((SeekBar) panel.findViewById(id.sb_blur)).getProgress(),
                ((SeekBar) panel.findViewById(id.sb_big_eye)).getProgress(),
                ((SeekBar) panel.findViewById(id.sb_thin_face)).getProgress()};
    }

    /** Drags a slider as a finger would: progress changes from the user, then the finger lifts. */
    private static void drag(SeekBar bar, int progress) {
        // setProgress moves the bar, then the listener is driven by hand in a finger's order with
        // fromUser true, so code reacting to user changes or to the lifted touch runs.
        bar.setProgress(progress);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
    }

    private static float param(String key) {
        // getParams returns an Object that is read as a Number; a key with no value fails here
        // instead of passing silently.
        return ((Number) AgoraRender.getInstance().getParams(key)).floatValue();
    }

    @Test
    public void presetsAndSlidersAreSavedAndRestoredAndFramesPassUnfiltered() {
        ActivityController<BeautySettingActivity> first = Robolectric.buildActivity(BeautySettingActivity.class).setup();
        BeautySettingActivity screen = first.get();
        AgoraBeautyLayout panel = screen.findViewById(R.id.agora_beauty_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, panel.findViewById(id.ll_flip).getVisibility());
        // nothing saved yet: the NET_STAR preset
        assertTrue(((RadioButton) panel.findViewById(id.rb_net_star)).isChecked());
        assertArrayEquals(new int[]{50, 70, 40, 40}, sliders(panel));

        panel.findViewById(id.rb_goddess).performClick();
        assertArrayEquals(new int[]{80, 80, 40, 80}, sliders(panel));
        // The goddess white slider at 80 reaches the renderer as color_level 0.8, progress divided
        // by 100.
        assertEquals(0.8f, param("color_level"), 1e-4);
        drag((SeekBar) panel.findViewById(id.sb_thin_face), 25);
        // Likewise a thin face drag to 25 becomes cheek_thinning 0.25.
        assertEquals(0.25f, param("cheek_thinning"), 1e-4);

        // the licence is refused: the renderer hands back the camera texture and the frame bytes unchanged
        byte[][] sent = new byte[1][];
        int[] format = new int[1];
        // The consumer keeps the last frame's bytes and pixel format so they can be compared after
        // the draw.
        IVideoFrameConsumer consumer = (data, fmt, w, h, rotation, ts) -> {
            sent[0] = data;
            format[0] = fmt;
        };
        // The source gets the consumer and is started, then the surface is created, all before the
        // first draw.
        screen.source.onInitialize(consumer);
        screen.source.onStart();
        screen.onSurfaceCreated(null, null);
        byte[] nv21 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        // Twelve bytes are one 4x2 NV21 frame, 8 luma plus 4 chroma; the call must return the
        // camera texture 7 it was given.
        assertEquals(7, screen.onDrawFrame(nv21, 7, 4, 2, new float[16], 0L));
        assertArrayEquals(nv21, sent[0]);
        assertEquals(MediaIO.PixelFormat.NV21.intValue(), format[0]);

        screen.findViewById(R.id.iv_close).performClick();
        assertTrue(screen.isFinishing());
        first.pause().stop().destroy();

        // reopened: the chosen preset and the dragged slider come back and reach the renderer again
        AgoraRender.getInstance().setCheekThinning(0, 100);
        BeautySettingActivity again = Robolectric.buildActivity(BeautySettingActivity.class).setup().get();
        AgoraBeautyLayout panel2 = again.findViewById(R.id.agora_beauty_layout);
        assertTrue(((RadioButton) panel2.findViewById(id.rb_goddess)).isChecked());
        // Goddess comes back with the saved thin face of 25 instead of its default 80.
        assertArrayEquals(new int[]{80, 80, 40, 25}, sliders(panel2));
        assertEquals(0.25f, param("cheek_thinning"), 1e-4);

        // other presets keep their own values; reset gives the checked preset its defaults back
        panel2.findViewById(id.rb_simple).performClick();
        // Simple shows its own values; the goddess edit does not carry over to it.
        assertArrayEquals(new int[]{40, 40, 0, 40}, sliders(panel2));
        panel2.findViewById(id.rb_goddess).performClick();
        assertArrayEquals(new int[]{80, 80, 40, 25}, sliders(panel2));
        panel2.findViewById(id.ll_reset).performClick();
        assertArrayEquals(new int[]{80, 80, 40, 80}, sliders(panel2));
        // A fresh activity also reads the reset values, so the reset is saved and not only shown
        // on screen.
        assertArrayEquals(new int[]{80, 80, 40, 80}, sliders(
                Robolectric.buildActivity(BeautySettingActivity.class).setup().get().findViewById(R.id.agora_beauty_layout)));
    }

    @Test
    public void toothAndEyeLevelsGoUnderTheKeysTheRendererKeeps() {
        AgoraRender render = AgoraRender.getInstance();
        render.setToothLevel(30, 100);
        render.setEyeBrightLevel(45, 100);
        assertEquals(0.3f, param("tooth_whiten"), 1e-4);
        assertEquals(0.45f, param("eye_bright"), 1e-4);
    }
}
