/*
 * Wraps a private-chat text message for the chat list, both for sending and for display. The
 * Editable and String constructors build an outgoing TIMMessage. Its single text element holds the
 * typed text, serialized into a PrivateChatBean and wrapped by MessageUtil.getMessage. The
 * TIMMessage constructor reads a received message back by parsing its first element into the
 * sender id, nickname and content fields, which showMessage then renders with emoticons applied by
 * FaceUtils. The static getString is a separate helper that merges text and face elements into one
 * spannable string.
 */
package com.dramevik.chat.fragment.privateChat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.mgr.MessageUtil;
import com.dramevik.chat.peiliao.model.IMMessageBean;
import com.dramevik.chat.peiliao.model.PrivateChatBean;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.FaceUtils;
import com.dramevik.chat.utils.JsonUtil;
import com.tencent.TIMElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 消息界面-文本消息流Item布局实现
 */

public class TextMessage extends Message {
    /**
     * These fields start empty, so a text that parse skips (one that is not a private-chat
     * message) renders as an empty bubble rather than null.
     */
    String uid = "";
    String messageContent = "";
    String nickName = "";


    /**
     * Builds an outgoing message from input-box text, with the same steps as the String
     * constructor after converting the Editable to a plain string.
     */
    public TextMessage(Editable message) {
        this.message = new TIMMessage();
        PrivateChatBean customTextMsg = new PrivateChatBean(message.toString());
        String msg = MessageUtil.getMessage(200001, JsonUtil.getInstance().toJson(customTextMsg));
        DebugLogs.d("发送私聊消息：" + msg);
        TIMTextElem elem = new TIMTextElem();
        elem.setText(msg);
        //将elem添加到消息
        if (this.message.addElement(elem) != 0) {
            DebugLogs.e("addElement failed");
        }
    }

    /**
     * Element 0 is cast to TIMTextElem, so this constructor expects a text element first; parsing
     * fills uid, nickName and messageContent.
     */
    public TextMessage(TIMMessage message) {
        this.message = message;
        parse(((TIMTextElem) message.getElement(0)).getText());
    }

    public TextMessage(String message) {
        this.message = new TIMMessage();
        PrivateChatBean customTextMsg = new PrivateChatBean(message);
        String msg = MessageUtil.getMessage(200001, JsonUtil.getInstance().toJson(customTextMsg));
        DebugLogs.d("发送私聊消息：" + msg);
        TIMTextElem elem = new TIMTextElem();
        elem.setText(msg);
        //将elem添加到消息
        if (this.message.addElement(elem) != 0) {
            DebugLogs.e("addElement failed");
        }
    }

    /**
     * Decodes in two levels: the outer JSON becomes an IMMessageBean, whose param string is itself
     * JSON for a PrivateChatBean holding the text. If the outer decode yields null, the raw text
     * is used as the content. If only the inner decode yields null, the content becomes empty
     * while uid and nickname are still taken from the outer bean.
     */
    private void parse(String message) {
        if (!MessageUtil.isPrivateChatMsg(message))
            return;
        IMMessageBean imMessageBean = JsonUtil.getInstance().fromJson(message, IMMessageBean.class);
        if (imMessageBean == null) {
            messageContent = message;
        } else {
            String msg = imMessageBean.getParam();
            PrivateChatBean privateChatBean = JsonUtil.getInstance().fromJson(msg, PrivateChatBean.class);
            messageContent = privateChatBean == null ? "" : privateChatBean.getMessage();
            uid = imMessageBean.getUserId();
            nickName = imMessageBean.getNickName();
        }
    }

    @Override
    public void save() {

    }

    /**
     * 显示文本消息
     */

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {
        // Resets the bubble before a fresh TextView is added on each call.
        clearView(viewHolder);

        TextView text = new TextView(App.getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        text.setTextColor(App.getContext().getResources().getColor(isSelf() ? R.color.white : R.color.black));

        Spanned html = handleCustomTextMsg(messageContent, context);

        // html is null only when FaceUtils throws ClassCastException; then no text is added and
        // showStatus is skipped.
        if (html != null) {
            text.setText(html);
            getBubbleView(viewHolder).addView(text);
            showStatus(viewHolder);
        }
    }

    /**
     * 组合自定义文本消息
     */
    private Spanned handleCustomTextMsg(String data, Context context) {

        SpannableStringBuilder sp = null;
        try {
            sp = new SpannableStringBuilder("" + data);
            //替换数据中的表情
            FaceUtils.setRichText(context, sp);
            return sp;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Counts the characters of num in decimal, e.g. 12 gives 2 and -3 gives 2 with the sign, so
     * the image span covers exactly the digits appended for a face index.
     */
    private static int getNumLength(int num) {
        String nums = String.valueOf(num);
        return nums.length();
    }

    /**
     * 把TIMElems中的文本和表情合并为一个 CharSequence
     */
    public static SpannableStringBuilder getString(List<TIMElem> elems, Context context) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        for (int i = 0; i < elems.size(); i++) {
            switch (elems.get(i).getType()) {
                case Text:
                    strBuilder.append(((TIMTextElem) elems.get(i)).getText());
                    break;
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) elems.get(i);
                    //查找表情图片
                    int len = strBuilder.length();
                    // If the asset cannot be opened, the IOException is caught below and ignored,
                    // so that face contributes nothing to the string.
                    try {
                        InputStream inputStream = context.getAssets().open(String.format("emoticon/%d.gif", faceElem.getIndex()));
                        if (inputStream == null) {
                            continue;
                        }
                        //如果找到
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        Matrix matrix = new Matrix();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Doubles the emoticon in both dimensions before it is wrapped in the
                        // span.
                        matrix.postScale(2, 2);
                        Bitmap newBm = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                                matrix, true);
                        ImageSpan span = new ImageSpan(
                                context, newBm,
                                DynamicDrawableSpan.ALIGN_BASELINE);
                        strBuilder.append(String.valueOf(faceElem.getIndex()));
                        strBuilder.setSpan(span, len, len + getNumLength(faceElem.getIndex()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        inputStream.close();
                    } catch (IOException e) {
                    }
                    break;
            }
        }
        return strBuilder;
    }

}
