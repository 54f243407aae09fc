/*
 * Binds each blacklist entry to a list row, filling in the nickname, uid and avatar image. Taps on
 * the row's release button go to an AdapterCallBack supplied by the owning screen, which receives
 * the entry that row shows.
 */
package com.dramevik.chat.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dramevik.chat.R;
import com.dramevik.chat.model.BlackListModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class BlackAdapter extends CommonAdapter<BlackListModel> {


    private AdapterCallBack callBack;

    public BlackAdapter(Context mContext, int layoutId, List<BlackListModel> datas, AdapterCallBack callBack) {
        super(mContext, layoutId, datas);
        this.mContext = mContext;
        this.callBack = callBack;
    }

    @Override
    protected void convert(ViewHolder holder, final BlackListModel model, int position) {
        holder.setText(R.id.nickname,  model.getNickname());
        holder.setText(R.id.tv_uid, model.getUid());
        GlideHelper.loadHead((ImageView) holder.getView(R.id.headImg), model.getAvatar());


        // The lambda captures this row's model, so the callback receives the entry displayed here;
        // with a null callback the tap is ignored.
        holder.setOnClickListener(R.id.btnRelease, (v)->{
            if (callBack != null) {
                callBack.onClickImage(model);
            }
        });

    }


    public interface AdapterCallBack{
        void onClickImage(BlackListModel model);
    }

}
