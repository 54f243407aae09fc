/*
 * Binds GirlsModel rows for a RecyclerView list. The avatar is sized by the type passed at
 * construction, and the row shows the nickname, tags, city, signature, a voice clip and an
 * online-state badge. A tap on the voice area marks only that model as playing across the whole
 * data list, then hands the holder, model and position to OnClickPlayListener. setData lets a
 * caller later refresh one row's duration text and play icon. Play state lives on the models, so
 * convert redraws the icon from isPlay() on every bind.
 */
package com.dramevik.chat.peiliao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.peiliao.model.GirlsModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PeiLiaoHomeAdapter extends CommonAdapter<GirlsModel> {
    /**
     * Values for the mType constructor argument. convert compares mType with 1, so only TYPE_SMALL
     * takes the fixed-size branch and any other value takes the screen-width branch.
     */
    public static int TYPE_BIG = 0;
    public static int TYPE_SMALL = 1;


    private int mType;
    private TextView tvTime;

    /**
     * Read at click time, so it may be set or replaced after rows are bound; while it is null, a
     * tap only changes the play flags.
     */
    private OnClickPlayListener listener;

    public PeiLiaoHomeAdapter(Context context, int layoutId, List<GirlsModel> datas, int mType) {
        super(context, layoutId, datas);
        this.mType = mType;
    }

    public void setListener(OnClickPlayListener listener) {
        this.listener = listener;
    }


    @Override
    protected void convert(final ViewHolder holder, final GirlsModel g, final int position) {
        // Small layout: the avatar is fixed at 72dp wide by 96dp high, converted to pixels.
        if (mType == 1) {

            ViewGroup.LayoutParams params = holder.getView(R.id.iv_header_img).getLayoutParams();
            //取头像控件当前的布局参数
            params.height = ScreenUtils.dip2px(mContext, 96);
            params.width = ScreenUtils.dip2px(mContext, 72);
            holder.getView(R.id.iv_header_img).setLayoutParams(params);
            GlideHelper.loadCorner((ImageView) holder.getView(R.id.iv_header_img), g.getPic(), 10, R.drawable.default_cover);
        } else {
            // The large layout scales with the screen: on a 1080-pixel-wide screen the height is
            // 1080/6*4 = 720 and the width is 1080/6*3 - 45 = 495 pixels.
            ViewGroup.LayoutParams params = holder.getView(R.id.iv_header_img).getLayoutParams();
            //取头像控件当前的布局参数
            params.height = (int) (ScreenUtils.getScreenWidth(mContext) / 6 * 4);
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) / 6 * 3 - 45);
            holder.getView(R.id.iv_header_img).setLayoutParams(params);
            GlideHelper.loadCorner((ImageView) holder.getView(R.id.iv_header_img), g.getPic(), 10, R.drawable.default_cover);
        }

        holder.setText(R.id.tv_nick_name, g.getNickname());
        // With no tags the label is cleared. Tags ["a","b"] give
        // "#a#b".
        if (g.getTab() != null && g.getTab().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : g.getTab()) {
                stringBuilder.append(String.format("#%s", s));
            }
            holder.setText(R.id.tv_label, stringBuilder.toString());
        } else {
            holder.setText(R.id.tv_label, "");
        }

        if (g.getCity() == null || g.getCity().isEmpty()) {
            holder.setText(R.id.tv_address, mContext.getString(R.string.unnowk));
        } else {
            holder.setText(R.id.tv_address, g.getCity());
        }

        holder.setText(R.id.tv_sign_context, g.getSign());
        tvTime = holder.getView(R.id.tv_voice_m);

        // The voice area is shown only when the clip has a non-empty path and a positive duration.
        // getTime() must then be a numeric string, since it is parsed with Integer.parseInt, and a
        // time of "12" is displayed as 12".
        if (g.getAudio() != null && !TextUtils.isEmpty(g.getAudio().getPath()) && Integer.parseInt(g.getAudio().getTime()) > 0) {
            //设置语音文字
            holder.setVisible(R.id.ll_voice_layout, true);
            tvTime.setText(String.format("%s\"", g.getAudio().getTime()));

            holder.setOnClickListener(R.id.ll_voice_layout, v -> {
                // Clears the flag on every model before setting it on this one, so after the tap
                // only this model is marked playing; other rows show the change only when they are
                // rebound.
                for (GirlsModel temp : getDatas()) {
                    temp.setPlay(false);
                }
                g.setPlay(true);
                if (listener != null) {
                    listener.setPlay(holder, g, position);
                }
            });
        } else {
            //隐藏布局
            holder.setVisible(R.id.ll_voice_layout, false);
        }
        // Runs whether or not the voice area is shown, so the icon always follows isPlay(): the
        // play drawable when true, the pause drawable when false.
        if (g.isPlay()) {
            holder.setBackgroundRes(R.id.iv_voice_static, R.drawable.home_btn_play);
        } else {
            holder.setBackgroundRes(R.id.iv_voice_static, R.drawable.home_btn_pause);
        }

        //设置用户在线状态（根据每个人的状态设置不同的颜色）
        if (TextUtils.isEmpty(g.getStatus())) {
            // With no status the state view is hidden.
            holder.setVisible(R.id.tv_host_state, false);
            return;
        }
        // A non-empty status must be numeric. Values outside 0 to 2 hide the badge, and each known
        // value makes it visible again, so a recycled row that was hidden earlier is restored.
        switch (Integer.parseInt(g.getStatus())) {
            case 0: //离线
                holder.setVisible(R.id.tv_host_state, true);
                holder.setBackgroundRes(R.id.tv_host_state, R.drawable.home_icon_offline);
                break;
            case 1: //在线
                holder.setVisible(R.id.tv_host_state, true);
                holder.setBackgroundRes(R.id.tv_host_state, R.drawable.home_icon_online);
                break;
            case 2: //忙线
                holder.setVisible(R.id.tv_host_state, true);
                holder.setBackgroundRes(R.id.tv_host_state, R.drawable.home_icon_busy);
                break;
            default:
                holder.setVisible(R.id.tv_host_state, false);
                break;
        }

    }

    /**
     * Updates one bound row without a full rebind. It writes the given time text exactly as
     * passed, without the quote suffix convert adds, and picks the play or pause drawable from
     * readData.isPlay() with the same mapping as convert.
     */
    public void setData(ViewHolder holder, String time, GirlsModel readData) {
        TextView tvTime2 = holder.getView(R.id.tv_voice_m);
        tvTime2.setText(time);
        if (readData.isPlay()) {
            holder.setBackgroundRes(R.id.iv_voice_static, R.drawable.home_btn_play);
        } else {
            holder.setBackgroundRes(R.id.iv_voice_static, R.drawable.home_btn_pause);
        }
    }

    public interface OnClickPlayListener {
        void setPlay(ViewHolder holder, GirlsModel g, int position);
    }
}
