/*
 * Helpers that check a time against local midnight and format a second count as mm:ss.
 */
package com.dramevik.chat.utils;

import java.util.Calendar;

public class TimeUtils {
	/**
	 * 获取今天0点
	 */
	private static long getWeeOfToday() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * 判断时间是否是今天
	 */
	public static boolean isToday(long time) {
		// The range is half-open, so exactly midnight tomorrow no longer counts as today.
		long zeroTime = getWeeOfToday();
		// 在今天的时间范围内
		if (time >= zeroTime && time < zeroTime + 24 * 60 * 60 * 1000) {
			return true;
		}
		return false;
	}

	/**
	 * 格式化结束时间（秒转为 mm:ss）
	 */
	public static String formatEndTime(long time) {
		String endTime = "";
		if (time < 60) {
			if (time < 10) { // 9 00:09
				endTime = "00:0" + time;
			} else {
				endTime = "00:" + time;
			}
		} else {
			// Minutes are neither capped nor split into hours, so 125 gives 02:05 and 6000 gives
			// 100:00.
			long second = time % 60;
			long minute = time / 60;
			if (minute < 10) {
				endTime = "0" + minute + ":";
			} else {
				endTime = minute + ":";
			}

			if (second < 10) {
				endTime = endTime + "0" + second;
			} else {
				endTime = endTime + second;
			}
		}
		return endTime;

	}
}
