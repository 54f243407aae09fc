/*
 * Wraps a RequestBody and a listener in a ProgressRequestBody, which the upload methods post in
 * place of the plain body.
 */
package com.telmevik.web.okhttp3;

import okhttp3.RequestBody;

public class ProgressHelper {
    public static ProgressRequestBody addProgressRequestListener(RequestBody requestBody, ProgressRequestListener listener){

        //这里生成一个包裹RequestBody
        //返回的是可监听的RequestBody
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody,listener);

        return progressRequestBody;

    }
}
