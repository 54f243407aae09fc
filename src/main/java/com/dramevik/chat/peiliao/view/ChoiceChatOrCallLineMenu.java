/*
 * show builds a new Dialog on each call from three full-width rows made by item, each running its
 * Runnable on click. The listener is read at click time, so setListener works before or after
 * show. The window is pinned to the bottom at full width.
 */
package com.dramevik.chat.peiliao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevik.chat.R;

/**
 * A bottom menu for a past call partner: call again, send a message, or cancel. The menu closes
 * before the chosen action runs.
 */
public class ChoiceChatOrCallLineMenu {

    public interface OnClickListener {
        void onClickCallLine();

        void onClickChat();
    }

    private final Context context;
    /**
     * May be null; both actions then only close the menu.
     */
    private OnClickListener listener;

    public ChoiceChatOrCallLineMenu(Context context) {
        this.context = context;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // final so the click Runnables can dismiss it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(item("Video call", new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickCallLine();
                }
            }
        }));
        root.addView(item("Message", new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickChat();
                }
            }
        }));
        // Cancel only dismisses; no listener method runs.
        root.addView(item(context.getString(R.string.cancel), new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background replaces the dialog's default one, so only the white
            // rows show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView item(String text, final Runnable action) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 50dp in pixels: density 3 gives rows 150px tall.
        int h = (int) (50 * context.getResources().getDisplayMetrics().density);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
        return tv;
    }
}
