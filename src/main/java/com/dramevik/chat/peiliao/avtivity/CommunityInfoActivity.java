/*
 * Shows one community post from the extras of its launching intent, and lets the user go back or
 * toggle the heart. onCreate binds the views with ButterKnife before anything touches them, names
 * the cover for the shared-element transition, then fills in the cover, nickname and signature.
 * onClick handles the back arrow and the heart. onDestroy releases the binding made in onCreate.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A community post opened from CommunityFragment: the cover (drawable id in "cover", the shared
 * element "imageView"), the author's "name" and the post's "signature". The heart marks it liked.
 */
public class CommunityInfoActivity extends BaseActivity {

    /**
     * Views bound by CommunityInfoActivity_ViewBinding.
     */
    ImageView ivCover;
    ImageView ivBack;
    TextView tvNickname;
    TextView tvSignature;
    ImageView ivHeart;
    RelativeLayout llCommunityInfo;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_info);
        unbinder = ButterKnife.bind(this);
        // The name has to match the one the launching screen gave its view, or the shared-element
        // transition has no target to animate.
        ViewCompat.setTransitionName(ivCover, "imageView");

        // 0 is the default when no cover was passed, and the check then keeps the layout's own
        // image rather than setting resource 0.
        int cover = getIntent().getIntExtra("cover", 0);
        if (cover != 0) {
            ivCover.setImageResource(cover);
        }
        tvNickname.setText(getIntent().getStringExtra("name"));
        tvSignature.setText(getIntent().getStringExtra("signature"));

        ivBack.setOnClickListener(this);
        ivHeart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == ivBack) {
            onBackPressed();
        } else if (v == ivHeart) {
            // Flips only the view's selected state, which the heart's look follows; nothing else
            // here records the like.
            ivHeart.setSelected(!ivHeart.isSelected());
        }
    }

    @Override
    public void onBackPressed() {
        // Plays the shared-element transition back to the list.
        supportFinishAfterTransition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super and relies on onCreate having set unbinder.
        unbinder.unbind();
    }
}
