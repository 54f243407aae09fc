// Stand-in for Sobot customer service SDK (com.sobot.chat): a plain screen showing the chat's title and the user.
package com.sobot.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.sobot.chat.api.model.Information;

/**
 * Shows only a centred text with the title, user name and partner id. The SDK's activity runs the
 * live customer-service chat instead.
 */
public class SobotChatActivity extends Activity {
    public static final String EXTRA_INFO = "sobot_information";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Information info = (Information) getIntent().getSerializableExtra(EXTRA_INFO);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        if (info != null) {
            setTitle(info.getTitle());
            text.setText(info.getTitle() + "\n" + info.getUname() + " (" + info.getPartnerid() + ")");
        }
        setContentView(text);
    }
}
