/*
 * Hosts a single fragment, chosen by the "FRAGMENTNAME" intent extra, inside R.id.contentFrame
 * with the layout's toolbar hidden. Only "UserAgreementFragment" creates a fragment here. Activity
 * results and permission results are forwarded to the hosted fragment only for a fixed list of
 * names.
 */
package com.dramevik.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import com.dramevik.chat.R;
import com.dramevik.chat.fragment.UserAgreementFragment;

public class FragmentTransparentActivtiy extends BaseActivity {
    private Fragment fragment;
    private String fragmentName;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_mgr);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        fragmentName = getIntent().getStringExtra("FRAGMENTNAME");

        // Names without a case leave fragment null, and initFragment then commits an empty
        // transaction.
        switch (fragmentName) {
            case "UserAgreementFragment":
                if (fragment == null) {
                    fragment = new UserAgreementFragment();
                }
                break;


        }
        initFragment(fragmentName);
    }

    private void initFragment(String FRAGMENTNAME) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A fragment not yet added replaces whatever is in contentFrame, tagged with its name; an
        // already-added one is hidden instead.
        if (fragment != null) {
            if (!fragment.isAdded()) {
                transaction.replace(R.id.contentFrame, fragment, FRAGMENTNAME).show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        // commitAllowingStateLoss lets the commit go ahead even after state was saved, at the cost
        // of losing it if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragment only for the listed names; for any other name the activity
        // keeps them.
        switch (fragmentName) {
            case "IdentityAuthFragment":
            case "ChioceAddressFragment":
            case "EditInfoFragment":
                fragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only "EditInfoFragment" receives permission results; other hosted fragments never see
        // them.
        switch (fragmentName) {
            case "EditInfoFragment":
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


}
