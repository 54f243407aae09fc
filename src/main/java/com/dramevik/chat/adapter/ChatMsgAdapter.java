/*
 * Renders chat lines into a list as HTML rich text: a yellow nickname followed by a white message
 * body. Each row's msg is tried as JSON; when it parses, its normal_Msg becomes the tip text and
 * the sender's id stands in for a blank nickname. Tapping the text reports the line's userId
 * through the callback.
 */
package com.dramevik.chat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dramevik.chat.R;
import com.dramevik.chat.funaction.AdapterCallBack;
import com.dramevik.chat.model.ChatLineModel;
import com.dramevik.chat.model.MsgModel;
import com.dramevik.chat.utils.JsonUtil;
import com.dramevik.chat.view.RichText;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class ChatMsgAdapter extends CommonAdapter<ChatLineModel>  {

    private AdapterCallBack callBack;

    private String tipMsg;
    private String userId;

    public ChatMsgAdapter(Context mContext, int layoutId, List<ChatLineModel> datas, AdapterCallBack callBack) {
        super(mContext, layoutId, datas);
        this.callBack = callBack;
        this.mContext = mContext;
    }

    @Override
    protected void convert(ViewHolder holder, final ChatLineModel model, int position) {

        RichText richText = holder.getView(R.id.tv_content_msg_img);
        String nickName = model.nickName;
        int userAction = model.userAction;
        String msg =  model.msg;
        // A non-null result means msg parsed as JSON; otherwise tipMsg and userId are left as they
        // were and the nickname is used unchanged.
        MsgModel msgModel = JsonUtil.getInstance().fromJson(msg, MsgModel.class);
        if (msgModel != null) {
            tipMsg =  msgModel.normal_Msg;
            userId =  model.userId;

            if (TextUtils.isEmpty(nickName)){
                nickName = userId;
            }
        }

        // Lines whose userAction is 260 show the parsed tip text; all other lines show msg exactly
        // as received.
        if (userAction != 260) {
            holder.setVisible(R.id.tv_content_msg_img,true);
            richText.setRichText(getMessage(nickName, msg));
        } else {
            holder.setVisible(R.id.tv_content_msg_img,true);
            richText.setRichText(getMessage(nickName, tipMsg));
        }


        richText.setOnClickListener((v)->{
            if (callBack != null){
                callBack.onClickImage(model.userId);
            }
        });

    }


    @NonNull
    private String getMessage( String nickName, String msg) {
        // Both parts are HTML-escaped so any markup in names or messages is displayed literally,
        // and String.valueOf renders a null value as the text null.
        return " <font color='#ffd800'>" + TextUtils.htmlEncode(String.valueOf(nickName)) + "</font> <font color='#ffffff'>" + TextUtils.htmlEncode(String.valueOf(msg)) + "</font>";
    }
}
