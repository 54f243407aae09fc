/*
 * Shows the viewer's end-of-chat summary and collects a satisfied or dissatisfied rating. startTo
 * packs the peer id, avatar URL, flagId, duration and experience flag into the intent. onCreate
 * reads them back and splits the duration into experience time and paid time when experience was
 * used. It loads the avatar both blurred and circular. Tapping either rating option sends it with
 * the peer id and flagId, then closes the screen without waiting for a reply.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.BaseActivity;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.Utility;

/**
 * 观众结束聊天
 * */

public class ViewerEndActivity extends BaseActivity implements View.OnClickListener {
    @BindView(com.sobot.chat.R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.tv_duration)
    TextView tvExperience;// 体验时长
    @BindView(R.id.ll_discontent)
    LinearLayout ll_discontent;
    @BindView(R.id.ll_satisfaction)
    LinearLayout ll_satisfaction;
    @BindView(R.id.tv_duration_gold)
    TextView tvDurationGold;// 计时时长

    private boolean isUseExperience = false;

    private String liverID = "";
    private String avatarUrl = "";
    private String flagId = "";
    private int time;

    /**
     * Up to this much of the duration counts as experience time; anything beyond it is shown as
     * paid time.
     */
    private static final int EXPERIENCE_TIME = 60;

    /**
     * Overload for chats without experience time.
     */
    public static void startTo(Context context, String liverID, String avatarUrl, String flagId, int time) {
        startTo(context, false, liverID, avatarUrl, flagId, time);
    }

    public static void startTo(Context context, boolean isUseExperience, String liverID, String avatarUrl, String flagId, int time) {
        Intent intent = new Intent(context, ViewerEndActivity.class);
        intent.putExtra("isUseExperience", isUseExperience);
        intent.putExtra("liverID", liverID);
        intent.putExtra("avatarUrl", avatarUrl);
        intent.putExtra("flagId", flagId);
        intent.putExtra("time", time);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideState(Color.BLACK);
        setContentView(R.layout.activity_viewer_end);
        ButterKnife.bind(this);
        liverID = getIntent().getStringExtra("liverID");
        avatarUrl = getIntent().getStringExtra("avatarUrl");
        flagId = getIntent().getStringExtra("flagId");
        // A missing duration reads as 0, which is then formatted and shown as paid time.
        time = getIntent().getIntExtra("time", 0);
        isUseExperience = getIntent().getBooleanExtra("isUseExperience", false);
        // Example: time 90 shows experience 60 and paid 30; time 40 shows experience 40 and hides
        // the paid line. With time over 60, tvDurationGold keeps its layout visibility.
        if (isUseExperience) {
            tvExperience.setVisibility(View.VISIBLE);
            if (time > EXPERIENCE_TIME) {
                tvDurationGold.setText(getString(R.string.gold_chat_time) + " " + Utility.formatTime(time - EXPERIENCE_TIME));
                tvExperience.setText(getString(R.string.experience_chat_time) + " " + Utility.formatTime(EXPERIENCE_TIME));
            }else {
                tvExperience.setText(getString(R.string.experience_chat_time) + " " +Utility.formatTime(time));
                tvDurationGold.setVisibility(View.GONE);
            }
        }else {
            tvDurationGold.setText(getString(R.string.gold_chat_time) + " " +Utility.formatTime(time));
            tvExperience.setVisibility(View.GONE);
        }
        GlideHelper.loadBlur(iv_back, avatarUrl);
        GlideHelper.loadCircle(iv_avatar, avatarUrl);
        ll_discontent.setOnClickListener(this);
        ll_satisfaction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches by reference against the two bound views; clicks from any other view are
        // ignored.
        if (v == ll_discontent) {
            satisfaction(false);
            finish();
        } else if (v == ll_satisfaction) {
            satisfaction(true);
            finish();
        }
    }

    public void satisfaction(boolean isSatisfied) {
        // With a null callback the reply is ignored, and onClick finishes right after the request
        // is started.
        HttpAction.getInstance().satisfaction(liverID, flagId, isSatisfied, null);
    }
}
