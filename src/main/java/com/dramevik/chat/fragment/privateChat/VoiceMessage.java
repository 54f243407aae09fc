/*
 * Wraps a voice message for the chat list. Outgoing messages are built from raw audio bytes or a
 * file path, plus a duration, in one sound element; received ones are wrapped as given.
 * showMessage inflates a left or right voice layout, sizes it by duration, fills the duration
 * label and wires a tap on the bubble to playAudio. playAudio fetches the sound, caches it in a
 * temp file, plays it and runs the icon's frame animation until playback stops.
 */
package com.dramevik.chat.fragment.privateChat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.utils.ScreenUtils;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceMessage extends Message {
    private static final String TAG = VoiceMessage.class.getSimpleName();

    /**
     * Wraps a received message as is; element 0 is later read as a TIMSoundElem for its duration
     * and sound data.
     */
    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 构造语音消息
     *
     * @param duration 语音时长
     * @param data     语音数据
     */
    public VoiceMessage(long duration, byte[] data) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setData(data);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    public VoiceMessage(long duration, String dataPath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(dataPath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void save() {

    }

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {
        View view;
        if (message.isSelf()) {
            view = LayoutInflater.from(context).inflate(R.layout.voice_right, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.voice_left, null);
        }
        // The icon's background is cast to a frame animation and captured here so the click
        // handler can start and stop it.
        final AnimationDrawable frameAnimation = (AnimationDrawable) ((ImageView) view.findViewById(R.id.iv_icon)).getBackground();

        //新建list布局参数,设置为wrap_content，根据语音长度显示对话框长度
        long duration = ((TIMSoundElem) message.getElement(0)).getDuration();
        // Width in dp grows by 7 per second from a base of 30 and is capped at 100 above 10
        // seconds; e.g. 5 s gives 65 dp and 10 s gives exactly 100, so the cap joins without a
        // jump.
        long d = (duration > 10 ? 100 : 30 + 7 * duration);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dip2px(context, d), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        clearView(viewHolder);

        // The listener is set on the bubble container rather than the inflated view, so a tap
        // anywhere in the bubble starts playback.
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(frameAnimation);
            }
        });
        getBubbleView(viewHolder, duration).addView(view);
        showStatus(viewHolder);
    }


    /**
     * Fills the duration label on the sender's side (the right one for own messages, the left
     * otherwise) and returns the base bubble layout.
     */
    private RelativeLayout getBubbleView(ViewHolder holder, long duration) {
        RelativeLayout layout = super.getBubbleView(holder);
        //显示语音时长的控件
        TextView tvDuraLeft = (TextView) holder.getView(R.id.tv_dura_left);
        TextView tvDuraRight = (TextView) holder.getView(R.id.tv_dura_right);
        if (isSelf()) {
            tvDuraRight.setText(getDuration(duration));
        } else {
            tvDuraLeft.setText(getDuration(duration));
        }
        return layout;
    }

    /**
     * Up to 60 seconds shows as seconds, e.g. 45 gives 45''; longer durations show as minutes and
     * seconds, e.g. 75 gives 1'15''; zero or negative gives an empty label.
     */
    private String getDuration(long duration) {
        if (duration <= 0)
            return "";
        else if (duration <= 60)
            return duration + "''";
        else if (duration > 60)
            return duration / 60 + "'" + duration % 60 + "''";
        else
            return "";
    }

    private void playAudio(final AnimationDrawable frameAnimation) {
        ((TIMSoundElem) message.getElement(0)).getSound(new TIMValueCallBack<byte[]>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    // The fetched bytes are written to a temp audio file and reopened as a
                    // FileInputStream, which is what playback is given.
                    File resultFile = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
                    FileOutputStream fos = new FileOutputStream(resultFile);//创建缓存文件
                    fos.write(bytes);
                    fos.close();
                    FileInputStream fis = new FileInputStream(resultFile);
                    MediaUtil.getInstance().play(fis);//播放语音
                    frameAnimation.start();

                    //播放完毕停止动画
                    MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                        @Override
                        public void onStop() {
                            frameAnimation.stop();
                            frameAnimation.selectDrawable(0);
                        }
                    });
                } catch (IOException e) {
                    // A write or read failure ends the callback silently.
                    return;
                }

            }
        });
    }
}
