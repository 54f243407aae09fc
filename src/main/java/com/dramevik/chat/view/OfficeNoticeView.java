/*
 * Builds its two rows in code on the first initOfficialNotice call and keeps the official row's
 * subtitle and unread badge as fields; until then refresh and setOfficeMsg change no views. Taps
 * on either row go to the one registered listener, which is read at tap time, so it may be set
 * before or after the rows exist. The unread number is read from OfficialMegUtil on each refresh.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.utils.OfficialMegUtil;

/**
 * The two fixed rows above the conversation list: the official notices, with the newest pushed
 * notice text and the unread count from OfficialMegUtil, and the order messages.
 */
public class OfficeNoticeView extends LinearLayout {

    public interface OnClickOfficeListener {
        void onClickOffice();

        void onClickOrderMsg();
    }

    private OnClickOfficeListener listener;
    private TextView officeMsgView;
    private TextView unreadView;

    public OfficeNoticeView(Context context) {
        this(context, null);
    }

    public OfficeNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Builds the rows (once) and shows the current unread count.
     */
    public void initOfficialNotice() {
        // officeMsgView doubles as the built flag, so repeat calls only refresh the count.
        if (officeMsgView == null) {
            LinearLayout office = row(R.mipmap.ic_launcher, getContext().getString(R.string.xml_official_announcement));
            office.setId(R.id.ll_notice_root);
            // row() stores the subtitle TextView as the row's tag; this cast depends on that.
            officeMsgView = (TextView) office.getTag();
            unreadView = new TextView(getContext());
            unreadView.setTextColor(Color.WHITE);
            unreadView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            unreadView.setGravity(Gravity.CENTER);
            GradientDrawable dot = new GradientDrawable();
            dot.setColor(Color.parseColor("#FE4C43"));
            // A corner radius of half the 18 dp height makes the badge a round dot or pill.
            dot.setCornerRadius(dp(9));
            unreadView.setBackground(dot);
            // Min width equal to the height keeps a single digit round; longer text such as "99+"
            // widens it, with 4 dp side padding.
            unreadView.setMinWidth(dp(18));
            unreadView.setPadding(dp(4), 0, dp(4), 0);
            office.addView(unreadView, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(18)));
            office.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may not be set yet, so a tap then does nothing.
                    if (listener != null) {
                        listener.onClickOffice();
                    }
                }
            });
            addView(office);

            // The order row has no badge, and its subtitle stays hidden because nothing keeps a
            // reference to it.
            LinearLayout order = row(R.mipmap.ic_launcher, getContext().getString(R.string.order_msg));
            order.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickOrderMsg();
                    }
                }
            });
            addView(order);
        }
        refresh();
    }

    /**
     * Shows the unread count again, e.g. after the notices were read.
     */
    public void refresh() {
        if (unreadView == null) {
            return;
        }
        int unread = OfficialMegUtil.getUnreadCount();
        // Counts above 99 are capped: 150 shows "99+", 7 shows "7".
        unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
        // Zero hides the badge instead of showing "0".
        unreadView.setVisibility(unread > 0 ? VISIBLE : GONE);
    }

    /**
     * Shows a newly pushed notice under the official row.
     */
    public void setOfficeMsg(String msg) {
        if (officeMsgView != null) {
            officeMsgView.setText(msg);
            // Null or empty text hides the subtitle, so the title sits alone.
            officeMsgView.setVisibility(TextUtils.isEmpty(msg) ? GONE : VISIBLE);
        }
        // Each new notice also refreshes the badge.
        refresh();
    }

    public void setOnClickOfficeListener(OnClickOfficeListener listener) {
        this.listener = listener;
    }

    /**
     * A row of icon, title and a one-line subtitle; the subtitle view is kept as the row's tag.
     */
    private LinearLayout row(int icon, String title) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(15), dp(10), dp(15), dp(10));
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ImageView iv = new ImageView(getContext());
        iv.setImageResource(icon);
        LayoutParams ivLp = new LayoutParams(dp(48), dp(48));
        ivLp.rightMargin = dp(10);
        row.addView(iv, ivLp);

        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        texts.addView(titleView);
        TextView sub = new TextView(getContext());
        sub.setTextColor(Color.parseColor("#999999"));
        sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        sub.setSingleLine(true);
        sub.setEllipsize(TextUtils.TruncateAt.END);
        // Hidden until setOfficeMsg gives it text.
        sub.setVisibility(GONE);
        texts.addView(sub);
        // Width 0 with weight 1 lets the texts fill the rest of the row after the 48 dp icon and
        // its 10 dp margin.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.setTag(sub);
        return row;
    }

    private int dp(float v) {
        // Rounds to the nearest pixel: 9 dp at density 2.625 is 23.625, plus 0.5 gives 24 px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
