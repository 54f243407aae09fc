/*
 * Binds official notices to list rows: a relative timestamp, title, text and an optional rounded
 * image. An empty image string selects a text-only layout with the launcher icon as avatar;
 * otherwise the layout with the bottom section is used. isYesterday compares pubtime, given in
 * seconds, with the current date to pick the time format.
 */
package com.dramevik.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.model.SystemmsgModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OfficialNoticeAdapter extends CommonAdapter<SystemmsgModel> {

    public OfficialNoticeAdapter(Context context, int layoutId, ArrayList<SystemmsgModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SystemmsgModel model, int position) {

        //time
        if (isYesterday(model.getPubtime()) == -1){
            // A result of -1 (yesterday) uses the chat_yesterday pattern, 0 (today) uses plain
            // HH:mm, and anything else uses the chat_time pattern.
            holder.setText(R.id.tv_official_notice_time, Utility.formatData(mContext.getString(R.string.chat_yesterday),model.getPubtime()));
        }else if (isYesterday(model.getPubtime()) == 0){
            holder.setText(R.id.tv_official_notice_time,Utility.formatData("HH:mm",model.getPubtime()));
        }else {
            holder.setText(R.id.tv_official_notice_time,Utility.formatData(mContext.getString(R.string.chat_time),model.getPubtime()));
        }

        //是否只有content 没有图片
        if (model.getImg().isEmpty()){
            // An empty image string shows the text-only block and avatar and hides the bottom bar;
            // the image view itself is handled further down.
            holder.setVisible(R.id.rl_only_content,true);
            holder.setVisible(R.id.ll_bottom,false);
            holder.setVisible(R.id.iv_official_notice_head,true);

        }else {
            holder.setVisible(R.id.iv_official_notice_head,false);
            holder.setVisible(R.id.rl_only_content,false);
            holder.setVisible(R.id.ll_bottom,true);

        }

        //头像
        GlideHelper.loadDefultImage((ImageView) holder.getView(R.id.iv_official_notice_head),R.mipmap.ic_launcher);

        //标题
        holder.setText(R.id.tv_official_notice_title, model.getTitle());

        //正文
        TextView tv_official_notice_content = holder.getView(R.id.tv_official_notice_content);
        // Empty content collapses the view with GONE so that it takes no space.
        if (model.getContent().isEmpty()){
            tv_official_notice_content.setVisibility(View.GONE);
        }else {
            tv_official_notice_content.setVisibility(View.VISIBLE);
            tv_official_notice_content.setText(model.getContent());
        }

            holder.setText(R.id.tv_official_notice_content, model.getContent());
            holder.setText(R.id.tv_content, model.getContent());



        //图片
        ImageView imageView = holder.getView(R.id.iv_href);
        // The image is shown with 10-unit rounded corners only when a non-empty URL is present.
        if (model.getImg() != null&&!model.getImg().equals("")){
            imageView.setVisibility(View.VISIBLE);
            GlideHelper.loadCorner(imageView,model.getImg(),10);
        }else {
            imageView.setVisibility(View.GONE);
        }

    }



    //判断是否是昨天：-1 昨天，0 今天，1 其他
    public int isYesterday(long pubtime) {
        // Compares calendar days in the device's default time zone, not 24-hour spans.
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();

        // pubtime is in seconds, so it is scaled to milliseconds.
        Date date = new Date(pubtime*1000);
        cal.setTime(date);
        int diffDay = 0;
        // Within the same year the day-of-year difference is used; e.g. a notice on day 99 viewed
        // on day 100 gives -1, yesterday. Notices from an earlier year count as other (1).
        if (cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
            diffDay = cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);

        } else if (cal.get(Calendar.YEAR) < pre.get(Calendar.YEAR)) {

            diffDay=1;

        }

        if (diffDay ==-1) {

            return -1;
        } else if (diffDay ==0){
            return 0;
        }else {
            return 1;
        }
    }
}
