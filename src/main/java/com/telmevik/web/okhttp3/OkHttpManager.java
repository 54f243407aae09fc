/*
 * Sends HTTP requests through OkHttp for the HttpManager contract: form GET and POST, JSON POST,
 * blocking GETs and posts, and multipart uploads of one or more files. Every method that sends a
 * request gets the same lazily built OkHttpClient from getClient. Methods that take lid and
 * authCode go through getClient2, which puts auth headers on a Request.Builder that the caller
 * must then use to build its request. Asynchronous calls report either a body string or an error
 * map whose "key_call" and "key_exception" entries hold the Call and the IOException, or the HTTP
 * status code and message. Only Request2 hands results to the main thread through the Handler; the
 * other async methods call back on OkHttp's worker thread, and the blocking ones must run off the
 * main thread.
 */
package com.telmevik.web.okhttp3;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.telmevik.web.HttpManager;
import com.telmevik.web.callback.HttpCallback;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用okhttp3.0请求网络
 */
public class OkHttpManager extends HttpManager {
    /**
     * Content type of the body built by the JSON postRequest overload.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");

    /**
     * Single client shared by every request; getClient creates it on first use, and getClient2
     * reassigns the same instance to it.
     */
    private OkHttpClient okHttpClientNormal;

    /**
     * Bound to the main looper, so runnables posted by postOnSuccess and postOnFailure run on the
     * Android UI thread rather than on OkHttp's dispatcher thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Defers callback.onSuccess to the main thread; the callback is checked for null only when the
     * posted runnable runs.
     */
    private void postOnSuccess(final HttpCallback callback, final String result) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        }
    }

    /**
     * Main-thread counterpart of postOnSuccess for the error map; the map is passed on as built.
     */
    private void postOnFailure(final HttpCallback callback, final Map<String, ?> errorMap) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(errorMap);
                    }
                }
            });
        }
    }

    private void init() {

    }

    /**
     * Sends a form request asynchronously. Method 0 makes a GET to the URL that restructureURL
     * returns for the params; any other value makes a POST with the params as url-encoded form
     * fields. A null or empty url, or null params, returns at once without calling the callback.
     * Callbacks run on OkHttp's worker thread, so a callback that touches views must switch
     * threads itself.
     */
    @Override
    public void Request(int method, final String url, Map<String, String> requestParams, final HttpCallback callback) {
        if (url == null || url.equals("")) {
            return;
        }

        if (requestParams == null) {
            return;
        }

        init();

        OkHttpClient okHttpClient = getClient();

        Request request = null;

        // Only 0 selects GET; for example, 1, 2 or -1 all fall through to the POST branch.
        if (method == 0) {  //get请求

            String getParam = restructureURL(0, url, requestParams);
            request = new Request.Builder().url(getParam).build();   //集成url和拼接参数

        } else { //post请求
            //创建一个FormBody.Builder 添加表单参数
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }

            RequestBody body = builder.build();

            restructureURL(0, url, requestParams);

            request = new Request.Builder().url(url).post(body).build();
        }

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Network failure with no HTTP response: the map holds the Call and the
                // IOException under the same keys that the HTTP-error branch uses for the status
                // code and message.
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("key_call", call);
                errorMap.put("key_exception", e);

                Log.d("x.j:", "url:" + url + "KEY_EXCEPTION:" + e + "errorMsg:" + call.toString());

                if (callback != null) {
                    callback.onFailure(errorMap);
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // isSuccessful covers codes 200 to 299. string() reads the whole body into memory
                // and closes it, so it can be read only once per response.
                if (response.isSuccessful()) {
                    String str = response.body().string();

                    log_d(url, str);

                    if (callback != null) {
                        callback.onSuccess(str);
                    }
                } else {
                    // For a non-2xx status, "key_call" holds an Integer code and "key_exception"
                    // the reason phrase, for example 404 and "Not Found". Receivers must check the
                    // value types before casting.
                    Map<String, Object> errorMap = new HashMap<>();
                    errorMap.put("key_call", response.code());
                    errorMap.put("key_exception", response.message());

                    log_d("x.j:", "url:" + url);
                    log_d("x.j:", "errorCode:" + response.code());
                    log_d("x.j:", "errorMsg:" + response.message());
                    // Closing the unread body releases the connection back to the client's pool.
                    response.body().close();

                    if (callback != null) {
                        callback.onFailure(errorMap);
                    }
                }
            }
        });
    }

    /**
     * Builds the request the same way as Request, with the same method switch. The builder first
     * receives the lid and authCode headers from getClient2, and results are posted to the main
     * thread through postOnSuccess and postOnFailure.
     */
    @Override
    public void Request2(int method, final String url, Map<String, String> requestParams, String lid, String authCode, final HttpBusinessCallback callback) {
        if (url == null || url.equals("")) {
            return;
        }

        if (requestParams == null) {
            return;
        }

        init();

        Request request = null;

        // The builder must be created here and pass through getClient2 before url(...) is set, so
        // the headers it adds end up in the built request.
        Request.Builder builder = new Request.Builder();
        OkHttpClient okHttpClient = getClient2(authCode, lid, builder);

        if (method == 0) {  //get请求

            String getParam = restructureURL(0, url, requestParams);
            request = builder.url(getParam).build();   //集成url和拼接参数

        } else { //post请求
            //创建一个FormBody.Builder 添加表单参数
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                formBodyBuilder.add(entry.getKey(), entry.getValue());
            }

            RequestBody body = formBodyBuilder.build();

            restructureURL(0, url, requestParams);

            request = builder.url(url).post(body).build();
        }
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("key_call", call);
                errorMap.put("key_exception", e);

                log_d("x.j:", "url:" + url + "==>KEY_EXCEPTION:" + e + "errorMsg:" + call.toString());

                postOnFailure(callback, errorMap);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                //此处调用的response.body()是ResponseBody

                if (response.isSuccessful()) {

                    String str = response.body().string();

                    log_d(url, str);

                    postOnSuccess(callback, str);
                } else {
                    Map<String, Object> errorMap = new HashMap<>();
                    errorMap.put("key_call", response.code());
                    errorMap.put("key_exception", response.message());

                    log_d("x.j:", "url:" + url);
                    log_d("x.j:", "errorCode:" + response.code());
                    log_d("x.j:", "errorMsg:" + response.message());
                    response.body().close();

                    postOnFailure(callback, errorMap);
                }
            }
        });
    }


    /**
     * 获取网络资源
     *
     * @param url
     * @param requestParams
     * @return
     */
    @Override
    public String getRequest(String url, Map<String, String> requestParams) {
        // Blocks the calling thread with execute(), so it must not run on the Android main thread.
        // It returns the body for any status code, not only 2xx, and returns null for a null or
        // empty url or when the call throws IOException.
        if (url == null || url.equals("")) {
            return null;
        }

        init();

        String getParam = restructureURL(0, url, requestParams);
        OkHttpClient okHttpClient = getClient();

        Request request = new Request.Builder().url(getParam).build();

        try {
            // execute() throws IOException only for transport failures; an HTTP error status still
            // yields a Response, whose body is read below.
            Response response = okHttpClient.newCall(request).execute();

            String str = response.body().string();
            return str;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Posts the params as one JSON object with the headers from getClient2, and returns the JSON
     * text it sent rather than the server's reply. The reply arrives later through callback on
     * OkHttp's worker thread. For example, params {name=a, age=3} go out as a body like
     * {"name":"a","age":"3"}, with every value sent as a string.
     */
    @Override
    public String postRequest(String url, Map<String, String> requestParams, String lid, String authCode, final HttpBusinessCallback callback) {
        init();

        Request.Builder builder = new Request.Builder();
        OkHttpClient okHttpClient = getClient2(authCode, lid, builder);

        Request request = null;

        String json = getJson(requestParams);

        // getJson always returns the result of JSONObject.toString, so this branch is always
        // taken.
        if (json != null) {
            RequestBody body = RequestBody.create(JSON, json);

            request = builder.url(url).post(body).build();

            restructureURL(0, url, requestParams);
        }

        // The catch covers only errors thrown while creating and enqueuing the call; failures of
        // the request itself arrive in onFailure.
        try {
            Call call = okHttpClient.newCall(request);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    Map<String, Object> errorMap = new HashMap<>();
                    errorMap.put("key_call", call);
                    errorMap.put("key_exception", e);

                    if (callback != null) {
                        callback.onFailure(errorMap);
                    }
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    //此处调用的response.body()是ResponseBody

                    if (response.isSuccessful()) {

                        String str = response.body().string();

                        log_d(url, str);

                        if (callback != null) {
                            callback.onSuccess(str);
                        }
                    } else {
                        Map<String, Object> errorMap = new HashMap<>();
                        errorMap.put("key_call", response.code());
                        errorMap.put("key_exception", response.message());

                        log_d("x.j:", "url:" + url);
                        log_d("x.j:", "errorCode:" + response.code());
                        log_d("x.j:", "errorMsg:" + response.message());
                        response.body().close();

                        if (callback != null) {
                            callback.onFailure(errorMap);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }


    /**
     * 提交请求
     *
     * @param url
     * @param requestBody
     * @return
     */
    public String postRequest(String url, RequestBody requestBody) {
        // Blocking post of a body the caller built. It waits for the reply, returns its body for
        // any status code, and returns null on a null or empty url or on IOException.
        if (url == null || url.equals("")) {
            return null;
        }
        init();

        OkHttpClient okHttpClient = getClient();

        Request request = new Request.Builder().url(url).post(requestBody).build();

        try {
            Response response = okHttpClient.newCall(request).execute();

            String str = response.body().string();
            return str;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 提交请求
     *
     * @param url
     * @param requestBody
     */
    public void postRequest(final String url, RequestBody requestBody, final HttpCallback callback) {
        // Asynchronous post of a caller-built body. callback must be non-null, because onFailure
        // and the success branch call it without checking.
        if (url == null || url.equals("")) {
            return;
        }

        init();
        OkHttpClient okHttpClient = getClient();

        Request request = new Request.Builder().url(url).post(requestBody).build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("key_call", call);
                errorMap.put("key_exception", e);

                callback.onFailure(errorMap);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    String str = response.body().string();
                    callback.onSuccess(str);
                } else {
                    Map<String, Object> errorMap = new HashMap<>();
                    errorMap.put("key_call", response.code());
                    errorMap.put("key_exception", response.message());

                    log_d("x.j:", "url:" + url + "errorCode:" + response.code() + "errorMsg:" + call.toString());
                    response.body().close();

                    if (callback != null) {
                        callback.onFailure(errorMap);
                    }
                }
            }
        });
    }


    /**
     * Copies each entry with a non-null key and value into a JSONObject, so {a=1, b=null} becomes
     * {"a":"1"}. A JSONException stops the loop, and the entries added so far are still returned.
     * params must not be null, since its entrySet is read directly.
     */
    private String getJson(Map<String, String> params) {

        JSONObject jsonObject = new JSONObject();
        boolean exception = false;

        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> item = iterator.next();
            String key = item.getKey();
            String value = item.getValue();

            if (key != null && value != null) {
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                    exception = true;
                }
            }

            if (exception) {
                break;
            }

        }

        return jsonObject.toString();
    }


    /**
     * 文件上传（同步上传，不能在android 主线程中运行）
     *
     * @param url     http请求地址
     * @param keyName 文件名
     * @param file    待传输文件
     * @param type    文件类型
     * @return
     */
    @Override
    public String upload(String url, String keyName, File file, MediaType type) {
        // Blocking: waits on execute() and returns the response body for any status, or null if
        // the call throws IOException.
        Request request = getFileUploadRequest(url, keyName, file, type);

        OkHttpClient okHttpClient = getClient();

        String resonseStr = null;
        try {
            Response response = okHttpClient.newCall(request).execute();
            resonseStr = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resonseStr;
    }

    /**
     * 带参数的文件上传（同步上传，不能在android 主线程中运行）
     *
     * @param url       http请求地址
     * @param params    请求参数：键值对
     * @param keyName   文件名
     * @param file      待传输文件
     * @param mediaType
     * @return
     */
    @Override
    public String upload(String url, Map<String, String> params, String keyName, File file, MediaType mediaType) {
        // Same as the single-file upload, except the multipart body also carries each params entry
        // as a plain form field after the file part.
        Request request = getFileUploadRequest(url, params, keyName, file, mediaType);

        OkHttpClient okHttpClient = getClient();
        String resonse = null;
        try {
            Response response = okHttpClient.newCall(request).execute();
            resonse = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resonse;
    }

    @Override
    public void download() {

    }

    /**
     * 获取上传文件请求
     *
     * @param url      http请求地址
     * @param keyName  文件名
     * @param file     待传输文件
     * @param fileType 上传文件的类型
     * @return
     */
    private Request getFileUploadRequest(String url, final String keyName, File file, MediaType fileType) {
        // No setType call is made, so OkHttp's default multipart/mixed type is used, unlike the
        // FORM type set by the callback-based upload methods. If the file is missing, or keyName
        // is null or empty, no part is added and build() throws IllegalStateException, because
        // OkHttp requires at least one part.
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        if (file.exists() && null != keyName && !"".equals(keyName)) {
            multipartBodyBuilder.addFormDataPart(keyName, file.getName(), RequestBody.create(fileType, file));
        }
        MultipartBody multipartBody = multipartBodyBuilder.build();
        Request request = new Request.Builder().url(url).post(multipartBody).build();
        return request;
    }

    /**
     * 获取带参数的上传文件请求体
     *
     * @param url      http请求地址
     * @param params
     * @param keyName  文件名
     * @param file     待传输文件
     * @param fileType 上传文件的类型
     * @return
     */
    private Request getFileUploadRequest(String url, Map<String, String> params, final String keyName, File file, MediaType fileType) {
        // With a missing file, the params entries still supply parts; only a missing file combined
        // with empty params leaves the body empty and makes build() throw.
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        if (file.exists() && null != keyName && !"".equals(keyName)) {
            multipartBodyBuilder.addFormDataPart(keyName, file.getName(), RequestBody.create(fileType, file));
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        MultipartBody multipartBody = multipartBodyBuilder.build();
        Request request = new Request.Builder().url(url).post(multipartBody).build();
        return request;
    }

    /**
     * 获取图片上传的请求体对象
     *
     * @param url
     * @param keyName
     * @param file
     * @return
     */
    public static Request getPicUploadRequest(String url, final String keyName, File file) {
        // Only builds the request, with no auth headers; the caller sends it. The type is picked
        // from the file-name suffix, case-sensitively: "a.jpg" gets image/jpg, while "a.png" and
        // any other name, including "a.JPG", get image/png.
        MediaType PNG_TYPE = MediaType.parse("image/png");
        MediaType JPG_TYPE = MediaType.parse("image/jpg");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        if (file.exists() && null != keyName && !"".equals(keyName)) {

            MediaType mediaType = PNG_TYPE;
            if (file.getName().endsWith(".jpg")) {
                mediaType = JPG_TYPE;
            }
            if (file.getName().endsWith(".png")) {
                mediaType = PNG_TYPE;
            }

            builder.addFormDataPart(
                    keyName,
                    file.getName(),
                    RequestBody.create(mediaType, file));
        }
        MultipartBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        return request;
    }

    /**
     * 上传图片/文本等
     *
     * @param url       文件上传地址
     * @param keyName   文件标识
     * @param filePath  待上传文件路径
     * @param params    请求参数
     * @param lid       用户身份标识
     * @param authCode  授权码
     * @param callback
     */
    @Override
    public void upLoadPic(String url, final String keyName, String filePath, Map<String, String> params, String lid, String authCode, final HttpBusinessCallback callback) {
        // Delegates with a null listener, so the body is posted without the progress wrapper.
        upLoadPic(url, keyName, filePath, params, lid, authCode, null, callback);
    }

    @Override
    public void postFile(String action, final String audio, final String audioPath, final String image,
                         final String imagePath, Map<String, String> params, String lid,
                         String authCode, final HttpBusinessCallback callback) {

        // Both paths must be non-null, since new File(null) throws NullPointerException. A path to
        // a missing file, or a null or empty field name, just skips that part.
        File fileAudio = new File(audioPath);
        File fileImage = new File(imagePath);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // Form fields go in first, then the audio part, then the image part, and the body keeps
        // that order.
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> item = iterator.next();

            builder.addFormDataPart(item.getKey(), item.getValue());
        }

        restructureURL(0, action, params);

        if (fileAudio.exists() && null != audio && !"".equals(audio)) {
            builder.addFormDataPart(audio, fileAudio.getName(), RequestBody.create(getImgMediaType(fileAudio), fileAudio));
        }

        if (fileImage.exists() && null != image && !"".equals(image)) {
            builder.addFormDataPart(image, fileImage.getName(), RequestBody.create(getImgMediaType(fileImage), fileImage));
        }

        MultipartBody body = builder.build();

        Request.Builder requestBuilder = new Request.Builder();
        // Headers are put on requestBuilder here, before url and post build the request.
        OkHttpClient okHttpClient = getClient2(authCode, lid, requestBuilder);

        Request request = requestBuilder.url(action).post(body).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("key_call", call);
                errorMap.put("key_exception", e);

                // callback is called here without a null check, unlike in onResponse, so it must
                // be non-null to report network failures.
                callback.onFailure(errorMap);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    String str = response.body().string();

                    if (callback != null) {
                        callback.onSuccess(str);
                    }
                } else {
                    Map<String, Object> errorMap = new HashMap<>();
                    errorMap.put("key_call", response.code());
                    errorMap.put("key_exception", response.message());
                    response.body().close();

                    if (callback != null) {
                        callback.onFailure(errorMap);
                    }
                }
            }
        });
    }

    /**
     * 上传图片/文本等
     *
     * @param url       文件上传地址
     * @param keyName   文件标识
     * @param filePath  待上传文件路径
     * @param params    请求参数
     * @param lid       用户身份标识
     * @param authCode  授权码
     * @param listener  进度监听器
     * @param callback  回调
     */
    @Override
    public void upLoadPic(String url, final String keyName, String filePath,
                          Map<String, String> params, String lid, String authCode, final UIProgressRequestListener listener,
                          final HttpBusinessCallback callback) {

        // Fields from params are added before the file part. The file is skipped if it does not
        // exist or if keyName is null or empty.
        File file = new File(filePath);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> item = iterator.next();

            builder.addFormDataPart(item.getKey(), item.getValue());
        }

        restructureURL(0, url, params);

        if (file.exists() && null != keyName && !"".equals(keyName)) {

            // keyName serves as both the field name and the type selector: "video" and "audio"
            // (case-sensitive) use the MEDIA_TYPE_VIDEO and MEDIA_TYPE_AUDIO constants, and any
            // other name goes through getImgMediaType.
            if (keyName.equals("video")) {
                builder.addFormDataPart(keyName, file.getName(), RequestBody.create(MEDIA_TYPE_VIDEO, file));
            } else if (keyName.equals("audio")) {
                builder.addFormDataPart(keyName, file.getName(), RequestBody.create(MEDIA_TYPE_AUDIO, file));
            } else {
                builder.addFormDataPart(keyName, file.getName(), RequestBody.create(getImgMediaType(file), file));
            }
        }

        MultipartBody body = builder.build();

        Request.Builder requestBuilder = new Request.Builder();
        OkHttpClient okHttpClient = getClient2(authCode, lid, requestBuilder);

        Request request = null;

        // Only when a listener is given is the body wrapped by ProgressHelper; the wrapper is then
        // the body that OkHttp writes.
        if (listener != null) {
            request = requestBuilder.url(url).post(ProgressHelper.addProgressRequestListener(body, listener)).build();
        } else {
            request = requestBuilder.url(url).post(body).build();
        }

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("key_call", call);
                errorMap.put("key_exception", e);

                // As in postFile, a null callback cannot receive network failures here.
                callback.onFailure(errorMap);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    String str = response.body().string();

                    if (callback != null) {
                        callback.onSuccess(str);
                    }
                } else {
                    Map<String, Object> errorMap = new HashMap<>();
                    errorMap.put("key_call", response.code());
                    errorMap.put("key_exception", response.message());
                    response.body().close();

                    if (callback != null) {
                        callback.onFailure(errorMap);
                    }
                }
            }
        });
    }

    @Override
    public void upLoadFiles(String url, List<InputFile> files, Map<String, String> params, String lid, String authCode, UIProgressRequestListener listener, HttpBusinessCallback callback) {
        // params must be non-null. files may be null or empty, which leaves only the form fields
        // in the body.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> item = iterator.next();

            builder.addFormDataPart(item.getKey(), item.getValue());
        }

        restructureURL(0, url, params);

        if (files != null && !files.isEmpty()) {
            for (InputFile inputFile : files) {
                File file = new File(inputFile.getPath());
                if (file.exists() && !TextUtils.isEmpty(inputFile.getKeyName())) {
                    // Each file field gets "[]" appended, so keyName "photos" becomes "photos[]"
                    // and several files can share one array-style field name. Files that don't
                    // exist or lack a key name are skipped without notice.
                    builder.addFormDataPart(inputFile.getKeyName() + "[]", file.getName(), RequestBody.create(inputFile.getMediaType(), file));
                }
            }
        }

        MultipartBody body = builder.build();

        Request.Builder requestBuilder = new Request.Builder();
        OkHttpClient okHttpClient = getClient2(authCode, lid, requestBuilder);

        Request request = null;

        if (listener != null) {
            request = requestBuilder.url(url).post(ProgressHelper.addProgressRequestListener(body, listener)).build();
        } else {
            request = requestBuilder.url(url).post(body).build();
        }

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("key_call", call);
                errorMap.put("key_exception", e);

                // As in upLoadPic, onFailure calls callback without a null check.
                callback.onFailure(errorMap);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    String str = response.body().string();

                    if (callback != null) {
                        callback.onSuccess(str);
                    }
                } else {
                    Map<String, Object> errorMap = new HashMap<>();
                    errorMap.put("key_call", response.code());
                    errorMap.put("key_exception", response.message());
                    response.body().close();

                    if (callback != null) {
                        callback.onFailure(errorMap);
                    }
                }
            }
        });

    }

    /**
     * Builds the shared client on the first call, with 60-second connect and read timeouts and
     * OkHttp's default for writes, and returns that same instance on every later call.
     */
    private OkHttpClient getClient() {

        if (okHttpClientNormal == null) {
            okHttpClientNormal = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }

        return okHttpClientNormal;
    }


    /**
     * Returns the shared client and, as a side effect, adds AUTHORIZECODE, LID, v and app headers
     * plus a fixed User-Agent to the caller's builder. header() replaces any User-Agent already
     * set, while addHeader appends, so calling this twice on one builder repeats the first four
     * headers.
     */
    private OkHttpClient getClient2(String authCode, String lid, Request.Builder builder) {

        okHttpClientNormal = getClient();

        // Headers are added unless both authCode and lid consist only of CJK ideographs; for
        // example, authCode "abc" makes isChinese false, so the headers are added. A null value
        // for either throws NullPointerException inside isChinese.
        if (!isChinese(authCode) || !isChinese(lid)) {
            builder.addHeader("AUTHORIZECODE", authCode)
                    .addHeader("LID", lid)
                    .addHeader("v", "" + version)
                    .addHeader("app", app)
                    .header("User-Agent", "qiyuLive/3.0.0 (Android; http/3.2.0)");

            log_d("okhttp header", lid + "--" + version + "---" + app);
        }

        return okHttpClientNormal;
    }

    /**
     * Returns false at the first char outside 0x4E00 up to but not including 0x9FA5, the CJK
     * Unified Ideographs range, and true if every char lies inside it.
     */
    private boolean isChinese(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!(0x4E00 <= c && c < 0x9FA5)) {//非中文字符
                return false;
            }
        }
        return true;
    }
}
