/*
 * Opens the transparent fragment host with the fragment name as an extra. It checks that the host
 * puts UserAgreementFragment in its content frame and that the fragment's root view is a WebView
 * loading the agreement page from the app's assets.
 */
package com.dramevik.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.fragment.UserAgreementFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserAgreementTest extends AppTestBase {

    @Test
    public void theHostShowsTheAgreementFromTheAssets() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentTransparentActivtiy.class)
                .putExtra("FRAGMENTNAME", "UserAgreementFragment");
        FragmentTransparentActivtiy host = Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent).setup().get();
        UserAgreementFragment fragment = (UserAgreementFragment) host.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // The cast relies on the fragment's root view being the WebView itself; Robolectric's
        // shadow records the last URL handed to it instead of rendering the page.
        assertEquals("file:///android_asset/user_agreement.html", shadowOf((WebView) fragment.getView()).getLastLoadedUrl());
    }
}
