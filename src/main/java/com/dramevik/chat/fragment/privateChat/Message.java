/*
 * Abstract base for chat rows that each wrap one TIMMessage and draw it into a recycled list
 * ViewHolder. Subclasses implement showMessage() and save() and usually call clearView() first.
 * clearView() goes through getBubbleView() to reset the time label, the duration labels, the
 * description and the left/right panels, then hands back the emptied bubble layout. showStatus()
 * is called afterwards to toggle the sending and error indicators from the SDK status. The time
 * label depends on setHasTime() having been called with the previous message before display.
 */
package com.dramevik.chat.fragment.privateChat;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.utils.ScreenUtils;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.zhy.adapter.abslistview.ViewHolder;

/**
 * 消息基类
 * 定义消息界面显示接口
 */

public abstract class Message {

    protected final String TAG = "Message";

    private String msg_summary_revoke_by_self = "你的一条消息被撤回了";
    private String msg_summary_revoke_by_other = "'%1$s'的一条消息被撤回了";

    /**
     * 显示消息
     *
     * @param viewHolder 界面样式
     * @param context   显示消息的上下文
     */
    public abstract void showMessage(ViewHolder viewHolder, Context context);

    /**
     * 保存消息，文件消息需要调用此接口
     */
    public abstract void save();

    private boolean hasTime;

    /**
     * Package-private and set by each subclass constructor; most methods here use it without a
     * null check, remove() being the one exception.
     */
    TIMMessage message;

    public  String userId = "";
    public String avatarUrl;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * 获取消息
     *
     * @return 返回消息
     */
    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 消息气泡父布局
     *
     * @param holder viewHolder
     * @return 消息气泡父布局
     */
    public RelativeLayout getBubbleView(ViewHolder holder) {

        // Holder views are reused across rows, so every view touched here is reset on each call
        // instead of relying on layout defaults.
        TextView timeView = (TextView) holder.getView(R.id.systemMessage);
        TextView tvRightDura = (TextView) holder.getView(R.id.tv_dura_right);
        TextView tvleftDura = (TextView) holder.getView(R.id.tv_dura_left);
        tvleftDura.setText("");
        tvRightDura.setText("");
        timeView.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        // The text is set even when the label is hidden.
        timeView.setText(TimeUtil.getChatTimeStr(message.timestamp()));

        showDesc(holder);

        // The same 12 dp is used for horizontal and vertical padding on both sides.
        int bubbleSpace = ScreenUtils.dip2px(App.getContext(), 12);
        int bubbleCornerSpace = ScreenUtils.dip2px(App.getContext(), 12);
        if (message.isSelf()) {
            holder.getView(R.id.leftPanel).setVisibility(View.GONE);
            holder.getView(R.id.rightPanel).setVisibility(View.VISIBLE);
            RelativeLayout parentLayout = (RelativeLayout) holder.getView(R.id.rightMessage);
            parentLayout.setBackgroundResource(R.drawable.bg_bubble_blue);
            parentLayout.setPadding(bubbleSpace, bubbleCornerSpace, bubbleSpace, bubbleCornerSpace);
            return parentLayout;
        } else {
            holder.getView(R.id.leftPanel).setVisibility(View.VISIBLE);
            holder.getView(R.id.rightPanel).setVisibility(View.GONE);
            // The sender name is shown only in group chats, falling back from the group name card
            // to the profile nickname and then to the raw sender ID.
            if (message.getConversation().getType() == TIMConversationType.Group){
                holder.getView(R.id.sender).setVisibility(View.VISIBLE);
                String name = "";
                if (message.getSenderGroupMemberProfile()!=null){
                    name = message.getSenderGroupMemberProfile().getNameCard();
                }
                if (name.equals("") && message.getSenderProfile()!=null){
                    name = message.getSenderProfile().getNickName();
                }
                if (name.equals("")) {
                    name = message.getSender();
                }
                ((TextView)holder.getView(R.id.sender)).setText(name);
            }else {
                holder.getView(R.id.sender).setVisibility(View.GONE);
            }
            RelativeLayout parentLayout = (RelativeLayout) holder.getView(R.id.leftMessage);
            parentLayout.setBackgroundResource(R.drawable.bg_bubble_gray);
            parentLayout.setPadding(bubbleSpace,bubbleCornerSpace,bubbleSpace,bubbleCornerSpace);
            return parentLayout;
        }
    }

    /**
     * 显示消息状态，sending/fail/ddelivered
     *
     * @param holder viewHolder
     */
    public void showStatus(ViewHolder holder) {
        switch (message.status()) {
            case Sending:
                //发送中
                holder.getView(R.id.sendError).setVisibility(View.GONE);
                holder.getView(R.id.sending).setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                //发送成功
                holder.getView(R.id.sendError).setVisibility(View.GONE);
                holder.getView(R.id.sending).setVisibility(View.GONE);
                break;
            case SendFail:
                //发送失败
                holder.getView(R.id.sendError).setVisibility(View.VISIBLE);
                holder.getView(R.id.sending).setVisibility(View.GONE);
                // On failure the left panel is hidden as well, leaving only the right side with
                // the error indicator.
                holder.getView(R.id.leftPanel).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 判断消息是否为自己发的
     *
     * @return 是否为自己发的
     */
    public boolean isSelf() {
        return message.isSelf();
    }

    public void remove() {
        if(message != null) {
            message.remove();
        }
    }

    /**
     * 是否显示时间标签
     *
     * @return 是否显示时间
     */
    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * 设置是否显示时间标签
     *
     * @param message 为该消息前一消息
     */
    public void setHasTime(TIMMessage message) {
        // Null means there is no previous message, so the first message always shows its time.
        if(message == null){
            hasTime = true;
            return;
        }
        // The label is shown only when the gap exceeds 300 in timestamp() units; for example, 1400
        // after 1000 shows it, while exactly 300 apart does not.
        hasTime = this.message.timestamp() - message.timestamp() > 300;
    }

    /**
     * 是否发送失败
     *
     * @return 是否发送失败
     */
    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * Removing children and the click listener keeps a recycled row from showing the previous
     * message's content or reacting to its tap; the lookup goes through getBubbleView(), so a
     * subclass override applies here too.
     */
    protected void clearView(ViewHolder holder) {
        RelativeLayout bubble = getBubbleView(holder);
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
    }

  /*
  * 获取消息发送方ID
  *
  * @return 发送方ID
  * */
  public String getSender(){
    // Maps a null sender to an empty string so callers can compare without a null check.
    if (message.getSender() == null) {
      return "";
    }
    return message.getSender();
  }

  private String desc;
  public String getDesc(){
    return desc;
  }
  public void setDesc(String desc){
    this.desc = desc;
  }
  private void showDesc(ViewHolder holder){
    TextView rightDesc = (TextView) holder.getView(R.id.rightDesc);

    // A null or empty description hides the label; any other text is shown as is.
    if(desc == null || desc.equals("")){
      rightDesc.setVisibility(View.GONE);
    }
    else{
      rightDesc.setVisibility(View.VISIBLE);
      rightDesc.setText(desc);
    }

  }


}
