/*
 * Base for the order screens that sets up a shared title bar. Subclasses call initTitleBar after
 * setContentView, because it looks up the bar's back arrow, title and extra text by id in the
 * current layout. Tapping the back arrow finishes the activity.
 */
package com.dramevik.chat.peiliao.order;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;

public class OrderBaseActivity extends BaseActivity {

    ImageView ivBack;
    TextView tvTitle, tvOther;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * tvOther is looked up here but left unchanged.
     */
    protected void initTitleBar(@StringRes int id) {
        ivBack = findViewById(R.id.iv_title_back);
        tvTitle = findViewById(R.id.tv_title_title);
        tvOther = findViewById(R.id.tv_title_other);
        tvTitle.setText(id);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
