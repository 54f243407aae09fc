/*
 * Checks HttpAction.httpPost2 against the test server after a login. A user-centre request
 * carrying the uid and token must succeed with a body containing code "200" and the caller's uid.
 * A request to a page that does not exist must reach onFailure instead, with 404 under "key_call",
 * and that callback must run on the main thread. Each anonymous HttpBusinessCallback overrides
 * only one method, so the type must supply bodies for the rest.
 */
package com.telmevik.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.funaction.HttpAction;
import com.telmevik.web.handle.HttpBusinessCallback;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class HttpClientTest extends AppTestBase {

    @Test
    public void headersIdentifyTheCallerAndAServerErrorReachesOnFailureOnTheMainThread() {
        loginAs("viewer1", "viewer1pw");
        // One-element arrays let the anonymous callbacks store results that the polling conditions
        // and assertions read afterwards.
        final String[] reply = new String[1];
        final Map<String, ?>[] failure = new Map[1];
        final boolean[] onMain = new boolean[1];
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.loginInfo.uid);
        HttpAction.getInstance().httpPost2(AppConfig.getUserCenter, params, App.loginInfo.uid, App.loginInfo.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }
        });
        waitUntil("the user centre", () -> reply[0] != null);
        // The reply itself is the assertion message, so a failure prints the server's body.
        assertTrue(reply[0], reply[0].contains("\"code\":\"200\"") && reply[0].contains(App.loginInfo.uid));

        HttpAction.getInstance().httpPost2(AppConfig.BASE_URL + "no/such/page", params, App.loginInfo.uid, App.loginInfo.token, new HttpBusinessCallback() {
            @Override
            public void onFailure(Map<String, ?> errorMap) {
                failure[0] = errorMap;
                // Records the thread at the moment of the callback, so the assertion after the
                // wait can check where onFailure ran.
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        waitUntil("the failure", () -> failure[0] != null);
        // The int 404 is boxed here, so this passes only if the map holds an Integer. A Long 404
        // would not be equal.
        assertEquals(404, failure[0].get("key_call"));
        assertTrue(onMain[0]);
    }
}
