/*
 * Binds GirlsModel rows into a list of online users: a circular avatar, the nickname, tags, an
 * optional constellation, city and age, the signature and a member-level badge. Each optional
 * field is hidden when empty and shown otherwise, so recycled rows never keep a previous item's
 * visibility. Tapping the avatar passes the avatar view and the user's uid to the listener given
 * at construction.
 */
package com.dramevik.chat.peiliao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dramevik.chat.R;
import com.dramevik.chat.peiliao.model.GirlsModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PeiLiaoUserOnlineAdapter extends CommonAdapter<GirlsModel> {

    private OnClickHeadListener listener;

    public PeiLiaoUserOnlineAdapter(Context context, int layoutId, List<GirlsModel> datas, OnClickHeadListener listener) {
        super(context, layoutId, datas);
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, GirlsModel g, int position) {

        GlideHelper.loadCircle((ImageView) holder.getView(R.id.iv_header_img), g.getPic());

        holder.setText(R.id.tv_nick_name, g.getNickname());

        // Tags ["a","b"] become "#a#b"; a null or empty tag list shows "##".
        if (g.getTab() != null && g.getTab().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : g.getTab()) {
                stringBuilder.append(String.format("#%s", s));
            }
            holder.setText(R.id.tv_label, stringBuilder.toString());
        } else {
            holder.setText(R.id.tv_label, "#" + "#");
        }

        if (TextUtils.isEmpty(g.getConstellation())) {
            holder.setVisible(R.id.tv_constellation, false);
        } else {
            holder.setText(R.id.tv_constellation, g.getConstellation());
            holder.setVisible(R.id.tv_constellation, true);
        }

        if (TextUtils.isEmpty(g.getCity())) {
            holder.setVisible(R.id.tv_city, false);
        } else {
            holder.setText(R.id.tv_city, g.getCity());
            holder.setVisible(R.id.tv_city, true);
        }

        if (TextUtils.isEmpty(g.getAge())) {
            holder.setVisible(R.id.tv_age, false);
        } else {
            holder.setText(R.id.tv_age, g.getAge());
            holder.setVisible(R.id.tv_age, true);
        }


        holder.setText(R.id.tv_sign_context, g.getSign());

        // The listener is checked at click time, so with a null listener the avatar tap does
        // nothing.
        holder.getView(R.id.iv_header_img).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickHead((ImageView) holder.getView(R.id.iv_header_img), g.getUid());
            }
        });

        // Made visible first so that a row hidden for a previous item is restored. Level 2 then
        // shows the platinum icon, level 1 the gold icon, and any other level hides the badge
        // again.
        holder.setVisible(R.id.ivLevel, true);

        if (g.getMember_level() == 2) {
            holder.setImageResource(R.id.ivLevel, R.drawable.onlion_icon_platinum_n);
        } else if (g.getMember_level() == 1){
            holder.setImageResource(R.id.ivLevel, R.drawable.online_icon_gold_n);
        }else {
            holder.setVisible(R.id.ivLevel, false);
        }
    }


    public interface OnClickHeadListener {
        void onClickHead(ImageView view, String uid);
    }

}
