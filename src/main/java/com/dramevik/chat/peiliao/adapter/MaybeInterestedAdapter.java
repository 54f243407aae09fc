/*
 * Binds InterestedModel rows for a suggestions list: a rounded cover, a state icon, the city, the
 * nickname and a tag line. setState turns the numeric status into a background drawable on the
 * state view.
 */
package com.dramevik.chat.peiliao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.peiliao.model.InterestedModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MaybeInterestedAdapter extends CommonAdapter<InterestedModel> {

    public MaybeInterestedAdapter(Context context, int layoutId, List<InterestedModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, InterestedModel interestedModel, int position) {
        ImageView iv_cover = holder.getView(R.id.iv_interested_cover);
        ImageView iv_anchor_state = holder.getView(R.id.iv_interested_anchor_state);
        TextView tv_address = holder.getView(R.id.tv_interested_address);
        TextView tv_nick_name = holder.getView(R.id.tv_interested_nickname);
        TextView tv_label = holder.getView(R.id.tv_interested_label);

        // Loads the cover with corner radius 8, passing default_cover as the drawable argument.
        GlideHelper.loadCorner(iv_cover, interestedModel.getPath(), 8 ,R.drawable.default_cover);
        setState(iv_anchor_state, interestedModel.getStatus());
        tv_address.setText(interestedModel.getCity());
        tv_nick_name.setText(interestedModel.getNickname());

        // getTab() must be non-null. With no tags, the label is cleared.
        if (interestedModel.getTab().size() > 0) {
            // Each tag gets a "#" prefix and is appended without separators, so tags ["x","y"]
            // give "#x#y".
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < interestedModel.getTab().size(); i++) {
                stringBuilder.append("#").append(interestedModel.getTab().get(i));
            }
            tv_label.setText(stringBuilder.toString());
        } else {
            tv_label.setText("");
        }
    }


    /**
     * Status 1 draws the online icon, 2 the busy icon and 0 the offline icon as the view's
     * background. Any other value hides the view instead of changing its background.
     */
    private void setState(ImageView view, int status) {
        switch (status) {
            case 1:
                view.setBackgroundResource(R.drawable.home_icon_online);
                break;

            case 2:
                view.setBackgroundResource(R.drawable.home_icon_busy);
                break;

            case 0:
                view.setBackgroundResource(R.drawable.home_icon_offline);
                break;

            default:
                view.setVisibility(View.GONE);
                break;

        }
    }


}
