/*
 * Builds the whole input bar in code and keeps one InputMode that decides which of its views show.
 * Taps and touches go through setInputMode or onTalkTouch, which update the views and the keyboard
 * and then call back into the ChatView given by setChatView; until it is set, taps only change the
 * look. setData should come before emoticon mode is first opened, because the emoticon pager is
 * built lazily from its fragment manager. It should also come before voice input, because only
 * then can the microphone permission be asked.
 */
package com.dramevik.chat.fragment.privateChat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.adapter.EmotionAdapter;

/**
 * The chat's input bar: a text box with emoticons and send, a hold-to-talk button for voice
 * messages (slide up to cancel), and a "more" panel for a gallery picture or a camera photo.
 * What the user does is passed to the ChatView.
 */
public class ChatInput extends LinearLayout {

    public enum InputMode {
        TEXT, VOICE, EMOTICON, MORE, NONE
    }

    /**
     * Starts as NONE, so the first tap on voice, emoticon or more opens that mode instead of
     * toggling back to TEXT.
     */
    private InputMode mode = InputMode.NONE;
    /**
     * Null until setChatView; every callback checks it, so the bar still switches modes without
     * one.
     */
    private ChatView chatView;
    private FragmentManager fragmentManager;
    private Activity activity;

    private final ImageView voiceButton;
    private final EditText editText;
    private final TextView talkButton;
    private final ImageView emojiButton;
    private final TextView sendButton;
    private final ImageView moreButton;
    private final LinearLayout morePanel;
    private ViewPager emojiPanel;
    /**
     * True while the finger of the current voice press is above the talk button; each new press
     * resets it.
     */
    private boolean cancelVoice;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        // Top row, left to right: voice toggle, then the edit box or the talk button, then the
        // emoticon toggle, then send or more. The edit box and talk button share weight 1 and only
        // one of them is visible. Send or more is chosen by whether there is text.
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(6), dp(6), dp(6), dp(6));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        voiceButton = icon(android.R.drawable.ic_btn_speak_now);
        bar.addView(voiceButton, new LayoutParams(dp(36), dp(36)));

        editText = new EditText(context);
        editText.setMaxLines(4);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        talkButton = new TextView(context);
        talkButton.setGravity(Gravity.CENTER);
        talkButton.setText("Hold to talk");
        talkButton.setTextColor(Color.parseColor("#333333"));
        talkButton.setBackgroundColor(Color.parseColor("#EEEEEE"));
        talkButton.setVisibility(GONE);
        bar.addView(talkButton, new LayoutParams(0, dp(40), 1));

        emojiButton = icon(R.drawable.icon_face);
        bar.addView(emojiButton, new LayoutParams(dp(36), dp(36)));

        sendButton = new TextView(context);
        sendButton.setText("Send");
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setTextColor(Color.WHITE);
        sendButton.setBackgroundColor(Color.parseColor("#9C32FF"));
        sendButton.setPadding(dp(12), 0, dp(12), 0);
        sendButton.setVisibility(GONE);
        bar.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(36)));

        moreButton = icon(android.R.drawable.ic_input_add);
        bar.addView(moreButton, new LayoutParams(dp(36), dp(36)));

        // The more panel sits under the bar at a fixed 200dp. The emoticon pager, made later, is
        // added below it at the same height, and setInputMode shows at most one of the two.
        morePanel = new LinearLayout(context);
        morePanel.setOrientation(HORIZONTAL);
        morePanel.setPadding(dp(12), dp(12), dp(12), dp(12));
        morePanel.setVisibility(GONE);
        morePanel.addView(moreItem("Album", new Runnable() {
            @Override
            public void run() {
                if (chatView != null) {
                    chatView.sendImage();
                }
            }
        }));
        morePanel.addView(moreItem("Camera", new Runnable() {
            @Override
            public void run() {
                if (chatView != null) {
                    chatView.sendPhoto();
                }
            }
        }));
        addView(morePanel, new LayoutParams(LayoutParams.MATCH_PARENT, dp(200)));

        // Listeners are attached last, once every view they touch exists.
        setListeners();
    }

    private void setListeners() {
        // Each of the three toggles opens its own mode, or returns to TEXT when that mode is
        // already open.
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setInputMode(mode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE);
            }
        });
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setInputMode(mode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setInputMode(mode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) {
                    chatView.sendText();
                }
            }
        });
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the edit box from another mode brings back text mode. Returning false
                // lets the EditText still take the touch for focus and cursor placement.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mode != InputMode.TEXT) {
                    setInputMode(InputMode.TEXT);
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send replaces more as soon as there is text, and more comes back when the box is
                // emptied, e.g. after setText("").
                boolean hasText = !TextUtils.isEmpty(s);
                sendButton.setVisibility(hasText ? VISIBLE : GONE);
                moreButton.setVisibility(hasText ? GONE : VISIBLE);
            }
        });
        talkButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTalkTouch(v, event);
            }
        });
    }

    /**
     * Press starts recording, sliding above the button asks to cancel (back down continues),
     * release sends unless cancelled.
     */
    private boolean onTalkTouch(View v, MotionEvent event) {
        if (chatView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on the press means the button gets no further events of that
                // gesture, so the user has to press again.
                if (!canRecord()) {
                    return false;
                }
                cancelVoice = false;
                talkButton.setText("Release to send");
                chatView.recording();
                chatView.startSendVoice();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Y is relative to the button, so a negative value means the finger is above its
                // top edge. ChatView is told only when the finger crosses that edge. Press, slide
                // up, slide back and release gives one cancelSendVoice, one continueSendVoice and
                // endSendVoice(true).
                boolean above = event.getY() < 0;
                if (above != cancelVoice) {
                    cancelVoice = above;
                    if (above) {
                        chatView.cancelSendVoice();
                    } else {
                        chatView.continueSendVoice();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                talkButton.setText("Hold to talk");
                // Only a real release outside the cancel zone sends. ACTION_CANCEL, e.g. when a
                // parent takes the gesture, always ends with false.
                chatView.endSendVoice(event.getActionMasked() == MotionEvent.ACTION_UP && !cancelVoice);
                return true;
            default:
                return true;
        }
    }

    /**
     * Asks for the microphone when it is not yet allowed; recording starts on a later press.
     */
    private boolean canRecord() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Without an activity nothing is asked, and every press is refused until the permission
        // exists.
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }
        return false;
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    /**
     * The fragment manager hosts the emoticon pages; the activity is asked for the microphone.
     */
    public void setData(FragmentManager fragmentManager, Activity activity) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    public InputMode getMode() {
        return mode;
    }

    /**
     * Every view is set for the new mode each time, so whatever the old mode was is fully undone.
     * The keyboard shows only in TEXT and is hidden otherwise. ChatView hears clickText,
     * clickEmoji or clickMore, and nothing for VOICE or NONE.
     */
    public void setInputMode(InputMode newMode) {
        mode = newMode;
        editText.setVisibility(newMode == InputMode.VOICE ? GONE : VISIBLE);
        talkButton.setVisibility(newMode == InputMode.VOICE ? VISIBLE : GONE);
        voiceButton.setImageResource(newMode == InputMode.VOICE ? R.drawable.icon_keyboard : android.R.drawable.ic_btn_speak_now);
        emojiButton.setImageResource(newMode == InputMode.EMOTICON ? R.drawable.icon_keyboard : R.drawable.icon_face);
        morePanel.setVisibility(newMode == InputMode.MORE ? VISIBLE : GONE);
        if (newMode == InputMode.EMOTICON) {
            showEmojiPanel();
        } else if (emojiPanel != null) {
            emojiPanel.setVisibility(GONE);
        }
        if (newMode == InputMode.TEXT) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            closeKeyBoard();
        }
        if (chatView == null) {
            return;
        }
        switch (newMode) {
            case TEXT:
                chatView.clickText();
                break;
            case EMOTICON:
                chatView.clickEmoji();
                break;
            case MORE:
                chatView.clickMore();
                break;
            default:
                break;
        }
    }

    private void showEmojiPanel() {
        // The pager is made once, and only when a fragment manager is there. Without setData,
        // emoticon mode shows no panel, but a later call can still build it.
        if (emojiPanel == null && fragmentManager != null) {
            emojiPanel = new ViewPager(getContext());
            // A generated id gives the pager the container id that its fragment pages attach to.
            emojiPanel.setId(View.generateViewId());
            addView(emojiPanel, new LayoutParams(LayoutParams.MATCH_PARENT, dp(200)));
            EmotionAdapter adapter = new EmotionAdapter(fragmentManager);
            adapter.setEditView(editText);
            emojiPanel.setAdapter(adapter);
        }
        if (emojiPanel != null) {
            emojiPanel.setVisibility(VISIBLE);
        }
    }

    public EditText getInputView() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
        // The cursor moves to the end so typing continues after the set text.
        editText.setSelection(editText.getText().length());
    }

    public void closeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * The gift button: folds the input away and opens the gift panel.
     */
    public void onClickGift() {
        // NONE closes every panel and the keyboard, and setInputMode notifies ChatView of nothing
        // for it, so showGift is the only callback.
        setInputMode(InputMode.NONE);
        if (chatView != null) {
            chatView.showGift();
        }
    }

    /**
     * Hides the whole bar (while the gift panel is open) or shows it again.
     */
    public void showView(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Icons use 4dp padding; CENTER_INSIDE scales larger images down but never up.
     */
    private ImageView icon(int res) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(res);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setPadding(dp(4), dp(4), dp(4), dp(4));
        return iv;
    }

    /**
     * Each item is a 72dp square with 16dp to its right; a click only runs the given action.
     */
    private TextView moreItem(String label, final Runnable action) {
        TextView tv = new TextView(getContext());
        tv.setText(label);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setBackgroundColor(Color.parseColor("#F5F5F5"));
        LayoutParams lp = new LayoutParams(dp(72), dp(72));
        lp.rightMargin = dp(16);
        tv.setLayoutParams(lp);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
        return tv;
    }

    private int dp(float v) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 36dp at density 2.625 is 94.5,
        // which gives 95.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
