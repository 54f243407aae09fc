/*
 * Wraps the platform CountDownTimer and forwards its events to a listener. Each constructor sets
 * only one of the two listener fields, so a TimerListener hears only the finish, while a
 * TimerListener2 hears every tick and the finish. Callers still need to call start() to begin
 * counting.
 */
package com.dramevik.chat.utils;

import android.os.CountDownTimer;

public class TimerUtil extends CountDownTimer {

    private TimerListener listener;
    private TimerListener2 listener2;

    public TimerUtil(long millisInFuture, long countDownInterval, TimerListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    public TimerUtil(long millisInFuture, long countDownInterval, TimerListener2 listener2) {
        super(millisInFuture, countDownInterval);
        this.listener2 = listener2;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener2 != null) {
            listener2.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {//完成
        if (listener != null) {
            listener.onFinish();
        }
        if (listener2 != null) {
            listener2.onFinish();
        }
       
    }

    public interface TimerListener {
        void onFinish();
    }

    public interface TimerListener2 {

        void onTick(long millisUntilFinished);

        void onFinish();

    }

    /**
     * Picks the format by text length. Seven or more characters are read as HH:mm:ss (01:02:03
     * gives 3723), exactly five as mm:ss (02:30 gives 150), and exactly three as plain seconds
     * (045 gives 45). Any other length returns 0, and parts that are not numbers throw
     * NumberFormatException.
     */
    public static long formatTurnSecond(String hStringStr) {
        long total = 0;
        if (hStringStr.length() >= 7) {
            // HH:mm:ss
            String[] split = hStringStr.split(":");
            total = 3600 * Long.parseLong(split[0]) + 60 * Long.parseLong(split[1]) + Long.parseLong(split[2]);
        }

        // mm:ss
        if (hStringStr.length() == 5) {
            String[] split = hStringStr.split(":");
            total = 60 * Long.parseLong(split[0]) + Long.parseLong(split[1]);
        }

        // 三位纯秒数
        if (hStringStr.length() == 3) {
            total = Long.parseLong(hStringStr);
        }

        return total;
    }


}
