/*
 * Binds chat messages into list rows: each row shows the sender's round avatar on the self or peer
 * side plus a membership badge, and the message object draws its own body through showMessage. The
 * adapter holds the membership types for both sides, which are set from outside and default to
 * "0", which hides the badge. Tapping an avatar passes the message's user id to an optional
 * listener.
 */
package com.dramevik.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dramevik.chat.R;
import com.dramevik.chat.fragment.privateChat.Message;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class PrivateChatAdapter1 extends CommonAdapter<Message> {
    Context context;
    private ClickListener mListener;

    /**
     * Membership codes: "1" and "2" each pick a badge image, and any other value hides the badge.
     */
    private String meMemberType = "0";
    private String peerMemberType = "0";

    public void setMeMemberType(String meMemberType) {
        this.meMemberType = meMemberType;
    }

    public void setPeerMemberType(String peerMemberType) {
        this.peerMemberType = peerMemberType;
    }

    public PrivateChatAdapter1(Activity context, int layoutId, List<Message> datas, ClickListener listener) {
        super(context, layoutId, datas);
        mListener = listener;
        this.context = context;

    }

    @Override
    protected void convert(ViewHolder holder, final Message msg, int position) {
        String url = msg.getAvatarUrl();

        ImageView ivMeMember = (ImageView) holder.getView(R.id.ivMeMember);
        ImageView ivOtherMember = (ImageView) holder.getView(R.id.ivOtherMember);

        // Only the avatar and badge views on the sender's side are loaded here.
        if (msg.isSelf()) {
            GlideHelper.loadCircle((ImageView) holder.getView(R.id.ivMeAvatar), url);
            setMemberImg(ivMeMember, meMemberType);
        } else {
            GlideHelper.loadCircle((ImageView) holder.getView(R.id.ivOtherAvatar), url);
            setMemberImg(ivOtherMember, peerMemberType);
        }
        // Both avatars get a fresh listener on every bind so a reused row reports the current
        // message's user id.
        holder.getView(R.id.ivOtherAvatar).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(msg.getUserId());
            }
        });
        holder.getView(R.id.ivMeAvatar).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(msg.getUserId());
            }
        });
        // The message fills in the rest of the row itself from the holder and context.
        msg.showMessage(holder, context);
    }

    private void setMemberImg(ImageView ivMeMember, String memberType) {
        if ("1".equals(memberType)) {
            ivMeMember.setImageResource(R.drawable.chat_icon_gold_n);
            ivMeMember.setVisibility(View.VISIBLE);
        } else if ("2".equals(memberType)) {
            ivMeMember.setImageResource(R.drawable.chat_icon_platinum_n);
            ivMeMember.setVisibility(View.VISIBLE);
        } else {
            ivMeMember.setVisibility(View.GONE);
        }
    }


    public interface ClickListener {
        void onClick(String userId);
    }
}
