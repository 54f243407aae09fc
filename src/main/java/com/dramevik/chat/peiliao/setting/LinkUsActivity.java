/*
 * A static startTo opens this screen from a context; it supplies only the activity_link_us layout
 * and the link_us title to its toolbar base class.
 */
package com.dramevik.chat.peiliao.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseToolbarActivity;

public class LinkUsActivity extends BaseToolbarActivity {
    public static void startTo(Context context) {
        // The context must be non-null, as nothing here checks it.
        context.startActivity(new Intent(context, LinkUsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_link_us;
    }

    @Override
    protected void setViewData() {
        setTitle(getString(R.string.link_us));
    }


}
