/*
 * Renders one page of a paged gift grid and tracks which gift is selected across pages.
 * setSelectedPosition records the selected global index and, on repeated taps of the same gift,
 * cycles a multiplier through App.multiLick. convert then highlights the matching cell and reports
 * the chosen count and gift to OnClickItemListener each time that cell is bound. Price text gets a
 * silver or gold coin icon, and two fixed ids use local artwork instead of the remote image.
 */
package com.dramevik.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.model.GiftModel2;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.InputStream;
import java.util.List;

public class GiftViewAdapter extends CommonAdapter<GiftModel2.DataBean.GrabsBean> {

    /**
     * curIndex is this adapter's page number and pageSize the cells per page; together they turn a
     * page-local position into a global index, e.g. position 3 on page 2 with 8 per page gives 19.
     */
    private int curIndex;
    /**
     * Global index of the selected cell, set to -1 by clearSelected; it only counts while
     * isOnClick is true.
     */
    private int clickTemp;
    private boolean isOnClick;
    private int pos;
    private int pageSize;
    private OnClickItemListener mListener;
    /**
     * Id of the last selected gift, and the current offset into App.multiLick for that gift.
     */
    private String giftid = "";
    private int multiIndex = 0;

    public GiftViewAdapter(Context context, int layoutId, List<GiftModel2.DataBean.GrabsBean> mDatas, int curIndex, int pageSize, OnClickItemListener listener) {
        super(context, layoutId, mDatas);
        this.mDatas = mDatas;
        this.mListener = listener;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
    }


    @Override
    protected void convert(ViewHolder holder, final GiftModel2.DataBean.GrabsBean model, int position) {
        //获取选中位置
        pos = position + curIndex * pageSize;

        // Gifts with cid 1 support multiples, so the selected cell shows and reports xN from
        // App.multiLick; the selected cell of any other gift reports a count of 1.
        if (model.getCid() != null&&model.getCid().equals("1")) {

            if (clickTemp == pos && isOnClick) {
                holder.setVisible(R.id.strNum, true);

                holder.setText(R.id.strNum, String.format("x%s", App.multiLick.get(multiIndex)));
                if (mListener != null) {
                    mListener.onSelceted(App.multiLick.get(multiIndex), model);
                }
                holder.setBackgroundRes(R.id.rootGiftView, R.drawable.giftview_bg);
            } else {
                holder.setVisible(R.id.strNum, false);

                holder.setBackgroundRes(R.id.rootGiftView, R.drawable.giftview_tre);
            }
        } else {
            if (clickTemp == pos && isOnClick) {
                if (mListener != null) {
                    mListener.onSelceted("1", model);
                }
                holder.setBackgroundRes(R.id.rootGiftView, R.drawable.giftview_bg);
            } else {
                holder.setBackgroundRes(R.id.rootGiftView, R.drawable.giftview_tre);
            }
        }



        holder.setVisible(R.id.iv_lock, false);

        holder.setText(R.id.strName, model.getGrab_name());
        holder.setText(R.id.strPic, model.getGrab_price());


        // A silver value other than null or 0 marks a silver-priced gift; anything else gets the
        // gold icon. The 32-pixel bounds are needed because setCompoundDrawables draws a drawable
        // at its own bounds.
        if (model.getSilver()!= null &&!model.getSilver().equals("0")){
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_sliver_coins_1);
            drawable.setBounds(0, 0, 32, 32);//第一0是距左边距离，第二0是距上边距离，32分别是长宽
            ((TextView)holder.getView(R.id.strPic)).setCompoundDrawables(drawable,null,null,null);
        }else {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_gold_coins_1);
            drawable.setBounds(0, 0, 32, 32);//第一0是距左边距离，第二0是距上边距离，32分别是长宽
            ((TextView)holder.getView(R.id.strPic)).setCompoundDrawables(drawable,null,null,null);
        }

        // Id 1000 drops the coin icon and uses a bundled drawable. Id 1001 forces the gold icon,
        // trims the price to its integer part (12.50 becomes 12) and loads dice6.png from the vip
        // assets folder.
        switch (model.getId()){


            default:
                GlideHelper.loadDefultImage((ImageView) holder.getView(R.id.giftView), model.getImg());
                break;
            case "1000":
                ((TextView)holder.getView(R.id.strPic)).setCompoundDrawables(null,null,null,null);
                holder.setImageDrawable(R.id.giftView,ContextCompat.getDrawable(mContext,R.drawable.pangxie));
                break;
            case "1001":
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_gold_coins_1);
                drawable.setBounds(0, 0, 32, 32);//第一0是距左边距离，第二0是距上边距离，32分别是长宽
                ((TextView)holder.getView(R.id.strPic)).setCompoundDrawables(drawable,null,null,null);
                if (model.getGrab_price().split("\\.").length > 0) {
                    ((TextView)holder.getView(R.id.strPic)).setText(model.getGrab_price().split("\\.")[0]);
                }else {
                    ((TextView)holder.getView(R.id.strPic)).setText(model.getGrab_price());
                }
                holder.setImageBitmap(R.id.giftView,getImageFromAssets2(6));
                break;
        }
    }


    private void setViewHolderTag(ViewHolder holder, Object object) {
        if (!object.equals(holder.getView(R.id.strJiang).getTag())) {
            holder.getView(R.id.strJiang).setTag(null);
            GlideHelper.loadDefultImage((ImageView) holder.getView(R.id.strJiang), ((Integer) object).intValue());
            holder.getView(R.id.strJiang).setTag(object);
        }
    }

    /**
     * The same id with a position other than -1 advances multiIndex and wraps, so with three
     * multipliers repeated taps give indexes 0, 1, 2, 0. A different id restarts at 0 and becomes
     * the remembered gift. The list must then be redrawn so that convert applies the new
     * highlight.
     */
    public void setSelectedPosition(int position, int p, boolean b, String id) {

        //多倍数点选
        if (id.equals(giftid) && position != -1) {
            multiIndex++;
            if (multiIndex == App.multiLick.size()) {
                multiIndex = 0;
            }

        } else {
            multiIndex = 0;
            giftid = id;
        }


        clickTemp = p;
        isOnClick = b;

    }

    /**
     * Resets selection and multiplier so that no cell matches, and the next tap on any gift starts
     * from the first multiplier.
     */
    public void clearSelected() {
        clickTemp = -1;
        isOnClick = false;
        pos = 0;
        multiIndex = 0;
        giftid = "";
    }

    public interface OnClickItemListener {
        void onSelceted(String id, GiftModel2.DataBean.GrabsBean rowsBean);
    }


    private Bitmap getImageFromAssets2(int number) {
        // Reads the image from the classpath path /assets/vip/dice<number>.png and decodes it into
        // a Bitmap.
        InputStream is = getClass().getResourceAsStream("/assets/vip/dice" + String.valueOf(number) + ".png");
        return BitmapFactory.decodeStream(is);
    }

}
