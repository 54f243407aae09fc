/*
 * Binds community items into a fixed item layout, showing each nickname and a cover image with
 * rounded corners.
 */
package com.dramevik.chat.peiliao.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramevik.chat.R;
import com.dramevik.chat.model.CommunityModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;

import java.util.List;

public class CommunityAdapter extends BaseQuickAdapter<CommunityModel, BaseViewHolder> {

    public CommunityAdapter(@Nullable List<CommunityModel> data) {
        super(R.layout.fragment_community_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityModel item) {
        helper.setText(R.id.tv_nick_name, item.getNickname());
        // getCover() must hold a decimal integer string, because it is parsed with Integer.valueOf
        // before being passed to loadCorner with radius 8 and default_cover.
        GlideHelper.loadCorner((ImageView) helper.getView(R.id.iv_cover), Integer.valueOf(item.getCover()), 8 , R.drawable.default_cover);
    }
}
