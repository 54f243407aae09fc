/*
 * Stores beauty presets and the selected preset name in the private SharedPreferences file
 * "beautyParams". The key "params" holds a Gson JSON map from mode name to BeautyParamsBean, and
 * the key "mode" holds the chosen mode name. init seeds that map once with the four built-in
 * presets, getDefault reads a preset back from it, and putBeautyParams lets callers replace the
 * whole map with new JSON.
 */
package com.faceunity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.faceunity.bean.BeautyParamsBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class AgoraBeautySPTools {
    /**
     * Mode names serve both as keys of the stored JSON map and as values saved under the "mode"
     * key.
     */
    public static final String SIMPLE = "SIMPLE";
    public static final String FRESH = "FRESH";
    public static final String GODDESS = "GODDESS";
    public static final String NET_STAR = "NET_STAR";

    /**
     * 初始化美颜的默认参数
     */
    public static void init(Context context) {
        if (context == null) return;
        // Seeding happens only when nothing is stored yet, so presets saved later through
        // putBeautyParams are not overwritten on each start.
        if (getBeautyParams(context) == null) {
            Map<String, BeautyParamsBean> map = new HashMap<>();
            BeautyParamsBean sp1 = getDefaultSimple();
            BeautyParamsBean sp2 = getDefaultFresh();
            BeautyParamsBean sp3 = getDefaultGoddess();
            BeautyParamsBean sp4 = getDefaultNetStar();
            map.put(SIMPLE, sp1);
            map.put(FRESH, sp2);
            map.put(GODDESS, sp3);
            map.put(NET_STAR, sp4);
            putBeautyParams(context, new Gson().toJson(map));
        }
    }

    public static BeautyParamsBean getDefault(Context context, String mode) {
        Map<String, BeautyParamsBean> map = getBeautyParams(context);
        // With no stored map the fresh preset is built on the spot; with a stored map, a mode that
        // is not a key in it yields null.
        if (map == null) return getDefaultFresh();
        return map.get(mode);
    }

    public static BeautyParamsBean getDefaultSimple() {
        return new BeautyParamsBean(40, 40, 0, 40);
    }

    public static BeautyParamsBean getDefaultFresh() {
        return new BeautyParamsBean(60, 60, 20, 60);
    }

    public static BeautyParamsBean getDefaultGoddess() {
        return new BeautyParamsBean(80, 80, 40, 80);
    }

    public static BeautyParamsBean getDefaultNetStar() {
        return new BeautyParamsBean(50, 70, 40, 40);
    }

    public static void putBeautyParams(Context context, String params) {
        // A null context or empty JSON is ignored, so the stored map cannot be cleared through
        // this method; apply() writes asynchronously.
        if (context == null || TextUtils.isEmpty(params)) return;
        SharedPreferences sp = context.getSharedPreferences("beautyParams", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("params", params);
        editor.apply();
    }

    public static Map<String, BeautyParamsBean> getBeautyParams(Context context) {
        SharedPreferences sp = context.getSharedPreferences("beautyParams", Context.MODE_PRIVATE);
        String str = sp.getString("params", "");
        // An empty stored string means nothing has been saved yet and is reported as null, which
        // init takes as its signal to seed the defaults.
        if (TextUtils.isEmpty(str)) return null;
        return new Gson().fromJson(str, new TypeToken<Map<String, BeautyParamsBean>>() {
        }.getType());
    }

    public static void putBeautyMode(Context context, String mode) {
        if (context == null || TextUtils.isEmpty(mode)) return;
        SharedPreferences sp = context.getSharedPreferences("beautyParams", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("mode", mode);
        editor.apply();
    }

    public static String getBeautyMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("beautyParams", Context.MODE_PRIVATE);
        // Without a saved mode the NET_STAR preset is reported.
        return sp.getString("mode", NET_STAR);
    }
}
