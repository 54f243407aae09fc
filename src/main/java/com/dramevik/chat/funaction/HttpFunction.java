package com.dramevik.chat.funaction;

import com.telmevik.web.HttpManager;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.telmevik.web.okhttp3.OkHttpManager;
import com.telmevik.web.okhttp3.UIProgressRequestListener;

import java.util.List;
import java.util.Map;

/**
 * A thin wrapper. Every call goes to one OkHttpManager, created for each HttpFunction object.
 * Subclasses use the protected upload methods.
 */
public class HttpFunction {

    private HttpManager mHttpManager = new OkHttpManager();

    /**
     * Compared as text, not as a number, by isSuc.
     */
    public static final int SUC_OK = 200;


    /**
     * set Version
     *
     * @param versionCode 版本
     * @param osInfo      信息
     */
    public void setVersion(int versionCode, String osInfo) {
        mHttpManager.setVersion(versionCode, osInfo);
    }


    /**
     * get请求
     *
     * @param url      url
     * @param params   params
     * @param callback callback
     */
    public void httpGet(String url, Map<String, String> params, HttpBusinessCallback callback) {
        // The first argument picks the method: 0 here for GET and 1 in httpPost for POST. Both
        // must stay in step with what HttpManager.Request expects.
        mHttpManager.Request(0, url, params, callback);
    }


    /**
     * post请求
     *
     * @param url      url
     * @param params   params
     * @param callback callback
     */
    public void httpPost(String url, Map<String, String> params, HttpBusinessCallback callback) {
        mHttpManager.Request(1, url, params, callback);
    }

    /**
     * get请求
     *
     * @param url      url
     * @param params   params
     * @param etag     etag
     * @param callback callback
     */
    public void httpGet2(String url, Map<String, String> params, String name, String etag, HttpBusinessCallback callback) {
        // Same 0/1 switch as httpGet, but Request2 also takes name and etag.
        mHttpManager.Request2(0, url, params, name, etag, callback);
    }


    /**
     * post请求
     *
     * @param url      url
     * @param params   params
     * @param callback callback
     */
    public void httpPost2(String url, Map<String, String> params, String name, String etag, HttpBusinessCallback callback) {
        mHttpManager.Request2(1, url, params, name, etag, callback);
    }

    /**
     * Unlike httpPost2, this goes through HttpManager.postRequest, not Request2.
     */
    public void postRequest(String url, Map<String, String> params, String name, String etag, HttpBusinessCallback callback) {
        mHttpManager.postRequest(url, params, name, etag, callback);
    }

    /**
     * 上传图片文件
     *
     * @param url      url
     * @param fileName fileName
     * @param filePath filePath
     * @param params   params
     * @param callback callback
     */
    protected void postFile(String url, String fileName, String filePath, Map<String, String> params, String type, String md5, HttpBusinessCallback callback) {
        mHttpManager.upLoadPic(url, fileName, filePath, params, type, md5, callback);
    }

    /**
     * 上传文件
     *
     * @param url      url
     * @param fieldNme fieldNme
     * @param fileName fileName
     * @param filePath filePath
     * @param params   params
     * @param callback callback
     */
    protected void postFile(String url, String fieldNme, String fileName, String filePath, String contentType, Map<String, String> params, String type, String md5, HttpBusinessCallback callback) {
        mHttpManager.postFile(url, fieldNme, fileName, filePath, contentType, params, type, md5, callback);
    }


    /**
     * 上传图片文件 处理进度
     *
     * @param url      url
     * @param fileName fileName
     * @param filePath filePath
     * @param params   params
     * @param callback callback
     */
    protected void postFile(String url, String fileName, String filePath, Map<String, String> params, String type, String md5, UIProgressRequestListener uiProgressRequestListener, HttpBusinessCallback callback) {
        // Same upload as the overload without a listener, but progress is reported through
        // uiProgressRequestListener.
        mHttpManager.upLoadPic(url, fileName, filePath, params, type, md5, uiProgressRequestListener, callback);
    }

    /**
     * post multi files
     *
     * @param url      url
     * @param files    files
     * @param params   params
     * @param type     type
     * @param md5      md5
     * @param callback callback
     */
    protected void postFiles(String url, List<HttpManager.InputFile> files, Map<String, String> params, String type, String md5, UIProgressRequestListener uiProgressRequestListener, HttpBusinessCallback callback) {
        mHttpManager.upLoadFiles(url, files, params, type, md5, uiProgressRequestListener, callback);
    }

    /**
     * String comparison: only the exact text "200" counts as success. Null, " 200" or "200.0" all
     * return false.
     */
    public static boolean isSuc(String code) {
        return (SUC_OK + "").equals(code);
    }

}
