/*
 * Wraps a chat message whose single custom element carries a JSON payload; here that payload is a
 * gift. The building constructor turns a gift model into {"userAction":1,"actionParam":"<gift JSON
 * string>"} and attaches its bytes to a new TIMMessage. The receiving constructor reads element 0
 * back, and parse() reduces data to the inner actionParam string. showMessage() later turns that
 * string back into a gift model and draws it into the bubble that the Message base class supplies.
 */
package com.dramevik.chat.fragment.privateChat;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.model.GiftModel2;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.JsonUtil;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessage extends Message {

    private String TAG = getClass().getSimpleName();

    /**
     * Value of userAction that marks a gift; the sending constructor writes the same literal 1.
     */
    private final int TYPE_GIFT = 1;

    /**
     * After parse() this holds the actionParam JSON for gifts, or the whole decoded payload when
     * userAction is not recognized.
     */
    private String data;

    public enum  Type {
        GIFT;
    }

    /**
     * Stays null unless parse() sees a known userAction or setType() is called, and showMessage()
     * draws nothing while it is null.
     */
    private Type type;

    public CustomMessage (GiftModel2.DataBean.GrabsBean model,Type type){
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        JSONObject jsonObject = new JSONObject();
        try{
            switch (type) {
                case GIFT:
                    JSONObject json = new JSONObject();
                    json.put("grab_name",model.getGrab_name());
                    json.put("comment",model.getComment());
                    json.put("img",model.getImg());
                    json.put("svga",model.getSvga());
                    jsonObject.put("userAction",1);
                    // actionParam is stored as a JSON string inside the outer object, not as a
                    // nested object, so parse() reads it back with getString.
                    jsonObject.put("actionParam",json.toString());
                    data = jsonObject.toString();
                    break;
                default:
            }
        } catch (JSONException e){
            Log.e(TAG,"generate json error");
        }
        DebugLogs.d("发送礼物"+data);
        elem.setData(data.getBytes());
        message.addElement(elem);
    }

    public CustomMessage(TIMMessage message){
        this.message = message;
        // Assumes element 0 is a TIMCustomElem; any other element type makes this cast throw.
        parse(((TIMCustomElem)message.getElement(0)).getData());
    }

    private void parse(byte[] data) {
        try {
            // Set first so that data still holds the raw text if the action is unknown or a later
            // key is missing.
            this.data = new String(data, "UTF-8");
            String customStr = new String(data, "UTF-8" );
            JSONObject jsonObject = new JSONObject(customStr);
            int action = jsonObject.getInt("userAction");
            switch (action){
                case TYPE_GIFT:
                    type = Type.GIFT;
                    this.data = jsonObject.getString("actionParam");
                    break;
                default:
            }
        } catch (IOException e) {
            Log.e(TAG,"parse json error");
        } catch (JSONException e){
            Log.e(TAG,"parse json error");
        }
    }


    public Type getType(){
        return type;
    }

    public void setType(Type type){
        this.type = type;
    }

    @Override
    public void showMessage(final ViewHolder holder, final Context context) {
        View view = null;
        if(type==Type.GIFT){
            clearView(holder);
            // Own messages use the right-side gift layout and others use the left one, matching
            // the panel that getBubbleView() makes visible.
            if (message.isSelf()) {
                view = LayoutInflater.from(context).inflate(R.layout.private_gift_right, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.private_gift_left, null);
            }

            TextView giftMsg = (TextView) view.findViewById(R.id.tv_gift);
            ImageView giftImg = (ImageView) view.findViewById(R.id.iv_gift);
            // data is the actionParam string here, so it maps back onto the same four fields the
            // sending constructor wrote.
            GiftModel2.DataBean.GrabsBean model = JsonUtil.getInstance().fromJson(data, GiftModel2.DataBean.GrabsBean.class);
            GlideHelper.loadDefultImage(giftImg,model.getImg());
            giftMsg.setText(context.getString(R.string.str_give_one)+model.getGrab_name());

            RelativeLayout layout = getBubbleView(holder);
            // Drop the bubble background and padding so the inflated gift view stands on its own.
            layout.setBackgroundResource(R.color.transparent);
            layout.setPadding(0, 0, 0, 0);
            layout.addView(view);
            showStatus(holder);
        }
    }

    @Override
    public void save() {

    }
}
