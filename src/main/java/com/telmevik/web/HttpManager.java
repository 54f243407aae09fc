/*
 * Base class for HTTP clients. It holds shared media types, logging that can be switched off and
 * version data, and it builds GET URLs by adding a URL-encoded query string: restructureURL calls
 * encodeParameters, which calls encodeComponent for each key and value. Subclasses implement the
 * abstract request and upload methods. The other request methods return null or do nothing unless
 * a subclass overrides them.
 */
package com.telmevik.web;

import android.util.Log;

import com.telmevik.web.callback.HttpCallback;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.telmevik.web.okhttp3.UIProgressRequestListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public abstract class HttpManager {
    public final static MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png; charset=utf-8");
    public final static MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpeg; charset=utf-8");
    public final static MediaType MEDIA_TYPE_VIDEO = MediaType.parse("video/mp4; charset=utf-8");
    public final static MediaType MEDIA_TYPE_AUDIO = MediaType.parse("audio/mp4; charset=utf-8");
    /**
     * log_e and log_d check this flag, but the static log method does not.
     */
    protected boolean isDebug = true;
    /**
     * log_d puts this tag in front of the caller's tag, joined by "---".
     */
    protected final String TAG = HttpManager.class.getName() + "x.j";
    protected int version;
    protected String app = "";

    public interface Method {
        public static final int GET = 0;
        public static final int POST = 1;
    }

    public void setVersion(int versionCode, String versionName) {
        this.version = versionCode;
        this.app = versionName;
    }

    protected String restructureURL(final int method, String url, final Map<String, String> map) {
        if (method == Method.GET && map != null) {
            url += "?";
            url += encodeParameters(map);
        }
        log_d(TAG, url);
        return url;
    }

    /**
     * Joins entries as key=value with '&', in the map's iteration order, URL-encoding each key and
     * value as UTF-8. For example {a=1, b=2} gives "a=1&b=2". A non-empty map always leaves one
     * trailing '&', which substring then removes.
     */
    private String encodeParameters(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        } else {
            StringBuilder buf = new StringBuilder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                buf.append(encodeComponent(entry.getKey()));
                buf.append('=');
                buf.append(encodeComponent(entry.getValue()));
                buf.append('&');
            }
            String str = buf.toString();
            str = str.substring(0, str.length() - 1);
            return str;
        }
    }

    /**
     * String.valueOf turns a null key or value into the text "null" before encoding. If UTF-8 is
     * reported as unsupported, the text is returned without encoding.
     */
    private static String encodeComponent(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(s);
        }
    }

    public abstract void Request(int method, String url, Map<String, String> map, final HttpCallback httpCallback);

    public abstract void Request2(int method, String url, Map<String, String> map, String info, String token, final HttpBusinessCallback businessCallback);

    public void download() {
    }

    /**
     * The default returns null, so callers get a result only from a subclass that overrides this.
     */
    public String getRequest(String url, Map<String, String> map) {
        return null;
    }

    public String postRequest(String url, Map<String, String> map, String info, String token, final HttpBusinessCallback businessCallback) {
        return null;
    }

    public abstract void upLoadPic(String url, String picField, String picFilepath, Map<String, String> map, String s, String s2, final HttpBusinessCallback businessCallback);

    public abstract void upLoadPic(String url, String picField, String picFilepath, Map<String, String> map, String s, String s2, final UIProgressRequestListener progressRequestListener, final HttpBusinessCallback businessCallback);

    public abstract void upLoadFiles(String url, List<InputFile> files, Map<String, String> map, String s, String s2, final UIProgressRequestListener progressRequestListener, final HttpBusinessCallback businessCallback);

    public abstract void postFile(String url, String fileField, String filepath, String fileName, String token, Map<String, String> map, String info, String token2, final HttpBusinessCallback businessCallback);

    public String upload(String url, String picField, File file, MediaType mediaType) {
        return null;
    }

    public String upload(String url, Map<String, String> map, String picField, File file, MediaType mediaType) {
        return null;
    }

    protected void log_e(String TAG, String e) {
        if (isDebug) {
            Log.e(TAG, e);
        }
    }

    protected void log_d(String TAG, String e) {
        if (isDebug) {
            Log.d(this.TAG + "---" + TAG, e);
        }
    }

    /**
     * Ignores isDebug. It logs an empty line under TAG, then the text in chunks of at most 2001
     * characters under an empty tag. For example, 4500 characters are logged as 2001, 2001 and
     * 498.
     */
    public static void log(String TAG, String e) {
        Log.d(TAG, "");
        while (e.length() > 2001) {
            Log.d("", e.substring(0, 2001));
            e = e.substring(2001);
        }
        Log.d("", e);
    }

    public static MediaType getImgMediaType(File file) {
        String path = file.getPath();
        return getImgMediaType(path);
    }

    /**
     * The check is a case-sensitive suffix match on "png", with no dot needed. "a.png" gives PNG,
     * while "a.PNG", "b.gif" or any other path gives JPEG.
     */
    public static MediaType getImgMediaType(String path) {
        MediaType mediaType = null;
        if (path.endsWith("png")) {
            mediaType = MEDIA_TYPE_PNG;
        } else {
            mediaType = MEDIA_TYPE_JPG;
        }
        return mediaType;
    }

    /**
     * Holds the form field name, file path and media type for one file. Lists of these are passed
     * to upLoadFiles.
     */
    public static class InputFile {
        private String keyName;
        private String path;
        private MediaType type;

        public InputFile(String keyName, String path, MediaType type) {
            this.keyName = keyName;
            this.path = path;
            this.type = type;
        }

        public String getKeyName() {
            return keyName;
        }

        public String getPath() {
            return path;
        }

        public MediaType getMediaType() {
            return type;
        }
    }

}
